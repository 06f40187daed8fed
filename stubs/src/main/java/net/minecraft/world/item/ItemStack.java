// Stand-in for Minecraft's ItemStack: not the real thing; a mutable item + count (EMPTY never changes).
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public boolean m_41619_() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public void m_41774_(int amount) { setCount(count - amount); }

    public void grow(int amount) { setCount(count + amount); }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    /**
     * Copies only the item and count. Minecraft's copy also carries the stack's NBT tag, which
     * this stub lacks.
     */
    public ItemStack copy() { return m_41619_() ? EMPTY : new ItemStack(item, count); }

    @Override
    public String toString() { return m_41613_() + " " + (item == null ? "air" : item.toString()); }
}
