/*
 * Maps each quest category to the lowercase name used in quest JSON, and parses that name back
 * into a category.
 */
package com.beldatia.simplequests.quest;

import java.util.Locale;
import java.util.Optional;

public enum QuestCategory {
    NORMAL("normal"),
    SIDE("side"),
    REPEATABLE("repeatable"),
    DAILY("daily");

    private final String serializedName;

    QuestCategory(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    /**
     * Trims and lowercases with the root locale before comparing, so " Daily " gives DAILY; null
     * or an unknown name gives an empty Optional.
     */
    public static Optional<QuestCategory> fromString(String value) {
        if (value == null) return Optional.empty();
        String cleaned = value.trim().toLowerCase(Locale.ROOT);
        for (QuestCategory category : values()) {
            if (category.serializedName.equals(cleaned)) {
                return Optional.of(category);
            }
        }
        return Optional.empty();
    }
}
