/*
 * Checks how EasyNPC dialogs are picked and built from quest state. Routes match an NPC by UUID,
 * name and entity type, their rules are ranked, and a fallback dialog applies only when no rule
 * matches. Other tests cover the file and dialog names the creator writes, the texts it puts on an
 * NPC, preset parsing, the NPC icons sent to the client, and interaction. Each test starts an
 * NpcWorld, writes routes or presets, reloads with /qa reload, and reads results through the
 * manager classes or the client state.
 */
package com.beldatia.simplequests.easynpc;

import static com.beldatia.simplequests.TestGames.joined;
import static com.beldatia.simplequests.TestGames.said;
import static com.beldatia.simplequests.easynpc.NpcWorld.route;
import static com.beldatia.simplequests.easynpc.NpcWorld.rule;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.client.ClientNpcQuestIconState;
import com.beldatia.simplequests.network.ServerInteractNpcPacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;

import de.markusbordihn.easynpc.client.screen.dialog.DialogScreen;
import de.markusbordihn.easynpc.entity.EasyNPCEntity;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The rules the EasyNPC jobs rest on: routing, selectors, fallback, prefixes and texts, presets, icons, opening. */
class DialogRulesTest {

    /**
     * Returns the name of the dialog the player would get from this NPC, or null when none is
     * chosen.
     */
    private static String picked(Game g, Entity npc) {
        return EasyNpcDialogManager.resolveDialogFor(g.player, npc).orElse(null);
    }

    @Test
    void rulesRankByActualStateThenPriorityAndAcceptStateAliases() {
        Game g = NpcWorld.start();
        Entity npc = g.spawn("easy_npc:humanoid", 2, 64, 2, "Ranker");
        route("ranker", "\"npc_name\":\"Ranker\",\"fallback_dialog\":\"fb\"",
                rule("guard_patrol", "can_accept", "offer_low", 1), rule("guard_patrol", "available", "offer_high", 9),
                rule("herb_run", "locked", "locked", 50), rule("guard_patrol", " In_Progress ", "active", 0),
                rule("guard_patrol", "claimable", "ready", 0), rule("guard_patrol", "completed_ever", "ever", 100),
                rule("guard_patrol", "bogus", "never", 1000), rule("no_quest", "available", "never", 1000),
                rule("wall_repair", "accepted", "wall_active", 70));
        g.chat("/qa reload");
        // guard_patrol is on offer, so both "can_accept" and "available" match and priority 9
        // beats 1; herb_run's locked rule loses despite priority 50, because the state ranks
        // first.
        assertEquals("offer_high", picked(g, npc));
        g.chat("/sidequest accept guard_patrol");
        // " In_Progress " matches after trimming and case folding, and that state outranks the
        // locked rule.
        assertEquals("active", picked(g, npc));
        g.chat("/dailyquest accept wall_repair");
        // Both quests are in progress, so priority decides, 70 over 0.
        assertEquals("wall_active", picked(g, npc));
        g.chat("/qo custom patrol 2");
        // The patrol is now ready to claim, and that state beats wall_active's priority 70.
        assertEquals("ready", picked(g, npc));
        g.chat("/sidequest claim guard_patrol");
        g.chat("/qo custom repair 1");
        EasyNpcDialogManager.ResolvedDialog done = EasyNpcDialogManager.resolveDialogRuleFor(g.player, npc).orElseThrow();
        // Once both quests are done, completed_ever matches and reports "completed"; the rules
        // with state "bogus" or an unknown quest never match despite priority 1000.
        assertEquals("ever completed", done.dialog() + " " + done.actualState());
    }

    @Test
    void selectorsByUuidNameAndTypeAllMustMatchAndFallbackOnlyWithoutAMatch() {
        Game g = NpcWorld.start();
        Entity byUuid = g.spawn("easy_npc:humanoid", 2, 64, 2, "U");
        Entity smith = g.spawn("easy_npc:humanoid", 3, 64, 2, "Smith");
        Entity lower = g.spawn("easy_npc:humanoid", 4, 64, 2, "smith");
        Entity zed = g.spawn("minecraft:zombie", 5, 64, 2, "Zed");
        Entity zombieSmith = g.spawn("minecraft:zombie", 6, 64, 2, "Smith");
        String offer = "guard_patrol";
        // The UUID is written in upper case and still matches.
        route("a", "\"npc_uuid\":\"" + byUuid.m_20148_().toString().toUpperCase() + "\"", rule(offer, "available", "by_uuid", 0));
        route("b", "\"npc_name\":\"Smith\"", rule(offer, "available", "by_name", 0));
        route("c", "\"entity_type\":\"minecraft:zombie\"", rule(offer, "available", "by_type", 0));
        route("d", "\"npc_name\":\"Smith\",\"entity_type\":\"minecraft:zombie\"", rule(offer, "available", "both", 5));
        route("e", "\"fallback_dialog\":\"anyone\"", rule("no_quest", "available", "never", 0));
        g.chat("/qa reload");
        // "smith" fails the name match and gets route e's fallback, since that route's only rule
        // names an unknown quest; the zombie named Smith matches both c and d, and d wins with
        // priority 5 over 0.
        assertEquals(List.of("by_uuid", "by_name", "anyone", "by_type", "both"),
                List.of(picked(g, byUuid), picked(g, smith), picked(g, lower), picked(g, zed), picked(g, zombieSmith)));
    }

    @Test
    void prefixesAreMadeSafeAndDialogTextsLimited() throws Exception {
        Game g = NpcWorld.start();
        QuestDefinition guard = QuestManager.get("guard_patrol").orElseThrow();
        // " _Main:Quest 1!_ " is trimmed and lowercased, its punctuation becomes single
        // underscores and the edge underscores are dropped, giving main_quest_1.
        assertEquals("main_quest_1_dialogs.json", EasyNpcDialogCreator.writeRoutingConfig("X", guard, " _Main:Quest 1!_ ").getFileName().toString());
        // A blank prefix falls back to the quest id; "!!!" leaves nothing usable and becomes
        // "quest".
        assertEquals("guard_patrol_dialogs.json", EasyNpcDialogCreator.writeRoutingConfig("X", guard, " ").getFileName().toString());
        assertEquals("quest_dialogs.json", EasyNpcDialogCreator.writeRoutingConfig("X", guard, "!!!").getFileName().toString());
        // An overlong prefix keeps its first 19 characters plus the first four hex digits of the
        // quest id's hash code, and the same short prefix names the dialogs inside the file.
        String hash = Integer.toHexString("guard_patrol".hashCode()).substring(0, 4);
        Path longOne = EasyNpcDialogCreator.writeRoutingConfig("X", guard, "abcdefghijklmnopqrstuvwxyz_abcdef");
        assertEquals("abcdefghijklmnopqrs_" + hash + "_dialogs.json", longOne.getFileName().toString());
        assertTrue(NpcWorld.read(longOne).contains("\"dialog\": \"abcdefghijklmnopqrs_" + hash + "_locked\""));

        Entity mason = g.spawn("easy_npc:humanoid", 2, 64, 2, "Mason");
        EasyNpcDialogCreator.createDialogsOnNpc(mason, QuestManager.get("wall_repair").orElseThrow(), "wall");
        EasyNpcDialogCreator.createDialogsOnNpc(mason, QuestManager.get("herb_run").orElseThrow(), "herb");
        var dialogs = ((EasyNPCEntity) mason).getEasyNPCDialogData();
        String offer = dialogs.getDialog(dialogs.getDialogId("wall_offer")).getText();
        // A long offer text is cut short and ends in "..."; the daily done text and the locked
        // text naming the prerequisite follow.
        assertEquals("Mend the wall: it has stood for three hundred winters and every stone of it r...", offer);
        assertEquals("The sun has marked this done. Return tomorrow.", dialogs.getDialog(dialogs.getDialogId("wall_done")).getText());
        assertEquals("Locked. Complete first: Guard Patrol", dialogs.getDialog(dialogs.getDialogId("herb_locked")).getText());
    }

    @Test
    void presetsParseIdsQuestKeysAndPrefixesAndSkipBadFiles() {
        NpcWorld.start();
        NpcWorld.write(NpcWorld.PRESETS.resolve("My Shop!.json"), "{\"quests\":[{\"quest_id\":\"guard_patrol\"},"
                + "{\"quest\":\"wall_repair\",\"quest_id\":\"x\",\"prefix\":\"own\"},\"\",null,\" herb_run \"]}");
        NpcWorld.write(NpcWorld.PRESETS.resolve("flat.json"), "{\"quests\":\"guard_patrol\"}");
        NpcWorld.write(NpcWorld.PRESETS.resolve("broken.json"), "{\"quests\":[");
        // Only one preset loads: flat.json gives quests as a string and broken.json is cut off.
        assertEquals(1, EasyNpcPresetManager.reload());
        // Lookup trims and lowercases; the id my_shop_ comes from the file name "My Shop!", and
        // the NPC name defaults to the id and the entity type to easy_npc:humanoid.
        EasyNpcPresetManager.Preset shop = EasyNpcPresetManager.get(" MY_SHOP_ ").orElseThrow();
        assertEquals("my_shop_ my_shop_ easy_npc:humanoid", shop.id() + " " + shop.npcName() + " " + shop.entityType());
        // "quest" wins over "quest_id", an explicit prefix is kept, the empty string and null are
        // skipped, and a bare string is trimmed. Default prefixes number only the kept quests, so
        // herb_run, fifth in the array, gets _3.
        assertEquals(List.of(new EasyNpcPresetManager.PresetQuest("guard_patrol", "my_shop__1"),
                new EasyNpcPresetManager.PresetQuest("wall_repair", "own"),
                new EasyNpcPresetManager.PresetQuest("herb_run", "my_shop__3")), shop.quests());
    }

    @Test
    void iconsShowReadyBeforeOfferInTheCategoryColourAndNothingWhenLocked() {
        Game g = NpcWorld.start();
        Entity mixed = g.spawn("easy_npc:humanoid", 2, 64, 2, "Mixed");
        Entity normal = g.spawn("easy_npc:humanoid", 3, 64, 2, "Normal");
        Entity herbs = g.spawn("easy_npc:humanoid", 4, 64, 2, "Herbs");
        route("mixed", "\"npc_name\":\"Mixed\"", rule("wall_repair", "available", "w", 99), rule("guard_patrol", "ready", "g", 0));
        route("normal", "\"npc_name\":\"Normal\"", rule("first_zombie_hunt", "available", "z", 0));
        route("herbs", "\"npc_name\":\"Herbs\"", rule("herb_run", "available", "h", 0));
        g.chat("/qa reload");
        // Icons reach the client only on the twenty-tick update, so each check waits 20 ticks.
        g.tick(20);
        // Mixed shows wall_repair's offer because guard_patrol is not yet ready; each colour
        // follows its quest, and the locked herb_run gives no icon.
        assertEquals(List.of("!/55AAFF", "!/FFFF55", "none"), List.of(icon(mixed), icon(normal), icon(herbs)));
        g.chat("/sidequest accept guard_patrol");
        g.chat("/qo custom patrol 2");
        g.tick(20);
        // A ready quest shows "?" and wins over the offer, though its rule's priority is 0 against
        // 99.
        assertEquals("?/C77DFF", icon(mixed));
        g.chat("/sidequest claim guard_patrol");
        g.tick(20);
        // Claiming guard_patrol unlocks herb_run, whose offer now shows.
        assertEquals("!/55FF55", icon(herbs));
    }

    /**
     * Formats an icon as its symbol and six-digit hex colour, or "none" when no icon is held.
     */
    private static String icon(Entity npc) {
        return ClientNpcQuestIconState.get(npc.m_20148_()).map(i -> i.symbol() + "/" + String.format("%06X", i.color())).orElse("none");
    }

    @Test
    void openingFailsWithTheModsMessageSkipsForToolsAndFallsBackToTheNpcsOwnDialog() {
        Game g = NpcWorld.start();
        Entity hermit = g.spawn("easy_npc:humanoid", 2, 64, 2, "Hermit");
        g.addNpcDialog(hermit, "hello", "Leave me be.");
        // With no route, interaction opens the NPC's own dialog.
        assertTrue(joined(said(() -> g.interact(hermit))).contains("[dialog] Hermit: Leave me be. [Close]"));
        g.key("escape");
        g.chat("/qa makedialogconfig Hermit guard_patrol hermit");
        // The route now picks hermit_offer, which the NPC lacks, so the mod says so in chat and
        // opens no screen.
        String missing = joined(said(() -> g.interact(hermit)));
        assertTrue(missing.contains("SimpleQuests: picked dialog 'hermit_offer' but that dialog was not found on this NPC."), missing);
        assertNull(g.mc.f_91080_);
        g.give(ForgeRegistries.ITEMS.getValue(new ResourceLocation("easy_npc", "easy_npc_wand")), 1);
        g.chat("/qa createeasynpcdialogs @e[name=Hermit,limit=1] guard_patrol hermit");
        // While the EasyNPC wand is held, interaction opens its editor instead; with another
        // hotbar slot selected, the created quest dialog opens.
        assertTrue(joined(said(() -> g.interact(hermit))).equals("[easynpc] editor of Hermit opened with the wand"));
        g.player.m_150109_().selected = 1;
        assertTrue(joined(said(() -> g.interact(hermit))).contains("[dialog] Hermit: Walk the wall twice."));
    }

    @Test
    void interactPacketFindsTheNpcByUuidAndOnlyWithinFiveBlocks() {
        Game g = NpcWorld.start();
        g.chat("/qa spawnquestnpc Guard guard_patrol guard");
        Entity guard = NpcWorld.named(g, "Guard");
        // Entity id -1 with the right UUID still finds the guard, so the lookup goes by UUID.
        SimpleQuestsNetwork.CHANNEL.sendToServer(new ServerInteractNpcPacket(-1, guard.m_20148_()));
        g.drain();
        assertTrue(g.mc.f_91080_ instanceof DialogScreen);
        g.key("escape");
        // The right entity id with a random UUID opens nothing.
        SimpleQuestsNetwork.CHANNEL.sendToServer(new ServerInteractNpcPacket(guard.m_19879_(), UUID.randomUUID()));
        g.drain();
        assertNull(g.mc.f_91080_);
        // After the player moves away, the same valid packet opens nothing.
        g.tp(0.5, 64, -3);
        SimpleQuestsNetwork.CHANNEL.sendToServer(new ServerInteractNpcPacket(guard.m_19879_(), guard.m_20148_()));
        g.drain();
        assertNull(g.mc.f_91080_);
    }
}
