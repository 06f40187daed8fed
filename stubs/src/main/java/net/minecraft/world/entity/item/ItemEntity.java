// Stand-in for Minecraft's ItemEntity: not the real thing; a dropped stack with a pickup delay and an optional target player.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.EMPTY;
    private int pickupDelay = 10;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Unlike Minecraft's, this constructor gives the dropped item no random starting motion; it
     * stays where it is put.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() { return stack; }

    public void m_32061_() { pickupDelay = 0; }

    /** Only this player may pick it up (null: anyone). */
    public void m_266426_(UUID player) { target = player; }

    @Override
    protected void saveExtra(CompoundTag tag) {
        super.saveExtra(tag);
        ResourceLocation id = stack.m_41619_() ? null : ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Saves the item as a registry-name string with a separate Count, where Minecraft nests
        // the whole stack.
        tag.m_128359_("Item", id == null ? "" : id.toString());
        tag.m_128405_("Count", stack.m_41613_());
        tag.m_128405_("PickupDelay", pickupDelay);
        if (target != null) tag.m_128362_("Target", target);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        super.loadExtra(tag);
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Item"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        stack = item == null ? ItemStack.EMPTY : new ItemStack(item, tag.m_128451_("Count"));
        pickupDelay = tag.m_128451_("PickupDelay");
        target = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
    }
}
