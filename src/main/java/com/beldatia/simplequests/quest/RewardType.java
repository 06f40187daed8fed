/*
 * Reward kinds parsed the same way as quest types. Input is trimmed, lowercased with Locale.ROOT
 * and compared with each serialized name, so "XP" yields XP, while null or unrecognised text
 * yields an empty Optional.
 */
package com.beldatia.simplequests.quest;

import java.util.Locale;
import java.util.Optional;

public enum RewardType {
    ITEM("item"),
    XP("xp"),
    COMMAND("command");

    private final String serializedName;

    RewardType(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public static Optional<RewardType> fromString(String value) {
        if (value == null) {
            return Optional.empty();
        }

        String cleaned = value.trim().toLowerCase(Locale.ROOT);
        for (RewardType type : values()) {
            if (type.serializedName.equals(cleaned)) {
                return Optional.of(type);
            }
        }

        return Optional.empty();
    }
}
