// Stand-in for Minecraft's CreativeModeTab: not the real thing; only used as a key type.
package net.minecraft.world.item;

public class CreativeModeTab {
}
