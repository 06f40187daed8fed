/*
 * Checks the server-side data path: the config folder tree and its example files, quest loading
 * from config JSON, and saving quest records and dialogue style across a restart. It also checks
 * what the client receives at login and through the periodic NPC icon updates. Each test builds a
 * game through TestGames, makes changes with chat commands or packets, and reads the results from
 * chat replies, files or the client-side state holders.
 */
package com.beldatia.simplequests.data;

import static com.beldatia.simplequests.TestGames.file;
import static com.beldatia.simplequests.TestGames.joined;
import static com.beldatia.simplequests.TestGames.quest;
import static com.beldatia.simplequests.TestGames.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;
import com.beldatia.simplequests.client.ClientNpcQuestIconState;
import com.beldatia.simplequests.client.ClientQuestTrackerState;
import com.beldatia.simplequests.client.DialogueStyleSettings;
import com.beldatia.simplequests.config.ConfigBootstrap;
import com.beldatia.simplequests.network.SaveDialogueStylePacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * Jobs D1-D4: config bootstrap, quest loading, persistence and login sync.
 */
class QuestDataTest {

    @Test
    void bootstrapCreatesTheConfigTreeWithoutOverwriting() throws Exception {
        // Starting a fresh game runs the bootstrap that creates the config, quest and EasyNPC
        // folders.
        Game game = TestGames.fresh();
        Path readme = ConfigBootstrap.CONFIG_FOLDER.resolve("README.txt");
        Path example = ConfigBootstrap.QUEST_FOLDER.resolve("example_kill_quest.json.example");
        assertTrue(Files.isDirectory(ConfigBootstrap.EASYNPC_DIALOG_FOLDER) && Files.isDirectory(ConfigBootstrap.EASYNPC_PRESET_FOLDER));
        assertTrue(Files.exists(ConfigBootstrap.EASYNPC_PRESET_FOLDER.resolve("example_guard_preset.json.example")));
        // A user-edited README and a deleted example test the two rules of a reload: existing
        // files are left alone and missing ones are written again.
        Files.writeString(readme, "my notes");
        Files.delete(example);
        game.chat("/qa reload");
        assertEquals("my notes", Files.readString(readme));
        assertTrue(Files.exists(example));
        // Examples are not loaded as quests.
        assertFalse(joined(said(() -> game.chat("/quest list"))).contains("kill_skeletons"));
    }

    @Test
    void configQuestsWinOverBuiltInOnesAndBadFilesAreSkipped() {
        // Reset before writing quest files, so the next start loads only these.
        TestGames.reset();
        // A config quest reusing the built-in id first_zombie_hunt replaces the built-in one in
        // the list.
        quest("first_zombie_hunt", "normal", "kill", "minecraft:zombie", 2, "");
        quest("bad_type", "normal", "fly", "x", 1, "");
        quest("bad_category", "weekly", "custom", "x", 1, "");
        file("broken.json", "{\"id\": ");
        file("NoCaps.json", "{\"id\":\"nocaps\",\"type\":\"custom\",\"target\":\"x\"}");
        file("no_type.json", "{\"id\":\"no_type\",\"target\":\"x\"}");
        // With no id, the quest is named after its path and listed as
        // simplequests:test/fallback_id.
        file("fallback_id.json", "{\"type\":\"custom\",\"target\":\"x\",\"category\":\"side\"}");
        Game game = Game.start();
        String list = joined(said(() -> game.chat("/quest list")));
        assertTrue(list.contains("first_zombie_hunt - T first_zombie_hunt [normal]"), list);
        assertTrue(list.contains("example_collect_stone - Stone Collector"), list);
        assertTrue(list.contains("simplequests:test/fallback_id"), list);
        // An unknown type, an unknown category, truncated JSON, the file named with capitals and a
        // missing type each keep their file out of the list.
        for (String skipped : new String[] {"bad_type", "bad_category", "broken", "nocaps", "no_type"}) {
            assertFalse(list.contains(skipped), skipped);
        }
    }

    @Test
    void recordsAndDialogueStyleSurviveARestartAndReachTheClientAtLogin() {
        Game game = TestGames.fresh();
        game.chat("/quest accept example_collect_stone");
        game.chat("/quest accept first_zombie_hunt");
        game.chat("/qa giveprogress @s first_zombie_hunt 2");
        // The packet is only handled once drain runs, before the game quits.
        SimpleQuestsNetwork.CHANNEL.sendToServer(new SaveDialogueStylePacket(60, 40, 20));
        game.drain();
        game.quit();

        // The client values and tracker entries are overwritten before the restart, so the
        // assertions pass only if login sends the saved ones back.
        DialogueStyleSettings.set(72, 48, 12);
        ClientQuestTrackerState.setEntries(java.util.List.of());
        Game again = Game.start();
        assertEquals(2, ClientQuestTrackerState.entries().size());
        assertTrue(joined(said(() -> again.chat("/quest progress first_zombie_hunt"))).contains("2/5"));
        assertEquals(60, DialogueStyleSettings.dialogueOpacityPercent());
        assertEquals(40, DialogueStyleSettings.choicesOpacityPercent());
        assertEquals(20, DialogueStyleSettings.screenDimPercent());
    }

    @Test
    void questIconsAreResentEveryTwentyTicks() {
        Game game = TestGames.fresh();
        game.chat("/qa makedialogconfig Guard first_zombie_hunt guard");
        Entity npc = game.spawn("easy_npc:humanoid", 2, 64, 2, "Guard");
        UUID id = npc.m_20148_();
        // One tick is not enough for an icon to arrive; within 20 ticks the guard's offer shows as
        // "!".
        game.tick(1);
        assertTrue(ClientNpcQuestIconState.get(id).isEmpty());
        game.tick(20);
        assertEquals("!", ClientNpcQuestIconState.get(id).orElseThrow().symbol());
    }
}
