/*
 * Starts a fresh game, runs /quest list and checks that the command returns 1 and that both quests
 * loaded without any test files appear in what the player is told.
 */
package com.beldatia.simplequests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Game;

class ModLoadTest {

    @Test
    void questListShowsBothBuiltInQuests() {
        Game game = TestGames.fresh();
        List<String> lines = TestGames.said(() -> assertEquals(1, game.chat("/quest list")));
        String text = TestGames.joined(lines);
        assertTrue(text.contains("example_collect_stone - Stone Collector [normal]"), text);
        assertTrue(text.contains("first_zombie_hunt - First Zombie Hunt [normal]"), text);
    }
}
