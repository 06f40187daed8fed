/*
 * Tests the player's quest commands as typed in chat: list and info, accept, claim, progress,
 * manual objectives, state checks and Tab suggestions. The five quests written before each test
 * cover every route (quest, side, repeat, daily), plus an item and command reward, consumed
 * collect items and a requirement. Each chat call asserts the command's return value and returns
 * what was said.
 */
package com.beldatia.simplequests.quest;

import static com.beldatia.simplequests.TestGames.joined;
import static com.beldatia.simplequests.TestGames.quest;
import static com.beldatia.simplequests.TestGames.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;
import com.beldatia.simplequests.config.ConfigBootstrap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * Jobs S1-S8: the player's quest commands, typed in chat, and what Tab offers for them.
 */
class QuestCommandsTest {

    private Game game;

    @BeforeEach
    void start() {
        TestGames.reset();
        // The command reward gives the claiming player, inserted as {player}, one progress on
        // arena. The claim test checks this through arena's progress.
        quest("side_wood", "side", "break_block", "minecraft:oak_log", 2,
                "\"rewards\":[{\"type\":\"item\",\"item\":\"minecraft:diamond\",\"count\":1},{\"type\":\"command\",\"command\":\"qa giveprogress {player} arena 1\"}]");
        // Claiming coal takes the 4 collected coal from the inventory and gives 4 iron ingots.
        quest("coal", "repeatable", "collect", "minecraft:coal", 4, "\"consume_items\":true,\"rewards\":[{\"type\":\"item\",\"item\":\"minecraft:iron_ingot\",\"count\":4}]");
        quest("arena", "repeatable", "custom", "wave_1", 2, "\"rewards\":[{\"type\":\"xp\",\"amount\":3}]");
        quest("daily_dirt", "daily", "place_block", "minecraft:dirt", 1, "");
        quest("second", "normal", "kill", "minecraft:skeleton", 1, "\"requires_completed\":[\"first_zombie_hunt\"]");
        game = Game.start();
    }

    private String chat(String line, int expected) {
        return joined(said(() -> assertEquals(expected, game.chat(line), line)));
    }

    @Test
    void listFiltersByCategoryAndInfoShowsRequirements() {
        String side = chat("/quest list side", 1);
        assertTrue(side.contains("side_wood - T side_wood [side]"), side);
        assertFalse(side.contains("first_zombie_hunt"), side);
        String info = chat("/quest info second", 1);
        assertTrue(info.contains("Objective: Kill Skeleton") && info.contains("Requires completed: first_zombie_hunt"), info);
        assertTrue(chat("/quest info nope", 0).contains("nope"));
    }

    /**
     * Accept refuses a quest on the wrong route, an unknown id, a quest whose requirement is not
     * met and a quest already active. A collect quest accepted while 3 coal is held starts at 3/4.
     */
    @Test
    void acceptChecksRouteIdActiveAndRequirements() {
        assertTrue(chat("/sidequest accept first_zombie_hunt", 0).contains("not available from this option"));
        assertTrue(chat("/quest accept nope", 0).contains("I do not have a quest called 'nope'"));
        assertTrue(chat("/quest accept second", 0).contains("Required first: first_zombie_hunt"));
        chat("/quest accept first_zombie_hunt", 1);
        assertTrue(chat("/quest accept first_zombie_hunt", 0).contains("already accepted"));
        // A collect quest starts from what the player already holds.
        game.give(Items.COAL, 3);
        chat("/repeatquest accept coal", 1);
        assertTrue(chat("/repeatquest progress", 1).contains("3/4"));
    }

    /**
     * side_wood cannot be claimed at 0/2; two break cycles make it ready. Claiming gives the
     * diamond and runs the command reward, and accepting again is refused as completed. For coal,
     * 5 are held when it is accepted and claiming takes 4, leaving 1; a repeatable quest can be
     * accepted again. A claimed daily quest is refused for the rest of the day.
     */
    @Test
    void claimGivesRewardsAndRecordsCompletionByCategory() {
        chat("/sidequest accept side_wood", 1);
        chat("/repeatquest accept arena", 1);
        assertTrue(chat("/sidequest claim side_wood", 0).contains("Progress: 0/2"));
        game.place(Blocks.OAK_LOG, new BlockPos(1, 64, 1));
        game.breakBlock(new BlockPos(1, 64, 1));
        game.place(Blocks.OAK_LOG, new BlockPos(1, 64, 1));
        game.breakBlock(new BlockPos(1, 64, 1));
        chat("/sidequest claim side_wood", 1);
        assertEquals(1, game.player.m_150109_().count(Items.DIAMOND));
        // The command reward ran as the server for this player: arena got one progress.
        assertTrue(chat("/repeatquest progress arena", 1).contains("1/2"));
        assertTrue(chat("/sidequest accept side_wood", 0).contains("already completed"));

        // Collect: consume_items takes the coal, the repeatable can be accepted again.
        game.give(Items.COAL, 5);
        chat("/repeatquest accept coal", 1);
        chat("/repeatquest claim coal", 1);
        assertEquals(1, game.player.m_150109_().count(Items.COAL));
        assertEquals(4, game.player.m_150109_().count(Items.IRON_INGOT));
        chat("/repeatquest accept coal", 1);

        chat("/dailyquest accept daily_dirt", 1);
        game.place(Blocks.DIRT, new BlockPos(2, 64, 2));
        chat("/dailyquest claim daily_dirt", 1);
        assertTrue(chat("/dailyquest accept daily_dirt", 0).contains("completed this daily quest today"));
    }

    @Test
    void progressShowsEveryActiveQuestOrOneOnEachRoute() {
        assertTrue(chat("/quest progress", 0).contains("You do not have any active quests."));
        chat("/quest accept first_zombie_hunt", 1);
        chat("/repeatquest accept arena", 1);
        // Without a quest id, any route's progress command lists all active quests, including ones
        // from other routes.
        String all = chat("/dailyquest progress", 1);
        assertTrue(all.contains("Active quests:") && all.contains("First Zombie Hunt: 0/5") && all.contains("T arena: 0/2"), all);
        assertTrue(chat("/quest progress first_zombie_hunt", 1).contains("First Zombie Hunt: 0/5 - Kill 5x Zombie"));
        assertTrue(chat("/quest progress nope", 0).contains("I do not have a quest called 'nope'."));
        assertTrue(chat("/repeatquest progress coal", 0).contains("You have not accepted this quest yet."));
    }

    /**
     * /qo custom wave_1 with no amount gives arena 1 of 2, and adding 5 more makes it ready.
     * Made-up types and collect are refused, since collect is read from the inventory. The /qs
     * checks return 1 when the state holds and 0 when it does not. completed_ever flips only after
     * the claim, which gives 3 xp.
     */
    @Test
    void manualObjectivesAndStateChecks() {
        chat("/repeatquest accept arena", 1);
        chat("/qo custom wave_1", 1);
        assertTrue(chat("/qo explode wave_1", 0).contains("Unknown quest objective type: explode"));
        assertTrue(chat("/qo collect coal", 0).contains("update from the player's inventory"));
        assertEquals(1, game.chat("/qs active arena"));
        assertEquals(0, game.chat("/qs ready arena"));
        chat("/questobjective custom wave_1 5", 1);
        assertEquals(1, game.chat("/queststate ready arena"));
        assertEquals(0, game.chat("/qs active arena"));
        assertEquals(1, game.chat("/qs locked second"));
        assertEquals(1, game.chat("/qs available first_zombie_hunt"));
        assertEquals(1, game.chat("/qs not_started first_zombie_hunt"));
        assertEquals(0, game.chat("/qs completed_ever arena"));
        chat("/repeatquest claim arena", 1);
        assertEquals(1, game.chat("/qs completed_ever arena"));
        assertEquals(3, game.player.experience);
    }

    @Test
    void suggestionsOfferEachRoutesIdsPresetsAndEasyNpcTypesFirst() throws IOException {
        // Each route suggests only its own quest ids, in alphabetical order. The list for /quest
        // accept includes example_collect_stone and first_zombie_hunt, which are present without
        // being written here.
        assertEquals(List.of("example_collect_stone", "first_zombie_hunt", "second"), game.suggest("/quest accept "));
        assertEquals(List.of("side_wood"), game.suggest("/sidequest accept "));
        assertEquals(List.of("arena", "coal"), game.suggest("/repeatquest accept "));
        assertEquals(List.of("daily_dirt"), game.suggest("/dailyquest accept "));
        assertEquals(List.of("first_zombie_hunt"), game.suggest("/quest info f"));
        Path preset = ConfigBootstrap.EASYNPC_PRESET_FOLDER.resolve("gate.json");
        Files.writeString(preset, "{\"quests\":[\"arena\"]}");
        // The preset file is deleted in finally, so a failed assertion does not leave it behind
        // for later tests.
        try {
            chat("/qa reload", 1);
            assertEquals(List.of("gate"), game.suggest("/qa applypreset @s "));
        } finally {
            Files.delete(preset);
        }
        List<String> types = game.suggest("/qa spawnquestnpc Bob arena bob ");
        // easy_npc:humanoid must come first among the suggested entity types, ahead of vanilla
        // ones such as minecraft:zombie.
        assertTrue(types.indexOf("easy_npc:humanoid") == 0 && types.contains("minecraft:zombie"), types.toString());
    }
}
