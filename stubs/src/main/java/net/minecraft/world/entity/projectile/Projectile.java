// Stand-in for Minecraft's Projectile: not the real thing; an entity with an owner (the shooter).
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    /** The shooter; looked up by UUID in the level after a reload; may be null. */
    public Entity m_19749_() {
        if (owner == null && ownerId != null && m_9236_() != null) owner = m_9236_().m_8791_(ownerId);
        return owner;
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        super.saveExtra(tag);
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        super.loadExtra(tag);
        ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
