// Stand-in for Minecraft's BlockState: not the real thing; one state per block (no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public RenderShape m_60799_() { return block.m_7514_(this); }
    public boolean isAir() { return block == net.minecraft.world.level.block.Blocks.f_50016_; }

    @Override
    public String toString() { return "Block{" + block + "}"; }
}
