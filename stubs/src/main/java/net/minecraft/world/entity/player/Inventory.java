// Stand-in for Minecraft's Inventory: not the real thing; 36 main slots with stacking insertion.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;

    public final List<ItemStack> f_35974_ = new ArrayList<>();
    /** Selected hotbar slot, 0-8. */
    public int selected;

    public Inventory() {
        for (int i = 0; i < SIZE; i++) f_35974_.add(ItemStack.EMPTY);
    }

    public ItemStack getSelected() { return f_35974_.get(selected); }

    /** Inserts what fits (first onto matching stacks, then into empty slots), shrinking the given stack; false if some is left. */
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        int max = item.getMaxStackSize();
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) break;
            if (!slot.m_41619_() && slot.m_150930_(item) && slot.m_41613_() < max) {
                int moved = Math.min(stack.m_41613_(), max - slot.m_41613_());
                slot.grow(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), max);
                f_35974_.set(i, new ItemStack(item, moved));
                stack.m_41774_(moved);
            }
        }
        m_6596_();
        return stack.m_41619_();
    }

    /** Host helper: total count of that item in the main slots. */
    public int count(Item item) {
        int total = 0;
        for (ItemStack slot : f_35974_) if (!slot.m_41619_() && slot.m_150930_(item)) total += slot.m_41613_();
        return total;
    }

    /** Marks it changed: nothing to do, the stand-in keeps no change state. */
    public void m_6596_() {}
}
