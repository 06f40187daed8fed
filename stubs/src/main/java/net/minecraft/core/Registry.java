// Stand-in for Minecraft's Registry: not the real thing; only a type tag for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
