/*
 * Advances players' active quests in response to game events and saves the change. Each entry
 * point reads the player's record from the saved data. It adds progress to active quests whose
 * definitions are still loaded in QuestManager and are not yet at their required amount. Only if
 * something changed does it mark the saved data dirty and sync the player, and it does this once.
 * TALK quests match a clicked entity first through stored bindings, then by UUID or normalized
 * name, and bind the entity when one of those later matches succeeds.
 */
package com.beldatia.simplequests.quest;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.data.ActiveQuest;
import com.beldatia.simplequests.data.PlayerQuestRecord;
import com.beldatia.simplequests.data.QuestSavedData;
import com.beldatia.simplequests.network.QuestSync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class QuestProgressUtil {
    private QuestProgressUtil() {
    }

    /**
     * Returns false without touching saved data when an argument is null or blank or the amount is
     * not positive. Otherwise it progresses every active quest of the given type whose target
     * matches, not just the first.
     */
    public static boolean addProgress(ServerPlayer player, QuestType type, String target, int amount) {
        if (player == null || type == null || target == null || target.isBlank() || amount <= 0) {
            return false;
        }

        QuestSavedData savedData = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = savedData.getPlayer(player.m_20148_());
        boolean changed = false;

        // Iterates a copy, so any change to the record's list during the loop does not affect this
        // iteration.
        List<ActiveQuest> activeQuests = new ArrayList<>(record.activeQuests());
        for (ActiveQuest activeQuest : activeQuests) {
            // Active quests whose id is not loaded are skipped and left in place.
            QuestDefinition quest = QuestManager.get(activeQuest.questId()).orElse(null);
            if (quest == null) {
                continue;
            }

            if (quest.type() != type) {
                continue;
            }

            if (!targetMatches(quest.target(), target)) {
                continue;
            }

            if (activeQuest.progress() >= quest.amount()) {
                continue;
            }

            activeQuest.addProgress(amount, quest.amount());
            changed = true;
        }

        // Saving and syncing happen once after the loop, however many quests advanced.
        if (changed) {
            savedData.markChanged();
            QuestSync.sync(player);
        }

        return changed;
    }

    /**
     * Progresses active TALK quests bound to the clicked entity, then falls back to matching
     * the entity's UUID or name against the remaining active TALK quests.
     */
    public static boolean completeTalkTarget(ServerPlayer player, Entity targetEntity) {
        if (player == null || targetEntity == null) {
            return false;
        }

        QuestSavedData savedData = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = savedData.getPlayer(player.m_20148_());
        boolean changed = false;
        boolean hadIncompleteTalkQuest = false;
        Set<String> progressedQuestIds = new HashSet<>();

        // First pass: each incomplete TALK quest bound to this entity advances by one, whatever
        // its configured target.
        for (String questId : TalkTargetBinding.boundQuestIds(targetEntity)) {
            QuestDefinition quest = QuestManager.get(questId).orElse(null);
            if (quest == null || quest.type() != QuestType.TALK) {
                continue;
            }

            ActiveQuest activeQuest = record.activeQuest(quest.id()).orElse(null);
            if (activeQuest == null || activeQuest.progress() >= quest.amount()) {
                continue;
            }

            activeQuest.addProgress(1, quest.amount());
            progressedQuestIds.add(quest.id());
            changed = true;
            SimpleQuestsMod.LOGGER.info("Completed bound TALK objective '{}' using NPC '{}' ({})", quest.id(), targetEntity.m_7755_().getString(), targetEntity.m_20148_());
        }

        String clickedUuid = targetEntity.m_20148_().toString();
        String clickedName = targetEntity.m_7755_().getString();
        String normalizedClickedName = normalizeNpcName(clickedName);

        List<ActiveQuest> activeQuests = new ArrayList<>(record.activeQuests());
        for (ActiveQuest activeQuest : activeQuests) {
            QuestDefinition quest = QuestManager.get(activeQuest.questId()).orElse(null);
            // Second pass over the incomplete TALK quests. progressedQuestIds keeps a quest that
            // advanced in the first pass from advancing twice for the same click.
            if (quest == null || quest.type() != QuestType.TALK || activeQuest.progress() >= quest.amount()) {
                continue;
            }

            // Set before the skip, so the no-match log below fires only when an incomplete TALK
            // quest existed but none advanced.
            hadIncompleteTalkQuest = true;
            if (progressedQuestIds.contains(quest.id())) {
                continue;
            }

            boolean uuidMatches = targetMatches(quest.target(), clickedUuid);
            boolean targetNameMatches = namesMatch(quest.targetName(), normalizedClickedName);
            // A target that is not a UUID is also compared as a name, so target "Guard: Bob_Smith"
            // matches an entity named "bob smith"; a UUID target is compared only as a UUID.
            boolean legacyTargetNameMatches = !looksLikeUuid(quest.target()) && namesMatch(quest.target(), normalizedClickedName);

            if (!uuidMatches && !targetNameMatches && !legacyTargetNameMatches) {
                continue;
            }

            activeQuest.addProgress(1, quest.amount());
            progressedQuestIds.add(quest.id());
            changed = true;

            // Bind the clicked NPC to the quest so later clicks match it through the binding.
            TalkTargetBinding.bind(targetEntity, quest.id());
            SimpleQuestsMod.LOGGER.info("Completed and bound TALK objective '{}' using NPC '{}' ({})", quest.id(), clickedName, clickedUuid);
        }

        if (changed) {
            savedData.markChanged();
            QuestSync.sync(player);
        } else if (hadIncompleteTalkQuest) {
            SimpleQuestsMod.LOGGER.info("NPC interaction did not match an active TALK target. Clicked '{}' ({}). Bound quests: {}", clickedName, clickedUuid, TalkTargetBinding.boundQuestIds(targetEntity));
        }

        return changed;
    }

    /**
     * A blank value on either side never matches, so an empty targetName cannot match an entity
     * with a blank name.
     */
    private static boolean namesMatch(String configuredName, String normalizedClickedName) {
        if (configuredName == null || configuredName.isBlank() || normalizedClickedName == null || normalizedClickedName.isBlank()) {
            return false;
        }
        return normalizeNpcName(configuredName).equals(normalizedClickedName);
    }

    /**
     * Lowercases, turns underscores and hyphens into spaces, collapses whitespace, and drops
     * everything up to the first colon, so "Guard: Bob_Smith" becomes "bob smith". A trailing
     * colon, as in "bob:", is kept because nothing follows it.
     */
    private static String normalizeNpcName(String value) {
        if (value == null) {
            return "";
        }
        String normalized = value.trim().toLowerCase().replace('_', ' ').replace('-', ' ').replaceAll("\\s+", " ");
        // Remove a "Role: Name" style prefix, keeping the part after the colon.
        int colon = normalized.indexOf(':');
        if (colon >= 0 && colon < normalized.length() - 1) {
            normalized = normalized.substring(colon + 1).trim();
        }
        return normalized;
    }

    /**
     * True when the trimmed value parses as a UUID; any parsing failure is caught and means false.
     */
    private static boolean looksLikeUuid(String value) {
        if (value == null || value.isBlank()) {
            return false;
        }
        try {
            UUID.fromString(value.trim());
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Adds progress to one specific active quest only, instead of every matching quest.
     */
    public static boolean addProgressToQuest(ServerPlayer player, String questId, int amount) {
        // Unlike addProgress, this checks neither quest type nor target. It checks only that the
        // quest is loaded, active for this player and not yet at its amount; false means nothing
        // was saved or synced.
        if (player == null || questId == null || questId.isBlank() || amount <= 0) {
            return false;
        }

        QuestDefinition quest = QuestManager.get(questId).orElse(null);
        if (quest == null) {
            return false;
        }

        QuestSavedData savedData = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = savedData.getPlayer(player.m_20148_());
        ActiveQuest activeQuest = record.activeQuest(quest.id()).orElse(null);
        if (activeQuest == null || activeQuest.progress() >= quest.amount()) {
            return false;
        }

        activeQuest.addProgress(amount, quest.amount());
        savedData.markChanged();
        QuestSync.sync(player);
        return true;
    }

    /**
     * Compares trimmed strings ignoring case, so " minecraft:Stone " matches "minecraft:stone";
     * null on either side never matches.
     */
    private static boolean targetMatches(String questTarget, String eventTarget) {
        if (questTarget == null || eventTarget == null) {
            return false;
        }
        return questTarget.trim().equalsIgnoreCase(eventTarget.trim());
    }
}
