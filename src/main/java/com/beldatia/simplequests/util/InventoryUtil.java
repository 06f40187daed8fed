/*
 * Looks up items by id string in the Forge item registry, then counts, removes or gives those
 * items in a player's inventory. count sums matching stacks, and remove first calls count, so a
 * shortfall leaves the inventory untouched.
 */
package com.beldatia.simplequests.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class InventoryUtil {
    private InventoryUtil() {
    }

    /**
     * An id that cannot be parsed gives null; otherwise the registry lookup result is returned.
     */
    public static Item itemFromId(String itemId) {
        ResourceLocation location = ResourceLocation.m_135820_(itemId);
        if (location == null) {
            return null;
        }

        return ForgeRegistries.ITEMS.getValue(location);
    }

    public static int count(ServerPlayer player, String itemId) {
        Item item = itemFromId(itemId);
        if (item == null) {
            return 0;
        }

        int total = 0;

        // Sums stack sizes over the single inventory list iterated here; an unknown id gives 0.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) {
                total += stack.m_41613_();
            }
        }

        return total;
    }

    public static boolean remove(ServerPlayer player, String itemId, int amount) {
        Item item = itemFromId(itemId);
        // An unknown item or a non-positive amount returns false with no change.
        if (item == null || amount <= 0) {
            return false;
        }

        int available = count(player, itemId);
        // Removal is all or nothing: e.g. 10 requested with 7 held returns false and nothing is
        // taken.
        if (available < amount) {
            return false;
        }

        int remaining = amount;

        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (remaining <= 0) {
                break;
            }

            if (stack.m_150930_(item)) {
                // Stacks are drained in list order: with stacks of 4 and 64 and an amount of 10, 4
                // come from the first and 6 from the second.
                int taken = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(taken);
                remaining -= taken;
            }
        }

        // The inventory is marked changed once, after all stacks are shrunk.
        player.m_150109_().m_6596_();
        return true;
    }

    // Inserts into the inventory, dropping any leftover at the player's feet.
    public static void give(ServerPlayer player, ItemStack stack) {
        boolean inserted = player.m_150109_().m_36054_(stack);
        // A drop happens only when insertion reports failure and the stack is still not empty.
        if (!inserted && !stack.m_41619_()) {
            ItemEntity dropped = player.m_36176_(stack, false);
            if (dropped != null) {
                dropped.m_32061_();
                dropped.m_266426_(player.m_20148_());
            }
        }
    }
}
