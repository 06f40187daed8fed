// Stand-in for Minecraft's SpawnGroupData: not the real thing; an opaque marker passed through finalizeSpawn.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
