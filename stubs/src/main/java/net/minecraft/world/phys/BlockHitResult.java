// Stand-in for Minecraft's BlockHitResult: not the real thing; a click on a block (the block's use
// gets its position on its own, so nothing is kept here).
package net.minecraft.world.phys;

public class BlockHitResult {
}
