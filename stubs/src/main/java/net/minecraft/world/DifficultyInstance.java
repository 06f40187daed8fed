// Stand-in for Minecraft's DifficultyInstance: not the real thing; an opaque value passed to finalizeSpawn.
package net.minecraft.world;

public class DifficultyInstance {
}
