// Stand-in for Minecraft's network Packet: not the real thing; a marker for packets handled by a listener type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
