/*
 * Possible outcomes of a quest spawner activation attempt.
 */
package com.beldatia.simplequests.spawner;

public enum QuestSpawnerResult {
    SPAWNED,
    NO_ACTIVE_QUEST,
    ALREADY_ACTIVE,
    ALREADY_USED,
    RETRY_LATER,
    INVALID_CONFIGURATION,
    SPAWN_FAILED
}
