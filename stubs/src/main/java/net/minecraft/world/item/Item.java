// Stand-in for Minecraft's Item: not the real thing; an item kind with a stack size.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** Block → its block item, filled by BlockItem. */
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item == null ? Items.AIR : item;
    }

    public int getMaxStackSize() { return maxStackSize; }

    @Override
    public Item asItem() { return this; }

    @Override
    public String toString() {
        Object id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;

        /**
         * Accepts any size without Minecraft's check, which throws when the item also has
         * durability.
         */
        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }
    }
}
