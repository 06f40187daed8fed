// Stand-in for Minecraft's DamageSource: not the real thing; the causing and the direct entity of a hit.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity causing;
    private final Entity direct;

    public DamageSource(Entity causing, Entity direct) {
        this.causing = causing;
        this.direct = direct;
    }

    /** The entity responsible (the shooter for a projectile); may be null. */
    public Entity m_7639_() { return causing; }

    /** The entity that actually hit (the projectile itself); may be null. */
    public Entity m_7640_() { return direct; }
}
