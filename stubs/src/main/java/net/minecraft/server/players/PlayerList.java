// Stand-in for Minecraft's PlayerList: not the real thing; the online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }

    /** The online player with that UUID, or null. */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(uuid)) return player;
        return null;
    }

    /** Host: puts the player online and into its level (the login event is the host's part). */
    public void add(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        player.m_284548_().addEntityDirect(player);
    }

    /** Host: takes the player offline and out of its level. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().removeEntity(player);
    }

    public ServerPlayer byName(String name) {
        for (ServerPlayer player : players) if (player.m_36316_().getName().equalsIgnoreCase(name)) return player;
        return null;
    }
}
