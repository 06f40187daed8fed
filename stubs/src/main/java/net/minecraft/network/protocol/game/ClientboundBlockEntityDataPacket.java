// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: not the real thing; a block entity's
// update packet for clients. Nothing here reads it (the client level shares the server's block
// entities), so it carries nothing.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private ClientboundBlockEntityDataPacket() {}

    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket();
    }
}
