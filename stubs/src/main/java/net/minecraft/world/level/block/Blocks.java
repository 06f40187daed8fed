// Stand-in for Minecraft's Blocks: not the real thing; the vanilla blocks the jobs use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    /** Air: nothing drawn. */
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_()) {
        @Override
        public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
    };
    public static final Block STONE = plain();
    public static final Block DIRT = plain();
    public static final Block OAK_LOG = plain();
    public static final Block OAK_PLANKS = plain();
    /** Crying obsidian: the quest spawner's default appearance. */
    public static final Block f_50723_ = plain();
    public static final Block DIAMOND_BLOCK = plain();
    public static final Block COBBLESTONE = plain();
    public static final Block FURNACE = plain();

    private Blocks() {}

    private static Block plain() { return new Block(BlockBehaviour.Properties.m_284310_()); }
}
