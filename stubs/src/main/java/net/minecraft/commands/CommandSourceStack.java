// Stand-in for Minecraft's CommandSourceStack: not the real thing; who runs a command (a player or
// the server), its permission level and where its feedback goes (standin.Messages).
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import standin.Messages;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;
    private final boolean silent;

    /** The player as source, at the player's op level. */
    public CommandSourceStack(ServerPlayer player) {
        this(player.f_8924_, player, player.getPermissionLevel(), false);
    }

    /** The server as source, level 4. */
    public CommandSourceStack(MinecraftServer server) {
        this(server, null, 4, false);
    }

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission, boolean silent) {
        this.server = server;
        this.player = player;
        this.permission = permission;
        this.silent = silent;
    }

    public MinecraftServer m_81377_() { return server; }
    public Entity getEntity() { return player; }
    public ServerPlayer getPlayer() { return player; }
    public int getPermissionLevel() { return permission; }

    /** Where the source stands (the origin for the server). */
    public Vec3 getPosition() { return player == null ? new Vec3(0, 0, 0) : player.m_20182_(); }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public CommandSourceStack m_81325_(int level) { return new CommandSourceStack(server, player, level, silent); }
    public CommandSourceStack m_81324_() { return new CommandSourceStack(server, player, permission, true); }

    /** Feedback to the source; when broadcast, other online ops (level 2+) see it too. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (silent) return;
        Component text = message.get();
        if (player != null) Messages.add("feedback", Player.colour(text), text.getString());
        else Messages.add("server", Player.colour(text), text.getString());
        if (!broadcastToOps || server == null) return;
        String name = player == null ? "Server" : player.m_36316_().getName();
        for (ServerPlayer op : server.m_6846_().m_11314_()) {
            if (op != player && op.m_20310_(2)) Messages.add("chat", "gray", "[" + name + ": " + text.getString() + "]");
        }
    }

    /** An error line to the source (red unless the text has its own colour). */
    public void m_81352_(Component message) {
        if (silent) return;
        String colour = Player.colour(message);
        if (player != null) Messages.add("error", colour == null ? "red" : colour, message.getString());
        else Messages.add("server", colour == null ? "red" : colour, message.getString());
    }
}
