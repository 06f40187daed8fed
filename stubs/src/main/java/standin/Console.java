// Stand-in host (not Minecraft): the start. Loads the mod into one game, then reads lines from
// standard input: "/..." is chat, other words post what the game would. "help" lists them.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class Console {
    private static final String HELP = String.join("\n",
        "/<command>                      chat: a client command if one matches, else a server command",
        "spawn <type> <x> <y> <z> [name] spawn an entity (prints its id)",
        "entities                        list the level's entities",
        "kill <id> [arrow] [by <player>] kill an entity (directly or with an arrow)",
        "attack <id> [by <player>]       hit an entity for 1 damage",
        "interact <id>                   right-click an entity",
        "npcdialog <id> <label> <text>   add a dialog (one Close button) to an EasyNPC, as its editor does",
        "wait <ms>                       let wall-clock time pass (fades, typewriter)",
        "useitem                         right-click with the held item",
        "use <x> <y> <z>                 right-click a block",
        "place <block> <x> <y> <z>       place a block;  break <x> <y> <z>  break one",
        "blocks                          list placed blocks",
        "give <item> [n] | craft <item> [n] | pickup <item> [n] | inv | hold <slot> | tabs",
        "tp <x> <y> <z> | look <x> <y> <z> | look <id> | sneak on|off | op <level>",
        "join <name> <x> <y> <z> | leave <name>   a second player",
        "as <name> /<command>            a server command typed by that player",
        "suggest /<partial command>      what Tab offers for a server command typed so far (a trailing space starts a new word)",
        "tags <id>                       an entity's persistent data (mod tags)",
        "tick [n]                        run n game ticks",
        "key <J|K|R|up|down|left|right|enter|space|escape|tab|backspace>",
        "click <x> <y> | drag <x> <y> | release <x> <y> | type <text> | widgets   on the open screen",
        "frame [file.png]                render the HUD or open screen and print its text",
        "save | restart | quit");

    private Game game;

    private Console(Game game) {
        this.game = game;
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(Game.start());
        System.out.println("Simple Quests stand-in game ready; type help for the words.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // Only "suggest" keeps a trailing space: it starts the next, empty word.
            String typed = line.stripLeading();
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                console.run(line.startsWith("suggest ") ? typed : line);
            } catch (RuntimeException e) {
                System.out.println("?? " + e.getMessage());
            }
        }
        console.game.quit();
        System.out.println("saved; bye");
    }

    private void run(String line) {
        if (line.startsWith("/")) {
            System.out.println("= " + game.chat(line));
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "help" -> System.out.println(HELP);
            case "spawn" -> {
                String name = w.length > 5 ? String.join(" ", Arrays.copyOfRange(w, 5, w.length)) : null;
                Entity e = game.spawn(w[1], num(w[2]), num(w[3]), num(w[4]), name);
                System.out.println("spawned " + describe(e));
            }
            case "entities" -> game.level.entities().forEach(e -> System.out.println(describe(e)));
            case "kill", "attack" -> {
                Entity target = entity(w[1]);
                List<String> rest = Arrays.asList(w);
                int by = rest.indexOf("by");
                ServerPlayer attacker = by > 0 ? player(w[by + 1]) : game.player;
                boolean died = w[0].equals("kill") ? game.kill(attacker, target, rest.contains("arrow"))
                    : game.attack(attacker, target, 1, false);
                System.out.println(died ? "killed " + describe(target) : "hit " + describe(target));
            }
            case "interact" -> System.out.println("result " + game.interact(entity(w[1])));
            case "npcdialog" -> System.out.println("added " + game.addNpcDialog(entity(w[1]), w[2], line.split("\\s+", 4)[3]));
            case "wait" -> game.waitMillis((long) num(w[1]));
            case "useitem" -> game.useItem();
            case "use" -> System.out.println("result " + game.useBlock(pos(w, 1)));
            case "place" -> game.place(block(w[1]), pos(w, 2));
            case "break" -> game.breakBlock(pos(w, 1));
            case "blocks" -> game.level.blocks().forEach((p, s) -> System.out.println(p + " " + ForgeRegistries.BLOCKS.getKey(s.m_60734_())));
            case "give" -> game.give(item(w[1]), w.length > 2 ? (int) num(w[2]) : 1);
            case "craft" -> game.craft(item(w[1]), w.length > 2 ? (int) num(w[2]) : 1);
            case "pickup" -> game.pickup(item(w[1]), w.length > 2 ? (int) num(w[2]) : 1);
            case "inv" -> {
                List<ItemStack> slots = game.player.m_150109_().f_35974_;
                for (int i = 0; i < slots.size(); i++) {
                    ItemStack s = slots.get(i);
                    if (!s.m_41619_()) System.out.println(i + ": " + s.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(s.m_41720_()));
                }
                System.out.println("xp " + game.player.experience);
            }
            case "hold" -> game.player.m_150109_().selected = (int) num(w[1]);
            case "tabs" -> {
                for (Map.Entry<ResourceKey<CreativeModeTab>, List<ItemStack>> tab : game.loader.creativeTabContents().entrySet()) {
                    for (ItemStack s : tab.getValue()) System.out.println(tab.getKey().m_135782_() + ": " + ForgeRegistries.ITEMS.getKey(s.m_41720_()));
                }
            }
            case "tp" -> game.tp(num(w[1]), num(w[2]), num(w[3]));
            case "look" -> {
                if (w.length == 2) {
                    Entity e = entity(w[1]);
                    game.look(e.m_20185_(), e.m_20188_(), e.m_20189_());
                } else {
                    game.look(num(w[1]), num(w[2]), num(w[3]));
                }
            }
            case "sneak" -> game.sneak(w.length < 2 || w[1].equals("on"));
            case "op" -> game.op((int) num(w[1]));
            case "join" -> System.out.println("joined " + describe(game.join(w[1], num(w[2]), num(w[3]), num(w[4]))));
            case "leave" -> game.leave(player(w[1]));
            case "as" -> System.out.println("= " + game.chatAs(player(w[1]), line.substring(line.indexOf('/'))));
            case "suggest" -> System.out.println("suggestions: " + String.join(" ", game.suggest(line.substring("suggest".length()).stripLeading())));
            case "tags" -> System.out.println(entity(w[1]).getPersistentData());
            case "tick" -> game.tick(w.length > 1 ? (int) num(w[1]) : 1);
            case "key" -> game.key(w[1]);
            case "click" -> game.click(num(w[1]), num(w[2]));
            case "drag" -> game.drag(num(w[1]), num(w[2]));
            case "release" -> game.release(num(w[1]), num(w[2]));
            case "type" -> game.type(w.length > 1 ? line.substring(line.indexOf(' ') + 1) : "");
            case "widgets" -> {
                if (game.mc.f_91080_ == null) System.out.println("no screen is open");
                else Frame.widgets(game.mc.f_91080_).forEach(System.out::println);
            }
            case "frame" -> {
                GuiGraphics g = game.frame(w.length > 1 ? Path.of(w[1]) : null);
                System.out.println("screen: " + (game.mc.f_91080_ == null ? "none (HUD)" : game.mc.f_91080_.getClass().getSimpleName()));
                Frame.printTexts(g);
                if (w.length > 1) System.out.println("wrote " + w[1]);
            }
            case "save" -> {
                game.save();
                System.out.println("saved");
            }
            case "restart" -> {
                game.quit();
                game = Game.start();
                System.out.println("restarted");
            }
            default -> System.out.println("?? unknown word " + w[0] + " (type help)");
        }
    }

    private static String describe(Entity e) {
        String health = e instanceof LivingEntity l ? String.format(" health %.0f", l.getHealth()) : "";
        return "#" + e.m_19879_() + " " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + " '" + e.m_7755_().getString() + "' "
            + e.m_20148_() + String.format(" at %.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_()) + health;
    }

    private Entity entity(String id) {
        Entity e = game.entity((int) num(id));
        if (e == null) throw new IllegalArgumentException("no entity #" + id);
        return e;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = game.playerNamed(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static BlockPos pos(String[] w, int at) {
        return new BlockPos((int) Math.floor(num(w[at])), (int) Math.floor(num(w[at + 1])), (int) Math.floor(num(w[at + 2])));
    }

    private static Block block(String id) {
        Block b = ForgeRegistries.BLOCKS.getValue(ResourceLocation.m_135820_(id));
        if (b == null) throw new IllegalArgumentException("unknown block " + id);
        return b;
    }

    private static Item item(String id) {
        Item i = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id));
        if (i == null) throw new IllegalArgumentException("unknown item " + id);
        return i;
    }
}
