// Stand-in for Minecraft's MobSpawnType: not the real thing; why a mob was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWNER,
    COMMAND,
    SPAWN_EGG,
    EVENT
}
