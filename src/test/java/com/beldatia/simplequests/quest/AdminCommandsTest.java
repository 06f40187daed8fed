/*
 * Tests the admin commands reached through /qa and /questadmin: reloading quest files, changing
 * one player's progress, resetting a quest and binding talk quests to an entity. Before each test,
 * the saved state is reset, one talk quest named chat is written and a new Game starts. Each chat
 * call asserts the command's return value and gives back what was said, so every test checks both
 * the result code and the message.
 */
package com.beldatia.simplequests.quest;

import static com.beldatia.simplequests.TestGames.joined;
import static com.beldatia.simplequests.TestGames.quest;
import static com.beldatia.simplequests.TestGames.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;
import com.beldatia.simplequests.client.ClientQuestTrackerState;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * Jobs A1-A4: /questadmin (= /qa), permission 2.
 */
class AdminCommandsTest {

    private Game game;

    @BeforeEach
    void start() {
        TestGames.reset();
        quest("chat", "side", "talk", "", 1, "");
        game = Game.start();
    }

    /**
     * Fails, naming the line, when the command's return value differs from expected; otherwise
     * returns the joined chat output.
     */
    private String chat(String line, int expected) {
        return joined(said(() -> assertEquals(expected, game.chat(line), line)));
    }

    /**
     * Reload counts 3 external quests: chat, plus first_zombie_hunt and late written after the
     * game started. The player's tracker already holds first_zombie_hunt and takes the new title
     * "T first_zombie_hunt" without accepting again. At op level 1, below the required 2,
     * /questadmin is not even found.
     */
    @Test
    void reloadPicksUpNewFilesAndResyncsPlayers() {
        game.chat("/quest accept first_zombie_hunt");
        quest("first_zombie_hunt", "normal", "kill", "minecraft:zombie", 2, "");
        quest("late", "daily", "custom", "x", 1, "");
        assertTrue(chat("/qa reload", 1).contains("Reloaded 3 external config quests"));
        assertTrue(chat("/quest list daily", 1).contains("late"));
        assertEquals("T first_zombie_hunt", TestGames.tracked("first_zombie_hunt").title());

        game.op(1);
        assertTrue(chat("/questadmin reload", 0).contains("Unknown or incomplete command"));
    }

    @Test
    void resetAndGiveProgressTargetOnePlayer() {
        game.join("Alex", 5, 64, 5);
        game.chat("/quest accept first_zombie_hunt");
        chat("/qa giveprogress @s first_zombie_hunt 3", 1);
        assertEquals(3, TestGames.tracked("first_zombie_hunt").progress());
        assertTrue(chat("/qa giveprogress Alex first_zombie_hunt 1", 0).contains("Alex"));

        assertTrue(chat("/qa reset Dev first_zombie_hunt", 1).contains("Reset quest 'first_zombie_hunt' for Dev"));
        assertTrue(ClientQuestTrackerState.entries().isEmpty());
        assertEquals(1, game.chat("/qs not_started first_zombie_hunt"));
    }

    /**
     * Binding works for the talk quest chat. The kill quest first_zombie_hunt is refused and is
     * not bound.
     */
    @Test
    void bindTalkBindsOnlyTalkQuests() {
        Entity npc = game.spawn("minecraft:villager", 2, 64, 2, "Smith");
        assertTrue(chat("/qa bindtalk @e[name=Smith,limit=1] chat", 1).contains("Bound talk quest 'chat'"));
        assertTrue(TalkTargetBinding.isBound(npc, "chat"));
        assertTrue(chat("/qa bindtalk @e[name=Smith,limit=1] first_zombie_hunt", 0).contains("not a talk quest"));
        assertFalse(TalkTargetBinding.isBound(npc, "first_zombie_hunt"));
    }
}
