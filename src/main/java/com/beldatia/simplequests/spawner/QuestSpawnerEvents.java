/*
 * Governs how quest-spawner mobs take damage and die, reading every decision from the markers
 * QuestSpawnerTags stores on the mob. shouldCancelDamage blocks hits from players other than the
 * recorded owner unless helping is allowed. handleDeath credits KILL progress to the owner, not
 * the killer, and then reports the death to the spawner block at the tagged position and
 * dimension. Both paths use resolvePlayer, so a projectile counts as its player shooter.
 */
package com.beldatia.simplequests.spawner;

import com.beldatia.simplequests.data.QuestSavedData;
import com.beldatia.simplequests.quest.QuestProgressUtil;
import com.beldatia.simplequests.quest.QuestType;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

public final class QuestSpawnerEvents {
    private QuestSpawnerEvents() {
    }

    /**
     * Delegates to QuestSpawnerTags.isSpawnerMob, so a null entity gives false.
     */
    public static boolean isTaggedSpawnerMob(Entity entity) {
        return QuestSpawnerTags.isSpawnerMob(entity);
    }

    // Blocks damage from players other than the owner when helping is not allowed.
    public static boolean shouldCancelDamage(Entity victim, DamageSource source) {
        // Untagged victims and mobs that allow help are never protected, so the damage goes
        // through.
        if (!QuestSpawnerTags.isSpawnerMob(victim) || QuestSpawnerTags.allowHelp(victim)) {
            return false;
        }

        ServerPlayer attacker = resolvePlayer(source);
        UUID owner = QuestSpawnerTags.owner(victim);
        // Damage from no resolvable player, such as another mob or the environment, passes, as
        // does any damage to a mob with no stored owner; e.g. owner A, arrow shot by B:
        // resolvePlayer gives B, which differs from A, so the damage is cancelled.
        return attacker != null && owner != null && !owner.equals(attacker.m_20148_());
    }

    public static void handleDeath(Entity killedEntity, DamageSource source) {
        if (!QuestSpawnerTags.isSpawnerMob(killedEntity)) {
            return;
        }

        UUID ownerUuid = QuestSpawnerTags.owner(killedEntity);
        // An ownerless mob, or one not in a ServerLevel, returns early, so neither progress nor a
        // spawner notification happens.
        if (ownerUuid == null
                || !(killedEntity.m_9236_() instanceof ServerLevel entityLevel)) {
            return;
        }

        MinecraftServer server = entityLevel.m_7654_();
        ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
        ServerPlayer killer = resolvePlayer(source);
        boolean allowHelp = QuestSpawnerTags.allowHelp(killedEntity);
        String requiredQuestId = QuestSpawnerTags.questId(killedEntity);
        // Credit needs the owner to be found by the UUID lookup, a non-blank quest id, and that
        // quest still active for the owner in saved data; tagMob stores "" for a null quest id, so
        // such mobs never earn credit.
        boolean ownerStillEligible = owner != null
                && !requiredQuestId.isBlank()
                && QuestSavedData.get(owner.f_8924_)
                .getPlayer(ownerUuid)
                .activeQuest(requiredQuestId)
                .isPresent();
        // With help allowed any resolved player's kill counts for the owner; otherwise only the
        // owner's own kill does, and a death with no resolvable player is never valid.
        boolean validKill = ownerStillEligible
                && killer != null
                && (allowHelp || ownerUuid.equals(killer.m_20148_()));
        boolean testMob = QuestSpawnerTags.isTestMob(killedEntity);

        // Test mobs never add progress, though they still reach the spawner notification below; a
        // valid kill adds 1 under the entity type's registry id string.
        if (validKill && !testMob) {
            ResourceLocation killedType = ForgeRegistries.ENTITY_TYPES.getKey(killedEntity.m_6095_());
            if (killedType != null) {
                QuestProgressUtil.addProgress(owner, QuestType.KILL, killedType.toString(), 1);
            }
        }

        // Notify the spawner block that produced this mob, if it is still loaded.
        ResourceLocation dimensionId = QuestSpawnerTags.dimension(killedEntity);
        // With no parsable tagged dimension the mob's current level is used; a tagged dimension
        // the server returns null for ends handling here.
        ServerLevel spawnerLevel = dimensionId == null
                ? entityLevel
                : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimensionId));
        if (spawnerLevel == null) {
            return;
        }

        BlockPos spawnerPos = BlockPos.m_122022_(QuestSpawnerTags.blockPos(killedEntity));
        if (!spawnerLevel.m_46805_(spawnerPos)) {
            return;
        }

        BlockEntity blockEntity = spawnerLevel.m_7702_(spawnerPos);
        // The spawner is told of each death that reaches this point, valid or not, and receives
        // both flags so it can react to either case.
        if (blockEntity instanceof QuestSpawnerBlockEntity spawner) {
            spawner.onSpawnerMobDeath(ownerUuid, killedEntity.m_20148_(), validKill, testMob);
        }
    }

    // Prefers the causing entity, then falls back to the direct one.
    private static ServerPlayer resolvePlayer(DamageSource source) {
        ServerPlayer player = playerFromEntity(source.m_7639_());
        if (player != null) {
            return player;
        }
        return playerFromEntity(source.m_7640_());
    }

    /**
     * Returns the entity itself when it is a ServerPlayer, or a projectile's owner when that owner
     * is one; anything else, including null, gives null.
     */
    private static ServerPlayer playerFromEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        if (entity instanceof Projectile projectile
                && projectile.m_19749_() instanceof ServerPlayer projectileOwner) {
            return projectileOwner;
        }
        return null;
    }
}
