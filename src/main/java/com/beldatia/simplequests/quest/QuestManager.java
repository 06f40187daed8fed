/*
 * Static registry of quest definitions from two sources, datapack quests and external config
 * quests. Each source is kept as its own map, and all lookups read a merged map. Replacing either
 * source rebuilds the merged map, where a config quest wins over a datapack quest with the same
 * id.
 */
package com.beldatia.simplequests.quest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class QuestManager {
    private static Map<String, QuestDefinition> datapackQuests = Map.of();
    private static Map<String, QuestDefinition> configQuests = Map.of();
    /**
     * Replaced as a whole rather than mutated, so a collection returned earlier by all() keeps
     * showing the snapshot it came from.
     */
    private static Map<String, QuestDefinition> quests = Map.of();

    private QuestManager() {
    }

    public static void replaceDatapackQuests(Map<String, QuestDefinition> loadedQuests) {
        datapackQuests = Collections.unmodifiableMap(new HashMap<>(loadedQuests));
        rebuildMergedQuests();
    }

    public static void replaceConfigQuests(Map<String, QuestDefinition> loadedQuests) {
        configQuests = Collections.unmodifiableMap(new HashMap<>(loadedQuests));
        rebuildMergedQuests();
    }

    private static void rebuildMergedQuests() {
        Map<String, QuestDefinition> merged = new HashMap<>(datapackQuests);
        // External config quests intentionally override built-in/datapack quests with the same id.
        merged.putAll(configQuests);
        quests = Collections.unmodifiableMap(merged);
    }

    public static Optional<QuestDefinition> get(String id) {
        return Optional.ofNullable(quests.get(id));
    }

    public static Collection<QuestDefinition> all() {
        return quests.values();
    }

    /**
     * Counts merged ids, so shared ids count once: 3 datapack and 2 config quests with one shared
     * id give 4.
     */
    public static int totalCount() {
        return quests.size();
    }

    public static int configCount() {
        return configQuests.size();
    }

    public static int datapackCount() {
        return datapackQuests.size();
    }

    public static List<String> idsForCategory(QuestCategory category) {
        List<String> ids = new ArrayList<>();
        for (QuestDefinition quest : quests.values()) {
            if (quest.category() == category) {
                ids.add(quest.id());
            }
        }
        // Sorting gives a fixed order, because the merged HashMap has none.
        ids.sort(Comparator.naturalOrder());
        return ids;
    }
}
