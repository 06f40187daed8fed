// Stand-in for Minecraft's ClientGamePacketListener: not the real thing; only a type argument of client-bound packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
