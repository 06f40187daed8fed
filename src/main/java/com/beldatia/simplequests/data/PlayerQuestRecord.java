/*
 * Holds one player's quest state in four collections keyed by quest id: active quests with their
 * progress, completed normal quests, the last completion date of each daily quest, and a
 * completion count per repeatable quest. Query methods read these directly, completion methods add
 * to them, and resetQuest clears an id from all four. save writes each collection as its own list
 * of compounds, and load rebuilds them, dropping entries with a blank id. The record has no link
 * to its owner, so a caller that modifies it must mark the owning saved data as changed itself.
 */
package com.beldatia.simplequests.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class PlayerQuestRecord {
    private final Map<String, ActiveQuest> active = new HashMap<>();
    private final Set<String> completedNormal = new HashSet<>();
    /**
     * Only the latest date per quest is kept; completing again overwrites it.
     */
    private final Map<String, String> completedDailyDates = new HashMap<>();
    private final Map<String, Integer> repeatableCompletions = new HashMap<>();

    public Optional<ActiveQuest> activeQuest(String questId) {
        return Optional.ofNullable(active.get(questId));
    }

    /**
     * Returns the map's live values view, so later puts and removals show through it.
     */
    public Collection<ActiveQuest> activeQuests() {
        return active.values();
    }

    /**
     * An existing entry with the same id is replaced, not merged.
     */
    public void putActive(ActiveQuest activeQuest) {
        active.put(activeQuest.questId(), activeQuest);
    }

    public void removeActive(String questId) {
        active.remove(questId);
    }

    public boolean hasCompletedNormal(String questId) {
        return completedNormal.contains(questId);
    }

    /**
     * True for a completion on any date; use hasCompletedDailyOn to check a specific day.
     */
    public boolean hasCompletedDaily(String questId) {
        return completedDailyDates.containsKey(questId);
    }

    public boolean hasCompletedRepeatable(String questId) {
        return repeatableCompletions.getOrDefault(questId, 0) > 0;
    }

    public int repeatableCompletionCount(String questId) {
        return repeatableCompletions.getOrDefault(questId, 0);
    }

    public boolean hasCompletedAnyCategory(String questId) {
        return hasCompletedNormal(questId)
                || hasCompletedDaily(questId)
                || hasCompletedRepeatable(questId);
    }

    public void completeNormal(String questId) {
        completedNormal.add(questId);
    }

    public boolean hasCompletedDailyOn(String questId, String yyyyMmDd) {
        // Calling equals on the argument makes an absent entry compare as false; the argument
        // itself must be non-null and match the stored string exactly, character for character.
        return yyyyMmDd.equals(completedDailyDates.get(questId));
    }

    public void completeDaily(String questId, String yyyyMmDd) {
        completedDailyDates.put(questId, yyyyMmDd);
    }

    public void addRepeatableCompletion(String questId) {
        // Counts start at 0, so the first call stores 1 and the next stores 2.
        repeatableCompletions.put(questId, repeatableCompletions.getOrDefault(questId, 0) + 1);
    }

    /**
     * Afterwards every query for this id reports no activity, as for a quest never started.
     */
    public void resetQuest(String questId) {
        active.remove(questId);
        completedNormal.remove(questId);
        completedDailyDates.remove(questId);
        repeatableCompletions.remove(questId);
    }

    public CompoundTag save() {
        CompoundTag root = new CompoundTag();

        ListTag activeList = new ListTag();
        for (ActiveQuest activeQuest : active.values()) {
            activeList.add(activeQuest.save());
        }
        root.m_128365_("Active", activeList);

        ListTag normalList = new ListTag();
        for (String questId : completedNormal) {
            CompoundTag normalTag = new CompoundTag();
            normalTag.m_128359_("QuestId", questId);
            normalList.add(normalTag);
        }
        root.m_128365_("CompletedNormal", normalList);

        ListTag dailyList = new ListTag();
        for (Map.Entry<String, String> entry : completedDailyDates.entrySet()) {
            CompoundTag dailyTag = new CompoundTag();
            dailyTag.m_128359_("QuestId", entry.getKey());
            dailyTag.m_128359_("Date", entry.getValue());
            dailyList.add(dailyTag);
        }
        root.m_128365_("CompletedDailyDates", dailyList);

        ListTag repeatableList = new ListTag();
        for (Map.Entry<String, Integer> entry : repeatableCompletions.entrySet()) {
            CompoundTag repeatableTag = new CompoundTag();
            repeatableTag.m_128359_("QuestId", entry.getKey());
            repeatableTag.m_128405_("Count", entry.getValue());
            repeatableList.add(repeatableTag);
        }
        root.m_128365_("RepeatableCompletions", repeatableList);

        return root;
    }

    public static PlayerQuestRecord load(CompoundTag root) {
        PlayerQuestRecord record = new PlayerQuestRecord();

        ListTag activeList = root.m_128437_("Active", 10);
        for (int i = 0; i < activeList.size(); i++) {
            ActiveQuest activeQuest = ActiveQuest.load(activeList.m_128728_(i));
            // Entries without a usable id are dropped instead of creating a keyless active quest.
            if (!activeQuest.questId().isBlank()) {
                record.active.put(activeQuest.questId(), activeQuest);
            }
        }

        ListTag normalList = root.m_128437_("CompletedNormal", 10);
        for (int i = 0; i < normalList.size(); i++) {
            String questId = normalList.m_128728_(i).m_128461_("QuestId");
            if (!questId.isBlank()) {
                record.completedNormal.add(questId);
            }
        }

        ListTag dailyList = root.m_128437_("CompletedDailyDates", 10);
        for (int i = 0; i < dailyList.size(); i++) {
            CompoundTag tag = dailyList.m_128728_(i);
            String questId = tag.m_128461_("QuestId");
            String date = tag.m_128461_("Date");
            // A daily entry needs both an id and a date, or it is skipped.
            if (!questId.isBlank() && !date.isBlank()) {
                record.completedDailyDates.put(questId, date);
            }
        }

        ListTag repeatableList = root.m_128437_("RepeatableCompletions", 10);
        for (int i = 0; i < repeatableList.size(); i++) {
            CompoundTag tag = repeatableList.m_128728_(i);
            String questId = tag.m_128461_("QuestId");
            if (!questId.isBlank()) {
                // The count is taken as stored; a stored 0 or negative count leaves
                // hasCompletedRepeatable false.
                record.repeatableCompletions.put(questId, tag.m_128451_("Count"));
            }
        }

        return record;
    }
}
