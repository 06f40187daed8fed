// Stand-in for Minecraft's Items: not the real thing; the vanilla items the jobs use.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block(Blocks.f_50016_);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item CRYING_OBSIDIAN = block(Blocks.f_50723_);
    public static final Item DIAMOND_BLOCK = block(Blocks.DIAMOND_BLOCK);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item FURNACE = block(Blocks.FURNACE);
    /**
     * These are plain default items here. In Minecraft, bread has food properties and the arrow is
     * an ArrowItem.
     */
    public static final Item DIAMOND = item();
    public static final Item COAL = item();
    public static final Item BREAD = item();
    public static final Item EMERALD = item();
    public static final Item IRON_INGOT = item();
    public static final Item ROTTEN_FLESH = item();
    public static final Item BONE = item();
    public static final Item ARROW = item();

    private Items() {}

    private static Item block(Block block) { return new BlockItem(block, new Item.Properties()); }

    private static Item item() { return new Item(new Item.Properties()); }
}
