/*
 * Static checks that decide, from a player's quest record, whether a quest can be offered or
 * accepted, whether it counts as completed, and how far an active quest has progressed. Acceptance
 * runs through canAcceptNow. It first rejects an already-active quest, then rejects unmet
 * prerequisites found by missingRequirements, then applies per-category completion rules. Progress
 * reads the active entry's stored value, and for COLLECT quests also the live inventory, so claim
 * readiness can change as items move in or out without the record changing.
 */
package com.beldatia.simplequests.quest;

import com.beldatia.simplequests.data.ActiveQuest;
import com.beldatia.simplequests.data.PlayerQuestRecord;
import com.beldatia.simplequests.util.InventoryUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public final class QuestState {
    private QuestState() {
    }

    /**
     * Prerequisites go through hasCompletedAnyCategory rather than the category-specific checks
     * used further down, and the required quest's own definition is never looked up.
     */
    public static boolean hasCompletedForRequirement(PlayerQuestRecord record, String questId) {
        return record.hasCompletedAnyCategory(questId);
    }

    /**
     * Ids come back in the order requiresCompleted lists them, and a duplicated requirement
     * appears twice. An empty result means every prerequisite is satisfied.
     */
    public static List<String> missingRequirements(PlayerQuestRecord record, QuestDefinition quest) {
        List<String> missing = new ArrayList<>();

        for (String requiredQuestId : quest.requiresCompleted()) {
            if (!hasCompletedForRequirement(record, requiredQuestId)) {
                missing.add(requiredQuestId);
            }
        }

        return missing;
    }

    public static boolean requirementsMet(PlayerQuestRecord record, QuestDefinition quest) {
        return missingRequirements(record, quest).isEmpty();
    }

    public static boolean isActive(PlayerQuestRecord record, String questId) {
        return record.activeQuest(questId).isPresent();
    }

    public static int currentProgress(ServerPlayer player, PlayerQuestRecord record, QuestDefinition quest) {
        ActiveQuest activeQuest = record.activeQuest(quest.id()).orElse(null);
        // A quest that is not active reports 0 progress, whatever its type.
        if (activeQuest == null) {
            return 0;
        }

        // Collect quests also count what the player currently holds, capped at the required amount.
        if (quest.type() == QuestType.COLLECT) {
            int inventoryCount = InventoryUtil.count(player, quest.target());
            // Example: amount 10, stored progress 3, 14 items held gives max 14, capped to 10.
            // With no items held, the stored 3 is kept.
            return Math.min(quest.amount(), Math.max(activeQuest.progress(), inventoryCount));
        }

        return activeQuest.progress();
    }

    public static boolean isReadyToClaim(ServerPlayer player, PlayerQuestRecord record, QuestDefinition quest) {
        // With amount 5, a COLLECT quest counts as ready once 5 matching items are held, even if
        // stored progress is still 0.
        return record.activeQuest(quest.id()).isPresent()
                && currentProgress(player, record, quest) >= quest.amount();
    }

    public static boolean isActiveButNotReady(ServerPlayer player, PlayerQuestRecord record, QuestDefinition quest) {
        return isActive(record, quest.id()) && !isReadyToClaim(player, record, quest);
    }

    public static boolean canOfferNow(PlayerQuestRecord record, QuestDefinition quest, String today) {
        // Offering uses exactly the acceptance rules; there is no separate offer-only condition.
        return canAcceptNow(record, quest, today);
    }

    public static boolean isCompletedForRouteTodayAware(PlayerQuestRecord record, QuestDefinition quest, String today) {
        // Only DAILY depends on today here: a daily finished on an earlier day reads as not
        // completed, whereas isCompletedEver counts any past daily completion.
        return switch (quest.category()) {
            case NORMAL, SIDE -> record.hasCompletedNormal(quest.id());
            case REPEATABLE -> record.hasCompletedRepeatable(quest.id());
            case DAILY -> record.hasCompletedDailyOn(quest.id(), today);
        };
    }

    public static boolean isCompletedEver(PlayerQuestRecord record, QuestDefinition quest) {
        return switch (quest.category()) {
            case NORMAL, SIDE -> record.hasCompletedNormal(quest.id());
            case REPEATABLE -> record.hasCompletedRepeatable(quest.id());
            case DAILY -> record.hasCompletedDaily(quest.id());
        };
    }

    public static boolean canAcceptNow(PlayerQuestRecord record, QuestDefinition quest, String today) {
        // The active check comes first, so a quest already in progress is refused even if it is
        // repeatable or its prerequisites have since changed.
        if (record.activeQuest(quest.id()).isPresent()) {
            return false;
        }

        if (!requirementsMet(record, quest)) {
            return false;
        }

        // Normal and side quests can be accepted only once, ever.
        if (quest.category() == QuestCategory.NORMAL || quest.category() == QuestCategory.SIDE) {
            return !record.hasCompletedNormal(quest.id());
        }

        if (quest.category() == QuestCategory.DAILY) {
            // A daily opens again as soon as today differs from the day its completion was
            // recorded.
            if (record.hasCompletedDailyOn(quest.id(), today)) {
                return false;
            }
            return true;
        }

        // REPEATABLE reaches this point and may be accepted again whenever it is not active and
        // its prerequisites are met.
        return true;
    }
}
