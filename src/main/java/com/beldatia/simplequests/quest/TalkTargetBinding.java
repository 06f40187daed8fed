/*
 * Marks entities as talk targets for quests by storing a true flag per quest id in the entity's
 * persistent data, nested under a simplequests compound and then a talk_targets compound. bind
 * writes the flag, boundQuestIds reads back every key whose flag is true in the order the tag's
 * key set yields them, and isBound checks membership. Ids are trimmed on both write and lookup, so
 * surrounding spaces never split one quest into two keys.
 */
package com.beldatia.simplequests.quest;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public final class TalkTargetBinding {
    private static final String ROOT_KEY = "simplequests";
    private static final String TALK_TARGETS_KEY = "talk_targets";

    private TalkTargetBinding() {
    }

    public static void bind(Entity entity, String questId) {
        // Null entities and blank ids are ignored silently, so an empty key is never stored.
        if (entity == null || questId == null || questId.isBlank()) {
            return;
        }

        CompoundTag persistent = entity.getPersistentData();
        CompoundTag root = persistent.m_128469_(ROOT_KEY);
        CompoundTag targets = root.m_128469_(TALK_TARGETS_KEY);
        targets.m_128379_(questId.trim(), true);

        // Write the tags back in case they were freshly created by the lookups above.
        root.m_128365_(TALK_TARGETS_KEY, targets);
        persistent.m_128365_(ROOT_KEY, root);
    }

    public static Set<String> boundQuestIds(Entity entity) {
        Set<String> result = new LinkedHashSet<>();
        if (entity == null) {
            return result;
        }

        CompoundTag persistent = entity.getPersistentData();
        // Each level is checked for presence before it is read, so an entity that was never bound
        // returns an empty set straight away.
        if (!persistent.m_128441_(ROOT_KEY)) {
            return result;
        }

        CompoundTag root = persistent.m_128469_(ROOT_KEY);
        if (!root.m_128441_(TALK_TARGETS_KEY)) {
            return result;
        }

        CompoundTag targets = root.m_128469_(TALK_TARGETS_KEY);
        for (String key : targets.m_128431_()) {
            // Only keys whose flag reads true count; a key stored as false is skipped.
            if (targets.m_128471_(key)) {
                result.add(key);
            }
        }

        return result;
    }

    public static boolean isBound(Entity entity, String questId) {
        if (entity == null || questId == null || questId.isBlank()) {
            return false;
        }

        return boundQuestIds(entity).contains(questId.trim());
    }
}
