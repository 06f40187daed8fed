// Stand-in for Minecraft's Items: not the real thing; the vanilla items the jobs use (ids in VANILLA, for the registries).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /** Vanilla items by id ("minecraft:stone"), in declaration order. */
    public static final Map<String, Item> VANILLA = new LinkedHashMap<>();

    public static final Item AIR = block("air", Blocks.f_50016_);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
    public static final Item CRYING_OBSIDIAN = block("crying_obsidian", Blocks.f_50723_);
    public static final Item DIAMOND_BLOCK = block("diamond_block", Blocks.DIAMOND_BLOCK);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item FURNACE = block("furnace", Blocks.FURNACE);
    public static final Item DIAMOND = item("diamond");
    public static final Item COAL = item("coal");
    public static final Item BREAD = item("bread");
    public static final Item EMERALD = item("emerald");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    public static final Item BONE = item("bone");
    public static final Item ARROW = item("arrow");

    private Items() {}

    private static Item block(String path, Block block) {
        Item item = new BlockItem(block, new Item.Properties());
        VANILLA.put("minecraft:" + path, item);
        return item;
    }

    private static Item item(String path) {
        Item item = new Item(new Item.Properties());
        VANILLA.put("minecraft:" + path, item);
        return item;
    }
}
