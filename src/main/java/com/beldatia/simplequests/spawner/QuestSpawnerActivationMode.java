/*
 * How a quest spawner is triggered, by right-click or by a player coming near. next cycles through
 * the constants in declaration order, wrapping from PROXIMITY back to INTERACT. fromString matches
 * names case-insensitively after trimming and falls back to INTERACT for null or unknown input.
 */
package com.beldatia.simplequests.spawner;

public enum QuestSpawnerActivationMode {
    INTERACT("interact"),
    PROXIMITY("proximity");

    private final String serializedName;

    QuestSpawnerActivationMode(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public QuestSpawnerActivationMode next() {
        QuestSpawnerActivationMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public static QuestSpawnerActivationMode fromString(String value) {
        if (value != null) {
            for (QuestSpawnerActivationMode mode : values()) {
                if (mode.serializedName.equalsIgnoreCase(value.trim())) {
                    return mode;
                }
            }
        }

        return INTERACT;
    }
}
