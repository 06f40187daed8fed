// Stand-in for Minecraft's BlockHitResult: not the real thing; where a click hit a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult {
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, BlockPos pos) { this.pos = pos; }

}
