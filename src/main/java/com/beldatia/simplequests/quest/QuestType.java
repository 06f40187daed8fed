/*
 * Quest objective kinds, each tied to a lowercase name. fromString trims and lowercases with
 * Locale.ROOT before matching, so " Kill " resolves to KILL, while null or unknown text gives an
 * empty Optional for the caller to handle.
 */
package com.beldatia.simplequests.quest;

import java.util.Locale;
import java.util.Optional;

public enum QuestType {
    KILL("kill"),
    COLLECT("collect"),
    BREAK_BLOCK("break_block"),
    PLACE_BLOCK("place_block"),
    CRAFT("craft"),
    TALK("talk"),
    CUSTOM("custom");

    private final String serializedName;

    QuestType(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public static Optional<QuestType> fromString(String value) {
        if (value == null) {
            return Optional.empty();
        }

        String cleaned = value.trim().toLowerCase(Locale.ROOT);
        for (QuestType type : values()) {
            if (type.serializedName.equals(cleaned)) {
                return Optional.of(type);
            }
        }

        return Optional.empty();
    }
}
