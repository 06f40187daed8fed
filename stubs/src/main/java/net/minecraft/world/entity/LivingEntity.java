// Stand-in for Minecraft's LivingEntity: not the real thing; health (max 20), last attacker for
// kill credit, a main-hand item and a line of sight through the level's blocks.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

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

    /** hasLineOfSight: no non-air block on the line between the two entities' eyes, stepped in tenths of a block. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), line = other.m_146892_().subtract(from);
        int steps = Math.max(1, (int) Math.ceil(line.length() * 10));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.m_82549_(line.m_82490_((double) i / steps));
            BlockPos pos = new BlockPos((int) Math.floor(at.f_82479_), (int) Math.floor(at.f_82480_), (int) Math.floor(at.f_82481_));
            if (!m_9236_().getBlockState(pos).isAir()) return false;
        }
        return true;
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
