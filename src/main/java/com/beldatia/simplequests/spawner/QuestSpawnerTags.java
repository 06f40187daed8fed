/*
 * Writes and reads the quest-spawner markers on an entity's persistent data, all under one shared
 * key prefix. tagMob writes every field at once, and each reader pulls back a single field. Every
 * check in QuestSpawnerEvents rests on these readers.
 */
package com.beldatia.simplequests.spawner;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class QuestSpawnerTags {
    private static final String PREFIX = "simplequests_quest_spawner_";
    private static final String IS_SPAWNER_MOB = PREFIX + "mob";
    private static final String OWNER = PREFIX + "owner";
    private static final String QUEST = PREFIX + "quest";
    private static final String BLOCK_POS = PREFIX + "block_pos";
    private static final String DIMENSION = PREFIX + "dimension";
    private static final String ALLOW_HELP = PREFIX + "allow_help";
    private static final String TEST_MOB = PREFIX + "test";

    private QuestSpawnerTags() {
    }

    /**
     * dimension must not be null, because toString is called on it; a null questId is stored as
     * "", and calling again overwrites every field.
     */
    public static void tagMob(Entity entity, UUID owner, String questId, long blockPos, ResourceLocation dimension, boolean allowHelp, boolean testMob) {
        CompoundTag tag = entity.getPersistentData();
        tag.m_128379_(IS_SPAWNER_MOB, true);
        tag.m_128362_(OWNER, owner);
        tag.m_128359_(QUEST, questId == null ? "" : questId);
        tag.m_128356_(BLOCK_POS, blockPos);
        tag.m_128359_(DIMENSION, dimension.toString());
        tag.m_128379_(ALLOW_HELP, allowHelp);
        tag.m_128379_(TEST_MOB, testMob);
    }

    public static boolean isSpawnerMob(Entity entity) {
        // Null entities give false, as do entities whose flag was never written.
        return entity != null && entity.getPersistentData().m_128471_(IS_SPAWNER_MOB);
    }

    public static UUID owner(Entity entity) {
        CompoundTag tag = entity.getPersistentData();
        // Returns null when no owner UUID was stored, and both event handlers treat that as "do
        // nothing".
        return tag.m_128403_(OWNER) ? tag.m_128342_(OWNER) : null;
    }

    public static String questId(Entity entity) {
        return entity.getPersistentData().m_128461_(QUEST);
    }

    public static long blockPos(Entity entity) {
        return entity.getPersistentData().m_128454_(BLOCK_POS);
    }

    public static ResourceLocation dimension(Entity entity) {
        // The parsed location may be null, and handleDeath then falls back to the mob's own level.
        return ResourceLocation.m_135820_(entity.getPersistentData().m_128461_(DIMENSION));
    }

    public static boolean allowHelp(Entity entity) {
        return entity.getPersistentData().m_128471_(ALLOW_HELP);
    }

    public static boolean isTestMob(Entity entity) {
        return entity.getPersistentData().m_128471_(TEST_MOB);
    }

    /**
     * A null entity, or one with no level, gets the location of a fixed default level key rather
     * than null.
     */
    public static ResourceLocation entityDimension(Entity entity) {
        if (entity == null || entity.m_9236_() == null) {
            return Level.f_46428_.m_135782_();
        }
        return entity.m_9236_().m_46472_().m_135782_();
    }
}
