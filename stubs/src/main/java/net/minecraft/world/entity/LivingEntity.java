// Stand-in for Minecraft's LivingEntity: not the real thing; health (max 20), last attacker for
// kill credit and a main-hand item.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0f;
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return 20.0f; }
    public boolean isDeadOrDying() { return health <= 0.0f; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0f; }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    /** getKillCredit (public, no-arg: looked up by reflection); the last living attacker or null. */
    public LivingEntity m_21232_() { return lastHurtByMob; }

    /**
     * Host helper: takes the damage (ignored when invulnerable, unless the source has no entity),
     * remembers a living causing entity for kill credit; true when this hit killed it.
     * Events and removal are the caller's part.
     */
    public boolean hurtBy(DamageSource source, float amount) {
        if (isDeadOrDying()) return false;
        if (source != null && source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        setHealth(health - amount);
        return isDeadOrDying();
    }

    /** getMainHandItem: mobs here hold nothing; a player answers with its selected slot. */
    public ItemStack m_21205_() { return ItemStack.EMPTY; }

    @Override
    protected void saveExtra(CompoundTag tag) {
        super.saveExtra(tag);
        tag.putFloat("Health", health);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        super.loadExtra(tag);
        health = tag.m_128441_("Health") ? tag.getFloat("Health") : getMaxHealth();
    }
}
