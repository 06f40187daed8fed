/*
 * Drives the quest tracker HUD end to end in a test game. Chat commands and key presses change the
 * settings, then a frame is rendered and its text lines or pixels are checked. Each text line
 * carries an "x,y #colour" prefix before the text. Before and after every test, default HUD
 * settings are loaded from an empty JSON object, so no test inherits another's settings. Results
 * are read back through QuestHudSettings' getters and the stored JSON file, and the edit screen is
 * driven by mouse clicks, drags and widget labels.
 */
package com.beldatia.simplequests.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;

import java.nio.file.Files;

import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** H1-H4: the quest tracker HUD, the /qh commands, the HUD edit screen and the key bindings. */
class QuestHudTest {
    /**
     * The game under test, rebuilt before each test so quests, progress and open screens never
     * carry over.
     */
    private Game game;

    /**
     * Loading "{}" puts the HUD settings back to defaults; the expected coordinates below, such as
     * the header at 243,14 on the right, rest on those defaults.
     */
    @BeforeEach
    void start() {
        game = TestGames.fresh();
        Ui.loadHud("{}");
    }

    /**
     * Closes whatever screen is open and restores the default HUD settings, so the settings file
     * left behind holds defaults.
     */
    @AfterEach
    void defaults() {
        game.mc.m_91152_(null);
        Ui.loadHud("{}");
    }

    /**
     * Renders one frame and joins its drawn text lines; each line starts with its position and
     * ARGB colour, which the assertions match on.
     */
    private String hud() {
        return Ui.text(Ui.frame(game));
    }

    /**
     * Two accepted quests give the tracker the header "Quests (2)", a kill objective at 0/5 and a
     * collect objective at 0/16.
     */
    private void acceptBoth() {
        game.chat("/quest accept first_zombie_hunt");
        game.chat("/quest accept example_collect_stone");
    }

    // H1
    @Test
    void trackerShowsAcceptedQuestsAndFollowsPlay() {
        acceptBoth();
        String hud = hud();
        assertTrue(hud.contains("Quests (2)") && hud.contains("First Zombie Hunt") && hud.contains("0/5") && hud.contains("0/16"), hud);
        game.kill(game.player, game.spawn("minecraft:zombie", 3, 64, 0, null), false);
        game.pickup(Ui.item("minecraft:stone"), 16);
        hud = hud();
        // One zombie kill moves the hunt to 1/5; picking up 16 stone completes the collect quest,
        // whose count is then drawn in colour FF55FF55 with a [Ready] marker.
        assertTrue(hud.contains("1/5") && hud.contains("#FF55FF55 16/16") && hud.contains("[Ready]"), hud);
    }

    @Test
    void settingsChangeWhatTheTrackerDraws() {
        acceptBoth();
        // On the default right side the header sits 4 right and 4 down from the panel origin,
        // which resolves to 239,10.
        assertTrue(hud().contains("243,14 #FFFFD700 Quests (2)"));
        game.chat("/qh max 1");
        // With only one quest shown, the remaining one is summed up as "+1 more".
        assertTrue(hud().contains("+1 more"));
        game.chat("/qh hide");
        String hud = hud();
        // Minimized, the header still shows the count but the quest names are not drawn.
        assertTrue(hud.contains("Quests (2)") && !hud.contains("Stone Collector"), hud);
        game.chat("/qh show");
        game.chat("/qh left");
        assertTrue(hud().contains("12,14 #FFFFD700 Quests (2)"));
        game.chat("/qh width 300");
        // On the left at width 300, the second quest's progress text lands at x 280.
        assertTrue(hud().contains("280,35 #FFFFFFFF 0/16"));
        game.chat("/qh pos 100 50");
        // A custom position puts the panel origin at 100,50, so the header is drawn 4 further in,
        // at 104,54.
        assertTrue(hud().contains("104,54 #FFFFD700 Quests (2)"));
        game.chat("/qh scale 200");
        // Scaling doubles the padded point: (100+4)*2 = 208 and (50+4)*2 = 108.
        assertTrue(hud().contains("208,108 #FFFFD700 Quests (2)"));
        // The panel's padding at (200, 100): darker the higher the opacity.
        game.chat("/qh opacity 100");
        // Only the red channel is compared, at a point inside the scaled panel's padding, read
        // once at full opacity and once at 10%.
        int opaque = Ui.pixel(Ui.frame(game), 201, 101) >> 16;
        game.chat("/qh opacity 10");
        int faint = Ui.pixel(Ui.frame(game), 201, 101) >> 16;
        assertTrue(opaque < faint && faint < 0x3C, opaque + " " + faint);
    }

    // H2
    @Test
    void hudCommandsAnswerAreKeptAcrossARestartAndRefuseOutOfRange() {
        // Nothing tracked, so nothing has read the stored settings yet: a setter keeps them.
        Ui.loadHud("{\"side\":\"left\",\"width\":200,\"scale_percent\":75}");
        game.chat("/qh max 3");
        // The file is written back pretty-printed, with a space after each colon, and holds the
        // new max_shown beside the three stored values.
        String stored = Ui.hudFile();
        assertTrue(stored.contains("\"side\": \"left\"") && stored.contains("\"width\": 200") && stored.contains("\"scale_percent\": 75")
                && stored.contains("\"max_shown\": 3"), stored);
        // Each command must return 1 and answer with its green message, and both /qh and /questhud
        // are accepted. The sequence also leaves a known final state: right side, custom position
        // 20,30, and minimized, because toggle follows show.
        String[][] cases = {
            {"/qh left", "Quest HUD moved to the left."},
            {"/questhud width 200", "Quest HUD width set to 200."},
            {"/qh scale 150", "Quest HUD scale set to 150%."},
            {"/qh max 3", "Quest HUD max shown set to 3."},
            {"/qh opacity 80", "Quest HUD opacity set to 80%."},
            {"/qh iconscale 200", "NPC quest icon scale set to 200%."},
            {"/questhud right", "Quest HUD moved to the right."},
            {"/qh pos 20 30", "Quest HUD position set to 20, 30."},
            {"/qh hide", "Quest HUD minimized."},
            {"/qh show", "Quest HUD shown."},
            {"/qh toggle", "Quest HUD minimized."},
        };
        for (String[] c : cases) {
            String said = TestGames.joined(TestGames.said(() -> assertEquals(1, game.chat(c[0]), c[0])));
            assertTrue(said.contains("<green> " + c[1]), c[0] + ": " + said);
        }
        String file = Ui.hudFile();
        // 521 is one past the highest width: the command returns 0 and the stored file stays
        // exactly as it was.
        assertEquals(0, game.chat("/qh width 521"));
        assertEquals(file, Ui.hudFile());

        // Loading the saved file as on a fresh start must restore every value the commands set.
        Ui.loadHud(file);
        assertEquals("right", QuestHudSettings.side());
        assertEquals(200, QuestHudSettings.width());
        assertEquals(150, QuestHudSettings.scalePercent());
        assertEquals(3, QuestHudSettings.maxShown());
        assertEquals(80, QuestHudSettings.opacityPercent());
        assertEquals(200, QuestHudSettings.npcIconScalePercent());
        assertTrue(QuestHudSettings.customPosition() && QuestHudSettings.minimized());
        assertEquals(20, QuestHudSettings.x());
        assertEquals(30, QuestHudSettings.y());
    }

    @Test
    void settingsFileLoadClampsKeepsDefaultsAndSurvivesBrokenFiles() throws Exception {
        // " LEFT " is trimmed and lowercased to left, width 9999 clamps to 520, max_shown 0 to 1,
        // opacity 5 to 10, icon scale 50 to 100 and x -5 to 0, while the absent scale_percent
        // keeps 100.
        Ui.loadHud("{\"side\":\" LEFT \",\"width\":9999,\"max_shown\":0,\"opacity_percent\":5,\"npc_icon_scale_percent\":50,\"x\":-5,\"minimized\":true}");
        assertEquals("left", QuestHudSettings.side());
        assertEquals(520, QuestHudSettings.width());
        assertEquals(1, QuestHudSettings.maxShown());
        assertEquals(10, QuestHudSettings.opacityPercent());
        assertEquals(100, QuestHudSettings.npcIconScalePercent());
        assertEquals(0, QuestHudSettings.x());
        assertTrue(QuestHudSettings.minimized());
        assertEquals(100, QuestHudSettings.scalePercent());
        // An unknown side falls back to the default, right.
        Ui.loadHud("{\"side\":\"up\"}");
        assertEquals("right", QuestHudSettings.side());
        // A bad value stops the load there: what came before it is kept.
        Ui.loadHud("{\"width\":200,\"scale_percent\":\"big\",\"max_shown\":2}");
        assertEquals(200, QuestHudSettings.width());
        assertEquals(100, QuestHudSettings.scalePercent());
        // max_shown 2 comes after the bad scale value, so it is never read and the default 5
        // stays.
        assertEquals(5, QuestHudSettings.maxShown());
        // Unparsable text, an empty file and a JSON array all leave the defaults in place, such as
        // width 180.
        for (String broken : new String[] {"{not json", "", "[1,2]"}) {
            Ui.loadHud(broken);
            assertEquals(180, QuestHudSettings.width(), broken);
        }
        // With the file deleted, loading writes a new one holding the defaults.
        Ui.loadHud(null);
        QuestHudSettings.load();
        assertTrue(Files.readString(Ui.HUD_FILE).contains("\"width\": 180"));
    }

    // H3
    @Test
    void editScreenOpensAndWorksByMouse() {
        // "/qh edit" opens the edit screen; after escape, the K key opens it again because no
        // other screen is open.
        game.chat("/qh edit");
        assertInstanceOf(QuestHudEditScreen.class, game.mc.f_91080_);
        game.key("escape");
        game.key("K");
        assertInstanceOf(QuestHudEditScreen.class, game.mc.f_91080_);
        // With no quest accepted, the editor previews sample quests, among them a daily, a
        // repeatable and a ready one.
        String shown = hud();
        assertTrue(shown.contains("Daily Example") && shown.contains("Repeatable Example") && shown.contains("[Ready]"), shown);

        // The preview sits at 239,10; grabbed at 300,20 and dropped at 200,100.
        game.click(300, 20);
        game.drag(250, 60);
        game.drag(200, 100);
        game.release(200, 100);
        // Moving the grab point by -100,+80 moves the origin from 239,10 to 139,90 and marks the
        // position as custom.
        assertTrue(QuestHudSettings.customPosition());
        assertEquals(139, QuestHudSettings.x());
        assertEquals(90, QuestHudSettings.y());
        // The preview counts three quests, and its header follows the new origin plus 4: 143,94.
        assertTrue(hud().contains("143,94 #FFFFD700 Quests (3)"));
        Ui.click(game, "Reset position");
        assertFalse(QuestHudSettings.customPosition());
        // Reset drops the custom position, so the origin resolves to the default right-side 239
        // again.
        assertEquals(239, QuestHudSettings.resolvedX(Game.GUI_WIDTH));

        // A click at the middle of the Width slider's track sets width 320, and the slider's label
        // shows the new value.
        Ui.slide(game, "Width", 0.5);
        assertEquals(320, QuestHudSettings.width());
        assertTrue(Ui.labels(game).contains("Width: 320"));
        Ui.click(game, "Left preset");
        assertEquals("left", QuestHudSettings.side());
        Ui.click(game, "Right preset");
        assertEquals("right", QuestHudSettings.side());
        Ui.click(game, "Done");
        // Done closes the editor, leaving no screen open.
        assertNull(game.mc.f_91080_);
    }

    @Test
    void draggingClampsToTheScreen() {
        game.chat("/qh scale 200");
        game.chat("/qh left");

        // At 200% the preview covers GUI 16..376 x 20..; dragged far past the corner it stops at
        // the scaled screen (213 x 120) less its width and 18.
        game.chat("/qh edit");
        // The press at 30,30 lands inside the scaled preview, so it starts a drag.
        game.click(30, 30);
        game.drag(426, 239);
        game.release(426, 239);
        // Clamped in unscaled units: 213 - 180 = 33 for x and 120 - 18 = 102 for y.
        assertEquals(33, QuestHudSettings.x());
        assertEquals(102, QuestHudSettings.y());
        // A press beside the tracker starts no drag.
        game.click(5, 235);
        game.drag(200, 200);
        // The position stays at the clamped 33,102.
        assertEquals(33, QuestHudSettings.resolvedX(Game.GUI_WIDTH));
        assertEquals(102, QuestHudSettings.resolvedY());
    }

    // H4
    @Test
    void keysToggleTheTrackerAndOpenTheEditorOnlyWithoutAScreen() {
        game.chat("/quest accept first_zombie_hunt");
        // J minimizes the tracker, and a second J restores it.
        game.key("J");
        assertFalse(hud().contains("First Zombie Hunt"));
        game.key("J");
        assertTrue(hud().contains("First Zombie Hunt"));
        game.chat("/qa editor");
        // While the quest editor is open, K leaves that screen in place; only after escape does it
        // open the HUD editor.
        game.key("K");
        assertInstanceOf(QuestEditorScreen.class, game.mc.f_91080_);
        game.key("escape");
        game.key("K");
        assertInstanceOf(QuestHudEditScreen.class, game.mc.f_91080_);
    }
}
