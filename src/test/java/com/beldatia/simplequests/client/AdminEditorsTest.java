/*
 * Checks the quest, EasyNPC routing and dialogue appearance editors end to end. Each test starts a
 * fresh game, then either fills a screen through Ui by label and clicks its button, or sends the
 * save packet straight to the server with send. It then checks the chat lines, the JSON files
 * written under the config folders and the server's saved dialogue data. Tests that switch to
 * permission level 0 expect silence and no file, and cleanUp closes any open screen and deletes
 * every file a test may have written.
 */
package com.beldatia.simplequests.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;
import com.beldatia.simplequests.config.ConfigBootstrap;
import com.beldatia.simplequests.data.DialogueStyleSavedData;
import com.beldatia.simplequests.network.SaveDialogueStylePacket;
import com.beldatia.simplequests.network.SaveEasyNpcDialogConfigPacket;
import com.beldatia.simplequests.network.SaveQuestEditorPacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** A5-A7: the quest editor, the EasyNPC routing editor and the dialogue appearance editor. */
class AdminEditorsTest {
    private static final Path QUESTS = ConfigBootstrap.QUEST_FOLDER;
    private static final Path DIALOGS = ConfigBootstrap.EASYNPC_DIALOG_FOLDER;
    /**
     * Replaced in start before each test, so no test sees another's world or messages.
     */
    private Game game;

    @BeforeEach
    void start() {
        game = TestGames.fresh();
    }

    @AfterEach
    void cleanUp() throws Exception {
        // Passing null closes any screen a test left open, so the next test starts with none.
        game.mc.m_91152_(null);
        // These files lie outside the test folder that TestGames.reset clears, so they are removed
        // here; deleteIfExists lets tests that wrote none of them pass through.
        for (Path p : List.of(QUESTS.resolve("ztest_wolf.json"), QUESTS.resolve("ztest_talk.json"), QUESTS.resolve("ztest_odd.json"),
                QUESTS.resolve("ztest_nonop.json"), DIALOGS.resolve("ztest_guard_routes.json"), DIALOGS.resolve("first_zombie_hunt_dialogs.json"))) {
            Files.deleteIfExists(p);
        }
    }

    /**
     * Sends as the client, lets drain process it on the server, and returns every line said
     * meanwhile joined by newlines; an empty string means the server said nothing.
     */
    private String send(Object packet) {
        return TestGames.joined(TestGames.said(() -> {
            SimpleQuestsNetwork.CHANNEL.sendToServer(packet);
            game.drain();
        }));
    }

    /**
     * Leaves title, description, requirements, reward item and command blank, with consume on,
     * reward count 1 and XP 0, so only the arguments vary.
     */
    private static SaveQuestEditorPacket quest(String id, String category, String type, String target, int amount) {
        return new SaveQuestEditorPacket(id, "", "", category, type, target, amount, true, "", "", 1, 0, "");
    }

    private static SaveEasyNpcDialogConfigPacket routing(String configId, String npc, String quest) {
        return new SaveEasyNpcDialogConfigPacket(configId, npc, quest, "", "o", "a", "c", "d");
    }

    // A5
    @Test
    void questEditorSaveWritesAQuestThatCanBeAccepted() throws Exception {
        // The command opens the screen directly on the client, which the next assertion relies on.
        game.chat("/qa editor");
        assertInstanceOf(QuestEditorScreen.class, game.mc.f_91080_);
        Ui.type(game, "Quest id", "ztest_wolf");
        Ui.type(game, "Title", "Wolf Hunt");
        Ui.type(game, "Category", "side");
        Ui.type(game, "Type", "kill");
        Ui.type(game, "Target", "minecraft:wolf");
        Ui.type(game, "Amount", "2");
        Ui.type(game, "Reward XP", "10");
        // The screen stays open after saving, so only the chat line and the file show the result.
        String said = TestGames.joined(TestGames.said(() -> Ui.click(game, "Save quest")));
        assertTrue(said.contains("Saved quest 'ztest_wolf' to ztest_wolf.json"), said);
        String json = Files.readString(QUESTS.resolve("ztest_wolf.json"));
        // The written JSON puts a space after each colon, which the contains checks depend on.
        assertTrue(json.contains("\"category\": \"side\"") && json.contains("\"target\": \"minecraft:wolf\"") && json.contains("\"amount\": 2"), json);
        // Accepting works straight away because the server reloads quests after saving.
        assertEquals(1, game.chat("/sidequest accept ztest_wolf"));
        // The amount of 2 reaches the client through the server's tracker sync, not from the
        // screen.
        assertTrue(ClientQuestTrackerState.entries().stream().anyMatch(e -> e.questId().equals("ztest_wolf") && e.amount() == 2));
    }

    @Test
    void questEditorPacketIsCheckedOnTheServer() throws Exception {
        // An id that is blank after trimming is refused before any other check.
        assertTrue(send(quest("  ", "", "", "", 1)).contains("Quest id cannot be blank."));
        assertTrue(send(quest("Bad Id!", "", "", "", 1)).contains("Quest id may only use lowercase letters"));
        // Unknown category and type fall back to normal and kill; the amount is at least 1.
        send(quest("ztest_odd", "nonsense", "nonsense", "", -3));
        // Out-of-range input is corrected rather than refused: nonsense category and type become
        // normal and kill, the blank target becomes minecraft:zombie, and -3 becomes 1.
        String odd = Files.readString(QUESTS.resolve("ztest_odd.json"));
        assertTrue(odd.contains("\"category\": \"normal\"") && odd.contains("\"type\": \"kill\"") && odd.contains("\"target\": \"minecraft:zombie\"")
                && odd.contains("\"amount\": 1"), odd);
        // A talk quest's target UUID binds that entity and stores its name.
        Entity bob = game.spawn("minecraft:villager", 2, 64, 2, "Bob");
        // Even with amount 5, the saved talk quest holds amount 1, as asserted below.
        send(quest("ztest_talk", "", "talk", bob.m_20148_().toString(), 5));
        String talk = Files.readString(QUESTS.resolve("ztest_talk.json"));
        assertTrue(talk.contains("\"target_name\": \"Bob\"") && talk.contains("\"target_binding\": \"entity_persistent\"") && talk.contains("\"amount\": 1"), talk);
        // At level 0 the packet is ignored: nothing is said and no file appears.
        game.op(0);
        assertEquals("", send(quest("ztest_nonop", "", "", "", 1)));
        assertFalse(Files.exists(QUESTS.resolve("ztest_nonop.json")));
    }

    // A6
    @Test
    void dialogEditorFillsFromPrefixAndSavesTheRouting() throws Exception {
        game.chat("/qa dialogeditor");
        assertInstanceOf(EasyNpcDialogEditorScreen.class, game.mc.f_91080_);
        Ui.type(game, "Auto-fill prefix", "ztest_guard");
        Ui.click(game, "Fill from prefix");
        // Each name is the prefix plus a fixed suffix, here ztest_guard plus _routes, _offer,
        // _active, _claim and _done.
        assertEquals("ztest_guard_routes", Ui.value(game, "Config id"));
        assertEquals("ztest_guard_offer", Ui.value(game, "Offer dialog"));
        assertEquals("ztest_guard_active", Ui.value(game, "Active dialog"));
        assertEquals("ztest_guard_claim", Ui.value(game, "Claim/ready dialog"));
        assertEquals("ztest_guard_done", Ui.value(game, "Done dialog"));
        Ui.type(game, "EasyNPC name", "Guard");
        Ui.type(game, "Quest id", "first_zombie_hunt");
        // The claim dialog and the available state asserted below come from the filled fields, not
        // from typing.
        String said = TestGames.joined(TestGames.said(() -> Ui.click(game, "Save routing config")));
        assertTrue(said.contains("Saved EasyNPC quest dialog config 'ztest_guard_routes.json'"), said);
        String json = Files.readString(DIALOGS.resolve("ztest_guard_routes.json"));
        assertTrue(json.contains("\"npc_name\": \"Guard\"") && json.contains("\"dialog\": \"ztest_guard_claim\"") && json.contains("\"state\": \"available\""), json);
    }

    @Test
    void routingPacketRefusesBlankOrUnknownInputAndNonOps() {
        // Each refusal names its reason, and none of the three writes the routing file.
        assertTrue(send(routing("ztest_guard_routes", " ", "first_zombie_hunt")).contains("NPC name cannot be blank."));
        assertTrue(send(routing("ztest_guard_routes", "Guard", " ")).contains("Quest id cannot be blank."));
        assertTrue(send(routing("ztest_guard_routes", "Guard", "no_such_quest")).contains("Unknown quest id: no_such_quest"));
        assertFalse(Files.exists(DIALOGS.resolve("ztest_guard_routes.json")));
        // A blank config id is made from the quest id.
        assertTrue(send(routing("", "Guard", "first_zombie_hunt")).contains("'first_zombie_hunt_dialogs.json'"));
        game.op(0);
        assertEquals("", send(routing("ztest_guard_routes", "Guard", "first_zombie_hunt")));
        assertFalse(Files.exists(DIALOGS.resolve("ztest_guard_routes.json")));
    }

    // A7
    @Test
    void dialogueStyleEditorPreviewsSavesCancelsAndResets() {
        // Stored values are set before opening, so the screen's labels must show 10, 20 and 30.
        DialogueStyleSavedData data = DialogueStyleSavedData.get(game.server);
        data.set(10, 20, 30);
        game.chat("/qa dialoguestyle");
        assertInstanceOf(DialogueStyleEditorScreen.class, game.mc.f_91080_);
        assertTrue(Ui.labels(game).containsAll(List.of("Dialogue box opacity: 10%", "Choices box opacity: 20%", "Background dim: 30%")));
        // A frame is captured before sliding so the preview can be compared without saving.
        GuiGraphics before = Ui.frame(game);
        Ui.slide(game, "Background dim", 1);
        // The slider change alone alters the drawn frame: the pixel at (1, 1) goes from nonzero to
        // zero.
        assertTrue(Ui.pixel(before, 1, 1) != 0 && Ui.pixel(Ui.frame(game), 1, 1) == 0);
        String said = TestGames.joined(TestGames.said(() -> Ui.click(game, "Save for server")));
        assertTrue(said.contains("Saved dialogue appearance: dialogue 10%, choices 20%, screen dim 100%."), said);
        assertEquals(100, data.screenDim());
        // Saving closes the screen as well as storing 100 for the dim.
        assertNull(game.mc.f_91080_);

        game.chat("/qa dialoguestyle");
        Ui.click(game, "Reset defaults");
        // Reset only changes the screen's values; Cancel then closes it and leaves the saved 10
        // and 100 in place.
        assertTrue(Ui.labels(game).containsAll(List.of("Dialogue box opacity: 72%", "Choices box opacity: 48%", "Background dim: 12%")));
        Ui.click(game, "Cancel");
        assertNull(game.mc.f_91080_);
        assertEquals(10, data.dialogueOpacity());
        assertEquals(100, data.screenDim());
    }

    @Test
    void dialogueStylePacketIsClampedSyncedAndRefusedForNonOps() {
        DialogueStyleSavedData data = DialogueStyleSavedData.get(game.server);
        // Out-of-range values are clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        send(new SaveDialogueStylePacket(150, -5, 40));
        assertEquals(List.of(100, 0, 40), List.of(data.dialogueOpacity(), data.choicesOpacity(), data.screenDim()));
        // The client only hears of it through the server's sync.
        assertEquals(List.of(100, 0, 40), List.of(DialogueStyleSettings.dialogueOpacityPercent(), DialogueStyleSettings.choicesOpacityPercent(),
                DialogueStyleSettings.screenDimPercent()));
        // After dropping to level 0, the packet is ignored and the stored opacity stays 100.
        game.op(0);
        assertEquals("", send(new SaveDialogueStylePacket(1, 2, 3)));
        assertEquals(100, data.dialogueOpacity());
    }
}
