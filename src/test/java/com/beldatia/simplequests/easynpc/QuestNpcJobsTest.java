/*
 * Tests each EasyNPC job of the quest mod end to end, through chat commands, clicks, key presses
 * and drawn frames. Every test begins with NpcWorld.start(), so the three quests are loaded and no
 * routes or presets from earlier tests remain. The tests check the dialogs and routing files that
 * the admin commands create, how dialogs follow a quest from offer to done, the quest icon and
 * interact prompt drawn in the world, and how the dialogue screen types out pages and runs a
 * choice. Chat lines and sounds are caught with said and joined, and command results are checked
 * by their return value, 1 for success and 0 for refusal.
 */
package com.beldatia.simplequests.easynpc;

import static com.beldatia.simplequests.TestGames.joined;
import static com.beldatia.simplequests.TestGames.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;
import com.beldatia.simplequests.client.DialogueStyleSettings;

import de.markusbordihn.easynpc.client.screen.dialog.DialogScreen;
import de.markusbordihn.easynpc.data.action.ActionDataEntry;
import de.markusbordihn.easynpc.data.dialog.DialogButtonEntry;
import de.markusbordihn.easynpc.entity.EasyNPCEntity;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import standin.Frame;
import standin.Game;

/** One test per EasyNPC job (N1-N9), each driven as the console drives the game. */
class QuestNpcJobsTest {

    /**
     * An unknown quest id returns 0 and spawns nothing. A known quest gives five dialogs, one per
     * state plus locked, and the offer dialog's Accept button runs the accept command at
     * permission level 2. The route file is keyed by the new NPC's m_20148_() value.
     */
    @Test
    void n1SpawnQuestNpcGivesDialogsButtonsAndUuidRoute() {
        Game g = NpcWorld.start();
        assertEquals(0, g.chat("/qa spawnquestnpc Guard no_quest guard"));
        assertNull(NpcWorld.named(g, "Guard"));
        assertEquals(1, g.chat("/qa spawnquestnpc Guard guard_patrol guard"));
        Entity npc = NpcWorld.named(g, "Guard");
        assertEquals(List.of("guard_offer", "guard_active", "guard_claim", "guard_done", "guard_locked"), NpcWorld.labels(npc));
        // The first value of the dialog map is taken as the offer dialog, which matches the label
        // order asserted just above.
        List<DialogButtonEntry> offer = ((EasyNPCEntity) npc).getEasyNPCDialogData().getDialogs().values().iterator().next().getDialogButtons();
        assertEquals("Accept", offer.get(0).getName());
        ActionDataEntry accept = offer.get(0).getActionDataSet().getEntries().get(0);
        assertEquals("sidequest accept guard_patrol", accept.getCommand());
        assertEquals(2, accept.getPermissionLevel());
        assertEquals("Deny", offer.get(1).getName());
        String route = NpcWorld.read(NpcWorld.ROUTES.resolve("guard_dialogs.json"));
        assertTrue(route.contains("\"npc_uuid\": \"" + npc.m_20148_() + "\""), route);
        // A mistyped entity type falls back to the EasyNPC humanoid.
        assertEquals(1, g.chat("/qa spawnquestnpc Bob guard_patrol bob minecraft:zombi"));
        assertInstanceOf(EasyNPCEntity.class, NpcWorld.named(g, "Bob"));
    }

    /**
     * Running the command a second time on the same NPC, addressed by m_20148_() instead of a
     * selector, creates 0 dialogs, so the NPC still has exactly 5. A zombie is refused with return
     * 0, and no routing file is written for it.
     */
    @Test
    void n2CreateDialogsOnExistingNpcAddsNoDuplicates() {
        Game g = NpcWorld.start();
        Entity smith = g.spawn("easy_npc:humanoid", 3, 64, 3, "Smith");
        g.spawn("minecraft:zombie", 6, 64, 6, "Zed");
        assertTrue(joined(said(() -> g.chat("/qa createeasynpcdialogs @e[name=Smith,limit=1] guard_patrol smith"))).contains("Created 5 EasyNPC dialog(s) on Smith"));
        assertTrue(joined(said(() -> g.chat("/qa createeasynpcdialogs " + smith.m_20148_() + " guard_patrol smith"))).contains("Created 0 EasyNPC dialog(s)"));
        assertEquals(5, NpcWorld.labels(smith).size());
        String refused = joined(said(() -> assertEquals(0, g.chat("/qa createeasynpcdialogs @e[type=minecraft:zombie,limit=1] guard_patrol zed"))));
        assertTrue(refused.contains("Make sure the target is an EasyNPC"), refused);
        assertFalse(Files.exists(NpcWorld.ROUTES.resolve("zed_dialogs.json")));
    }

    /**
     * makedialogconfig only writes a routing file for dialogs that already exist. The capitalised
     * prefix "Smith" still yields lowercase labels, and the route selects by npc_name with no
     * npc_uuid, so right-clicking the NPC opens the offer dialog.
     */
    @Test
    void n3NameRoutingOpensTheNamedNpcsDialog() {
        Game g = NpcWorld.start();
        Entity smith = g.spawn("easy_npc:humanoid", 2, 64, 2, "Smith");
        g.chat("/qa createeasynpcdialogs @e[name=Smith,limit=1] guard_patrol smith");
        // An unknown quest returns 0 before any file is written.
        assertEquals(0, g.chat("/qa makedialogconfig Smith no_quest smith"));
        String made = joined(said(() -> assertEquals(1, g.chat("/qa makedialogconfig Smith guard_patrol Smith"))));
        assertTrue(made.contains("with labels smith_offer, smith_active, smith_claim, smith_done."), made);
        String route = NpcWorld.read(NpcWorld.ROUTES.resolve("smith_dialogs.json"));
        assertTrue(route.contains("\"npc_name\": \"Smith\"") && !route.contains("npc_uuid"), route);
        assertTrue(joined(said(() -> g.interact(smith))).contains("[dialog] Smith: Walk the wall twice. [Accept] [Deny]"));
    }

    /**
     * The preset lists three entries. guard_patrol takes the label prefix gate_keeper_1, taken
     * from the preset id "Gate Keeper" and the entry's position; wall_repair uses its own prefix
     * "wall"; and no_quest is missing. That gives 2 quests × 5 dialogs = 10 dialogs and 2 route
     * files, with 1 missing quest. The preset is then applied by the name Gate_Keeper.
     */
    @Test
    void n4ApplyPresetFromJsonFile() {
        Game g = NpcWorld.start();
        NpcWorld.write(NpcWorld.PRESETS.resolve("gate.json"),
                "{\"id\":\"Gate Keeper\",\"quests\":[\"guard_patrol\",{\"quest\":\"wall_repair\",\"prefix\":\"wall\"},\"no_quest\"]}");
        // Presets are read on reload, so the file written above is only seen after this command.
        g.chat("/qa reload");
        Entity porter = g.spawn("easy_npc:humanoid", 2, 64, 2, "Porter");
        String text = joined(said(() -> assertEquals(1, g.chat("/qa applypreset @e[name=Porter,limit=1] Gate_Keeper"))));
        assertTrue(text.contains("2 quest(s), 10 new dialog(s), 2 route file(s). Missing quests: 1."), text);
        assertTrue(NpcWorld.labels(porter).containsAll(List.of("gate_keeper_1_offer", "wall_offer")));
        assertTrue(joined(said(() -> g.chat("/qa applypreset @e[name=Porter,limit=1] nope"))).contains("Unknown EasyNPC preset: nope"));
    }

    /**
     * This preset has no id, so the name passed to the command is its file name, gate, and its
     * labels are gate_1_... and gate_2_.... An unknown preset returns 0 and leaves no entity
     * behind.
     */
    @Test
    void n5SpawnPresetNpc() {
        Game g = NpcWorld.start();
        NpcWorld.write(NpcWorld.PRESETS.resolve("gate.json"), "{\"quests\":[\"guard_patrol\",\"wall_repair\"]}");
        g.chat("/qa reload");
        assertEquals(0, g.chat("/qa spawnpresetnpc Porter nope"));
        assertNull(NpcWorld.named(g, "Porter"));
        assertEquals(1, g.chat("/qa spawnpresetnpc Porter gate"));
        assertTrue(NpcWorld.labels(NpcWorld.named(g, "Porter")).containsAll(List.of("gate_1_claim", "gate_2_offer")));
    }

    /**
     * Follows guard_patrol through its states by right-clicking and pressing the first button each
     * time. Offer leads to Accept. Active leads to Complete, after which progress is 1/2. One
     * custom patrol progress makes it ready, Claim gives the 20 xp reward, and done shows only
     * Close. Each dialog comes with its own voice line.
     */
    @Test
    void n6DialogsFollowTheQuestFromOfferToDoneWithVoiceLines() {
        Game g = NpcWorld.start();
        g.chat("/qa spawnquestnpc Guard guard_patrol guard");
        Entity guard = NpcWorld.named(g, "Guard");
        List<String> click = said(() -> g.interact(guard));
        String offer = joined(click);
        assertTrue(offer.contains("[dialog] Guard: Walk the wall twice. [Accept] [Deny]") && offer.contains("[sound] drakora:guard_offer"), offer);
        // One right-click opens the dialog once and plays its voice line once.
        assertEquals(2, click.stream().filter(line -> line.startsWith("[dialog]") || line.startsWith("[sound]")).count(), offer);
        NpcWorld.choose(g, 0);
        String active = joined(said(() -> g.interact(guard)));
        assertTrue(active.contains("Guard: Complete the task, then return for your due. [Complete] [Deny]") && active.contains("drakora:guard_active"), active);
        NpcWorld.choose(g, 0);
        assertTrue(joined(said(() -> g.chat("/quest progress"))).contains("Guard Patrol: 1/2"));
        g.chat("/qo custom patrol 1");
        String ready = joined(said(() -> g.interact(guard)));
        assertTrue(ready.contains("Guard: Well done.") && ready.contains("[Claim] [Deny]") && ready.contains("drakora:guard_claim"), ready);
        NpcWorld.choose(g, 0);
        assertEquals(20, g.player.experience);
        String done = joined(said(() -> g.interact(guard)));
        assertTrue(done.contains("Guard: Your mark is made. This task is finished. [Close]") && done.contains("drakora:guard_done"), done);
    }

    /**
     * Twenty ticks after spawning and moving the player, the frame draws "!" in colour 0xFFC77DFF,
     * above and to the right of the name "Guard". After accepting and reaching 2/2 progress, the
     * icon becomes "?".
     */
    @Test
    void n7QuestIconAboveTheNameTag() {
        Game g = NpcWorld.start();
        g.chat("/qa spawnquestnpc Guard guard_patrol guard");
        g.tp(0.5, 64, -4);
        g.tick(20);
        List<GuiGraphics.Text> texts = g.frame(null).drawnTexts();
        GuiGraphics.Text icon = texts.stream().filter(t -> t.text().equals("!")).findFirst().orElseThrow();
        GuiGraphics.Text name = texts.stream().filter(t -> t.text().equals("Guard")).findFirst().orElseThrow();
        assertEquals(0xFFC77DFF, icon.argb());
        assertTrue(icon.y() < name.y() && icon.x() > name.x(), icon + " / " + name);
        // The icon hangs on the name-tag event, which comes for an NPC whose name tag is hidden too.
        NpcWorld.named(g, "Guard").m_20340_(false);
        List<String> hidden = g.frame(null).texts();
        assertTrue(hidden.contains("!") && !hidden.contains("Guard"), hidden.toString());
        g.chat("/sidequest accept guard_patrol");
        g.chat("/qo custom patrol 2");
        // The icon only changes after ticks have passed, so the test waits twenty ticks before it
        // draws the next frame.
        g.tick(20);
        assertTrue(g.frame(null).texts().contains("?"));
    }

    /**
     * Near the spawned Guard, a frame drawn after 120 ms shows "[R] Interact", and R opens the
     * offer dialog in a DialogScreen. After the player moves to (0.5, 64, -0.5), the prompt is
     * gone, R says nothing and f_91080_ stays null.
     */
    @Test
    void n8InteractPromptAndRKey() {
        Game g = NpcWorld.start();
        g.chat("/qa spawnquestnpc Guard guard_patrol guard");
        g.waitMillis(120);
        assertTrue(NpcWorld.frame(g).contains("[R] Interact"));
        assertTrue(joined(said(() -> g.key("R"))).contains("[dialog] Guard: Walk the wall twice."));
        assertTrue(g.mc.f_91080_ instanceof DialogScreen);
        // Escape closes the dialog before moving, so the later null check on f_91080_ tests only
        // R.
        g.key("escape");
        g.tp(0.5, 64, -0.5);
        g.waitMillis(120);
        assertFalse(NpcWorld.frame(g).contains("[R] Interact"));
        assertTrue(said(() -> g.key("R")).isEmpty());
        assertNull(g.mc.f_91080_);
    }

    /**
     * The player looks away and then opens a long lore text. While the dialog is open, the
     * crosshair overlay event is cancelled, and the text stays hidden until a click reveals page 1
     * of 3. Clicking (398, 214) and then (1, 1) turns to the next page and reveals it. Close
     * appears on the last page after 450 ms.
     */
    @Test
    void n9RpgDialogueTypesPagesAndRunsTheChoice() {
        Game g = NpcWorld.start();
        Entity sage = g.spawn("easy_npc:humanoid", 3, 64, 3, "Sage");
        g.addNpcDialog(sage, "lore", "The old wall stood for three hundred winters before the first breach. Every guard who walks "
                + "it learns the names of the fallen, and every stone carries a mark. Ask me again when the patrol is done, and I will tell you how the gate was won.");
        g.look(10, 64, -5);
        g.interact(sage);
        // EVENT_BUS.post returns true when a listener cancelled the event, which proves the
        // crosshair is suppressed.
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(null, VanillaGuiOverlay.CROSSHAIR.type())));
        assertFalse(NpcWorld.frame(g).contains("The old wall stood for three hundred winters before the"));
        g.click(1, 1);
        String page1 = NpcWorld.frame(g);
        assertTrue(page1.contains("The old wall stood for three hundred winters before the") && page1.contains("1/3") && !page1.contains("Close"), page1);
        for (int page = 2; page <= 3; page++) {
            g.click(398, 214);
            g.click(1, 1);
            assertTrue(NpcWorld.frame(g).contains(page + "/3"));
        }
        g.waitMillis(450);
        // The style settings change what is drawn behind the dialogue. With 100, 100, 100, the
        // pixels at (0, 0) and (200, 400) are 0xFF000000 and 0xFF101010. With 0, 0, 0, both are
        // Frame.BACKDROP, meaning nothing is drawn over them. The values 72, 48, 12 are set again
        // before Enter.
        DialogueStyleSettings.set(100, 100, 100);
        GuiGraphics frame = g.frame(null);
        assertTrue(frame.texts().contains("Close"));
        // The Sage stands 2.5 blocks along both x and z from the player, so atan2(2.5, 2.5) is
        // 45°, and minus 90 gives an expected yaw of -45°. Opening the dialog must have turned the
        // player to within 0.5° of that, with the difference wrapped by Mth.m_14177_.
        float yawToSage = (float) Math.toDegrees(Math.atan2(2.5, 2.5)) - 90;
        assertTrue(Math.abs(Mth.m_14177_(g.localPlayer.m_146908_() - yawToSage)) < 0.5F, "yaw " + g.localPlayer.m_146908_());
        BufferedImage image = frame.image();
        assertEquals(0xFF000000, image.getRGB(0, 0));
        assertEquals(0xFF101010, image.getRGB(200, 400));
        DialogueStyleSettings.set(0, 0, 0);
        image = g.frame(null).image();
        assertEquals(Frame.BACKDROP, image.getRGB(0, 0));
        assertEquals(Frame.BACKDROP, image.getRGB(200, 400));
        DialogueStyleSettings.set(72, 48, 12);
        g.key("enter");
        assertNull(g.mc.f_91080_);

        g.chat("/qa spawnquestnpc Guard guard_patrol guard");
        g.interact(NpcWorld.named(g, "Guard"));
        g.click(1, 1);
        g.frame(null);
        // Down then up returns the selection to the first button, Accept, and Space presses it
        // just as Enter would. The quest then shows as active at 0/2 and the screen closes.
        g.key("down");
        g.key("up");
        g.key("space");
        assertTrue(joined(said(() -> g.chat("/quest progress"))).contains("Guard Patrol: 0/2"));
        assertNull(g.mc.f_91080_);
        // Removes the routing file this test made, in addition to the cleanup in NpcWorld.start().
        TestGames.delete(NpcWorld.ROUTES.resolve("guard_dialogs.json"));
    }
}
