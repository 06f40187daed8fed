// Stand-in for Minecraft's LocalPlayer: not the real thing; the client's copy of the server player
// (same UUID and id), with its own camera rotation; chat lines go through standin.Messages.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer mirrored) {
        super(null, mirrored.m_36316_());
        this.serverPlayer = mirrored;
        setUUID(mirrored.m_20148_());
        setId(mirrored.m_19879_());
        syncFromServer(true);
    }

    /** Copies position, sneaking and op level from the server player; keeps the client's own rotation. */
    public void syncFromServer() { syncFromServer(false); }

    /** As syncFromServer(), and also the rotation when asked. */
    public void syncFromServer(boolean rotation) {
        ServerPlayer s = serverPlayer;
        setPos(s.m_20185_(), s.m_20186_(), s.m_20189_());
        setShiftKeyDown(s.m_6144_());
        setPermissionLevel(s.getPermissionLevel());
        if (rotation) {
            m_146922_(s.m_146908_());
            m_146926_(s.m_146909_());
            m_5616_(s.getYHeadRot());
        }
    }
}
