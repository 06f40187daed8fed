// Stand-in for Minecraft's Blocks: not the real thing; the vanilla blocks the jobs use (ids in VANILLA, for the registries).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    /** Vanilla blocks by id ("minecraft:stone"), in declaration order. */
    public static final Map<String, Block> VANILLA = new LinkedHashMap<>();

    /** Air: nothing drawn. */
    public static final Block f_50016_ = add("air", new Block(BlockBehaviour.Properties.m_284310_()) {
        @Override
        public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
    });
    public static final Block STONE = add("stone", plain());
    public static final Block DIRT = add("dirt", plain());
    public static final Block OAK_LOG = add("oak_log", plain());
    public static final Block OAK_PLANKS = add("oak_planks", plain());
    /** Crying obsidian: the quest spawner's default appearance. */
    public static final Block f_50723_ = add("crying_obsidian", plain());
    public static final Block DIAMOND_BLOCK = add("diamond_block", plain());
    public static final Block COBBLESTONE = add("cobblestone", plain());
    public static final Block FURNACE = add("furnace", plain());

    private Blocks() {}

    private static Block plain() { return new Block(BlockBehaviour.Properties.m_284310_()); }

    private static Block add(String path, Block block) {
        VANILLA.put("minecraft:" + path, block);
        return block;
    }
}
