// Stand-in for Minecraft's EntityArgument: not the real thing; parses a player name, a UUID or a
// selector (@s, @p, @r, @a, @e with type=, name=, limit=, sort=) and resolves it over the source's
// server overworld.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Minecraft's selectors also accept options such as distance, coordinates, tag, team and scores.
 * Here only type, name, limit and sort are understood, and anything else is rejected as an unknown
 * option.
 */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final String UUID_PATTERN = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";

    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** One player. */
    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }

    /** Exactly one entity. */
    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : context.getArgument(name, Selector.class).resolve(context.getSource())) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        if (players.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return players.get(0);
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).resolve(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        Selector selector = reader.canRead() && reader.peek() == '@' ? parseSelector(reader) : parseNameOrUuid(reader);
        if (single && selector.maxResults() > 1)
            throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        if (playersOnly && !selector.playersOnly())
            throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
        return selector;
    }

    private static Selector parseNameOrUuid(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String token = reader.getString().substring(start, reader.getCursor());
        Selector selector = new Selector('\0');
        if (token.matches(UUID_PATTERN)) selector.uuid = UUID.fromString(token);
        else if (token.matches("[A-Za-z0-9_]{1,16}")) selector.playerName = token;
        else throw new CommandSyntaxException("Invalid name or UUID");
        return selector;
    }

    private static Selector parseSelector(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        if (!reader.canRead()) throw new CommandSyntaxException("Missing selector type");
        char kind = reader.read();
        if ("spaer".indexOf(kind) < 0) throw new CommandSyntaxException("Unknown selector type '@" + kind + "'");
        Selector selector = new Selector(kind);
        if (!reader.canRead() || reader.peek() != '[') return selector;
        reader.skip();
        while (true) {
            reader.skipWhitespace();
            if (!reader.canRead()) throw new CommandSyntaxException("Expected end of options");
            if (reader.peek() == ']') { reader.skip(); return selector; }
            String key = readUntil(reader, "=,] ");
            reader.skipWhitespace();
            if (!reader.canRead() || reader.read() != '=') throw new CommandSyntaxException("Expected value for option '" + key + "'");
            reader.skipWhitespace();
            boolean negated = reader.canRead() && reader.peek() == '!';
            if (negated) reader.skip();
            String value = reader.canRead() && reader.peek() == '"' ? readQuoted(reader) : readUntil(reader, ",] ");
            selector.option(key, value, negated);
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') reader.skip();
            else if (!reader.canRead() || reader.peek() != ']') throw new CommandSyntaxException("Expected end of options");
        }
    }

    private static String readUntil(StringReader reader, String stops) {
        int start = reader.getCursor();
        while (reader.canRead() && stops.indexOf(reader.peek()) < 0) reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    private static String readQuoted(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        StringBuilder out = new StringBuilder();
        while (reader.canRead()) {
            char c = reader.read();
            if (c == '"') return out.toString();
            if (c == '\\' && reader.canRead()) c = reader.read();
            out.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    /** A parsed entity selector (the argument's value). */
    public static final class Selector {
        private final char kind;
        private String playerName;
        private UUID uuid;
        private ResourceLocation type;
        private boolean typeNegated;
        private String name;
        private boolean nameNegated;
        private Integer limit;
        private String sort;

        Selector(char kind) {
            this.kind = kind;
        }

        /**
         * A repeated key silently overwrites the earlier value here, whereas Minecraft rejects a
         * repeated limit or sort.
         */
        void option(String key, String value, boolean negated) throws CommandSyntaxException {
            switch (key) {
                case "type" -> {
                    type = ResourceLocation.m_135820_(value);
                    if (type == null || !ForgeRegistries.ENTITY_TYPES.containsKey(type))
                        throw new CommandSyntaxException("Unknown entity type '" + value + "'");
                    typeNegated = negated;
                }
                case "name" -> { name = value; nameNegated = negated; }
                case "limit" -> {
                    try {
                        limit = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        throw new CommandSyntaxException("Invalid integer '" + value + "'");
                    }
                    if (limit < 1) throw new CommandSyntaxException("Limit must be at least 1");
                }
                case "sort" -> {
                    if (!List.of("nearest", "furthest", "random", "arbitrary").contains(value))
                        throw new CommandSyntaxException("Invalid or unknown sort type '" + value + "'");
                    sort = value;
                }
                default -> throw new CommandSyntaxException("Unknown option '" + key + "'");
            }
        }

        int maxResults() {
            // @p and @r are capped at one result here whatever limit= says, while Minecraft lets
            // limit raise them, so there @r[limit=3] picks three players.
            if (kind == '\0' || kind == 's' || kind == 'p' || kind == 'r') return 1;
            return limit == null ? Integer.MAX_VALUE : limit;
        }

        boolean playersOnly() {
            if (kind == 'e') return type != null && !typeNegated && "minecraft:player".equals(type.toString());
            return true;
        }

        /** The matching live entities of the source's server overworld, sorted and limited. */
        public List<Entity> resolve(CommandSourceStack source) {
            MinecraftServer server = source.m_81377_();
            List<Entity> found = new ArrayList<>();
            if (server == null) return found;
            if (playerName != null) {
                ServerPlayer player = server.m_6846_().byName(playerName);
                if (player != null) found.add(player);
                return found;
            }
            if (uuid != null) {
                // A UUID is looked up only in the overworld and then the player list here, not in
                // every level as Minecraft does.
                Entity entity = server.m_129783_().m_8791_(uuid);
                if (entity == null) entity = server.m_6846_().m_11259_(uuid);
                if (entity != null) found.add(entity);
                return found;
            }
            List<Entity> pool = kind == 's'
                    ? (source.getEntity() == null ? List.of() : List.of(source.getEntity()))
                    : server.m_129783_().entities();
            for (Entity entity : pool) {
                if (entity.m_213877_() || ((kind == 'p' || kind == 'a' || kind == 'r') && !(entity instanceof Player))) continue;
                if (type != null && type.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_())) == typeNegated) continue;
                if (name != null && name.equals(entity.m_7755_().getString()) == nameNegated) continue;
                found.add(entity);
            }
            String order = sort != null ? sort : kind == 'p' ? "nearest" : kind == 'r' ? "random" : "arbitrary";
            Vec3 origin = source.getPosition();
            Comparator<Entity> byDistance = Comparator.comparingDouble(e -> e.m_20275_(origin.f_82479_, origin.f_82480_, origin.f_82481_));
            switch (order) {
                case "nearest" -> found.sort(byDistance);
                case "furthest" -> found.sort(byDistance.reversed());
                case "random" -> Collections.shuffle(found);
                default -> { }
            }
            int max = maxResults();
            return found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
        }
    }
}
