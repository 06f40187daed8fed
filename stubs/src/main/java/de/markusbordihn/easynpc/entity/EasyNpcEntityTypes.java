// Stand-in for the EasyNPC mod's entity types: not the real thing; only the humanoid NPC, which the
// stand-in's ForgeRegistries registers as easy_npc:humanoid.
package de.markusbordihn.easynpc.entity;

import net.minecraft.world.entity.EntityType;

public final class EasyNpcEntityTypes {
    public static final EntityType<EasyNPCEntity> HUMANOID = new EntityType<>(EasyNPCEntity::new, "Humanoid", 0.6f, 1.95f);

    private EasyNpcEntityTypes() {
    }
}
