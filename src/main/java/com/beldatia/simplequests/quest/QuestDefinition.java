/*
 * Immutable description of one quest: its category, objective type, target and required amount,
 * prerequisite quest ids, voice lines keyed by state, and rewards. The main constructor normalizes
 * every input. The shorter overloads delegate to it with empty defaults, so every instance has the
 * same guarantees: non-null collections, a non-null target name and an amount of at least one.
 */
package com.beldatia.simplequests.quest;

import java.util.List;
import java.util.Map;

public class QuestDefinition {
    private final String id;
    private final QuestCategory category;
    private final String title;
    private final String description;
    private final QuestType type;
    private final String target;
    private final String targetName;
    /**
     * Always at least 1 after construction; the progress code in this package skips an active
     * quest once its progress reaches this value.
     */
    private final int amount;
    private final boolean consumeItems;
    private final List<String> requiresCompleted;
    private final Map<String, String> voiceLines;
    private final List<QuestReward> rewards;

    public QuestDefinition(String id,
                           QuestCategory category,
                           String title,
                           String description,
                           QuestType type,
                           String target,
                           String targetName,
                           int amount,
                           boolean consumeItems,
                           List<String> requiresCompleted,
                           Map<String, String> voiceLines,
                           List<QuestReward> rewards) {
        this.id = id;
        this.category = category;
        this.title = title;
        this.description = description;
        this.type = type;
        this.target = target;
        // Null becomes an empty string, so targetName() never returns null.
        this.targetName = targetName == null ? "" : targetName;
        // Clamps non-positive amounts up, so 0 or -5 becomes 1.
        this.amount = Math.max(1, amount);
        this.consumeItems = consumeItems;
        // Null collections become empty ones, and the rest are copied into unmodifiable
        // collections, so later changes to the caller's list or map do not show here; copyOf
        // throws on null elements, keys or values.
        this.requiresCompleted = List.copyOf(requiresCompleted == null ? List.of() : requiresCompleted);
        this.voiceLines = Map.copyOf(voiceLines == null ? Map.of() : voiceLines);
        this.rewards = List.copyOf(rewards == null ? List.of() : rewards);
    }

    /**
     * Constructor without voice lines.
     */
    public QuestDefinition(String id,
                           QuestCategory category,
                           String title,
                           String description,
                           QuestType type,
                           String target,
                           String targetName,
                           int amount,
                           boolean consumeItems,
                           List<String> requiresCompleted,
                           List<QuestReward> rewards) {
        // Voice lines default to an empty map.
        this(id, category, title, description, type, target, targetName, amount, consumeItems, requiresCompleted, Map.of(), rewards);
    }

    public QuestDefinition(String id,
                           QuestCategory category,
                           String title,
                           String description,
                           QuestType type,
                           String target,
                           int amount,
                           boolean consumeItems,
                           List<String> requiresCompleted,
                           List<QuestReward> rewards) {
        // Also leaves the target name empty.
        this(id, category, title, description, type, target, "", amount, consumeItems, requiresCompleted, Map.of(), rewards);
    }

    public QuestDefinition(String id,
                           QuestCategory category,
                           String title,
                           String description,
                           QuestType type,
                           String target,
                           int amount,
                           boolean consumeItems,
                           List<QuestReward> rewards) {
        // Also assumes no prerequisite quests.
        this(id, category, title, description, type, target, "", amount, consumeItems, List.of(), Map.of(), rewards);
    }

    public String id() {
        return id;
    }

    public QuestCategory category() {
        return category;
    }

    public String title() {
        return title;
    }

    public String description() {
        return description;
    }

    public QuestType type() {
        return type;
    }

    public String target() {
        return target;
    }

    public String targetName() {
        return targetName;
    }

    public int amount() {
        return amount;
    }

    public boolean consumeItems() {
        return consumeItems;
    }

    public List<String> requiresCompleted() {
        return requiresCompleted;
    }

    public boolean hasRequirements() {
        return !requiresCompleted.isEmpty();
    }

    public Map<String, String> voiceLines() {
        return voiceLines;
    }

    /**
     * Looks the state up trimmed and lowercased, so keys must be stored trimmed and lowercase, as
     * the reload listener's parser stores them; a null state or a missing entry gives "".
     */
    public String voiceLine(String state) {
        if (state == null) return "";
        String value = voiceLines.get(state.trim().toLowerCase());
        return value == null ? "" : value;
    }

    public List<QuestReward> rewards() {
        return rewards;
    }
}
