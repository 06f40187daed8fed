// Stand-in for Minecraft's ServerPlayer: not the real thing; the server's player, with its server
// and level (messages go through standin.Messages, see Player).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        if (profile.getId() != null) setUUID(profile.getId());
    }

    /** Its level (the same object as m_9236_()). */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
}
