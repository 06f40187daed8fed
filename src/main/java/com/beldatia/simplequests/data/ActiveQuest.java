/*
 * Tracks one quest a player has taken: its id, category and a progress count that never drops
 * below zero, and converts it to and from an NBT compound for the player record that stores it.
 */
package com.beldatia.simplequests.data;

import com.beldatia.simplequests.quest.QuestCategory;

import net.minecraft.nbt.CompoundTag;

public class ActiveQuest {
    private final String questId;
    private final QuestCategory category;
    private int progress;

    public ActiveQuest(String questId, QuestCategory category, int progress) {
        this.questId = questId;
        this.category = category;
        // Negative input is stored as 0; neither this nor setProgress applies an upper cap, unlike
        // addProgress.
        this.progress = Math.max(0, progress);
    }

    public String questId() {
        return questId;
    }

    public QuestCategory category() {
        return category;
    }

    public int progress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
    }

    public void addProgress(int amount, int max) {
        // Clamps to 0..max: progress 8 plus 5 with max 10 gives 10, and 8 minus 20 gives 0.
        this.progress = Math.min(max, Math.max(0, this.progress + amount));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("QuestId", questId);
        tag.m_128359_("Category", category.serializedName());
        tag.m_128405_("Progress", progress);
        return tag;
    }

    public static ActiveQuest load(CompoundTag tag) {
        String questId = tag.m_128461_("QuestId");
        // An unknown or missing category name falls back to NORMAL instead of failing the load.
        QuestCategory category = QuestCategory.fromString(tag.m_128461_("Category")).orElse(QuestCategory.NORMAL);
        int progress = tag.m_128451_("Progress");
        return new ActiveQuest(questId, category, progress);
    }
}
