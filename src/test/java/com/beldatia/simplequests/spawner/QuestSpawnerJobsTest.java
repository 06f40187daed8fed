/*
 * Runs each spawner scenario end to end in a fresh Game from TestGames. SpawnerKit places and
 * configures the spawner at POS through the mod's packets, and then chat commands, block use,
 * ticks, attacks and kills drive it. TestGames.said collects the chat and action-bar lines a step
 * produces, so the tests assert messages as exact strings. Q5 quits the game and starts another
 * one to check what the spawner keeps across a restart.
 */
package com.beldatia.simplequests.spawner;

import static com.beldatia.simplequests.spawner.SpawnerKit.HUNT;
import static com.beldatia.simplequests.spawner.SpawnerKit.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;
import com.beldatia.simplequests.client.QuestSpawnerEditorScreen;
import com.beldatia.simplequests.content.ModContent;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Q1-Q5 from the console's side: the mod loaded by the stand-in loader, events and packets through it. */
class QuestSpawnerJobsTest {
    /**
     * The exact action-bar line shown when an encounter starts.
     */
    private static final String BEGINS = "[actionbar] <gold> The quest encounter begins!";

    @Test
    void q1ItemInTabBlockEntityPlacedAndDrawnAsAppearance() {
        Game game = TestGames.fresh();
        // The quest spawner item must be among the contents of the creative tab checked here.
        assertTrue(game.loader.creativeTabContents().get(CreativeModeTabs.f_256791_).stream()
            .anyMatch(s -> s.m_41720_() == ModContent.QUEST_SPAWNER_ITEM.get()));
        QuestSpawnerBlockEntity spawner = SpawnerKit.place(game);
        assertEquals(ModContent.QUEST_SPAWNER_BLOCK_ENTITY.get(), spawner.getType());
        // The player looks at the centre of the block at POS; with no appearance saved yet, the
        // frame draws crying obsidian.
        game.look(3.5, 64.5, 0.5);
        assertTrue(game.frame(null).texts().contains("block minecraft:crying_obsidian"));
    }

    @Test
    void q2UseActivatesInteractSpawnerAndTickActivatesProximitySpawner() {
        Game game = TestGames.fresh();
        SpawnerKit.ready(game, 1, true);
        // ready() saved interact mode with one mob, so using the block starts the encounter at
        // once.
        assertEquals(List.of(BEGINS), TestGames.said(() -> game.useBlock(POS)));
        assertEquals(1, SpawnerKit.mobs(game).size());

        // Switches the spawner to proximity mode with activation radius 4 and despawn distance 32.
        SpawnerKit.save(game, HUNT, "minecraft:zombie", "minecraft:stone", 1, "proximity", 4, 4, 32, true);
        // At x 20 the player is about 16.5 blocks from the block centre, well outside radius 4,
        // and after 40 ticks no spawner mob exists.
        game.tp(20, 64, 0);
        game.tick(40);
        assertEquals(0, SpawnerKit.mobs(game).size());
        // At x 7 the player is about 3.5 blocks from the centre, inside radius 4, so the next 20
        // ticks start the encounter without any use.
        game.tp(7, 64, 0);
        assertEquals(List.of(BEGINS), TestGames.said(() -> game.tick(20)));
        assertEquals(1, SpawnerKit.mobs(game).size());
    }

    @Test
    void q3MobsTaggedOwnerCreditedHelperCancelledBreakClears() {
        Game game = TestGames.fresh();
        // Help is off here, so a second player may not hurt the owner's mobs.
        SpawnerKit.ready(game, 2, false);
        game.useBlock(POS);
        List<Entity> mobs = SpawnerKit.mobs(game);
        assertEquals(2, mobs.size());
        Entity first = mobs.get(0);
        // Each spawned mob carries the activating player as its owner, plus the quest id.
        assertEquals(game.player.m_20148_(), QuestSpawnerTags.owner(first));
        assertEquals(HUNT, QuestSpawnerTags.questId(first));

        ServerPlayer alex = game.join("Alex", 0.5, 64, -6);
        game.chatAs(alex, "/quest accept " + HUNT);
        // Alex holds the quest too, yet the 5-damage attack is refused with a message containing
        // "cancelled", and the zombie keeps 20 health.
        assertTrue(TestGames.joined(TestGames.said(() -> game.attack(alex, first, 5, false))).contains("cancelled"));
        assertEquals(20, ((LivingEntity) first).getHealth(), 0.01);
        assertTrue(game.kill(game.player, first, false));
        // Only the owner's kill counts: the owner's progress is 1 and Alex's is 0.
        assertEquals(1, SpawnerKit.progress(game, game.player));
        assertEquals(0, SpawnerKit.progress(game, alex));

        // One mob is still alive at this point; breaking the spawner removes it.
        game.breakBlock(POS);
        assertEquals(0, SpawnerKit.mobs(game).size());
    }

    @Test
    void q4SneakingOpOpensEditorAndSaveAppliesSettings() {
        Game game = TestGames.fresh();
        QuestSpawnerBlockEntity spawner = SpawnerKit.place(game);
        game.sneak(true);
        // An op sneaking with an empty hand opens the editor screen.
        game.useBlock(POS);
        assertInstanceOf(QuestSpawnerEditorScreen.class, game.mc.f_91080_);
        // Focuses the quest id field so that the typed text goes into it.
        click(game, "Quest id");
        game.type(HUNT);
        List<String> said = TestGames.said(() -> click(game, "Save"));
        assertEquals(List.of("[chat] <green> Quest spawner saved for quest 'first_zombie_hunt' with appearance 'minecraft:crying_obsidian'."), said);
        assertEquals(HUNT, spawner.questId());
        click(game, "Test");
        // The Test button spawns a mob tagged as a test mob.
        assertTrue(QuestSpawnerTags.isTestMob(SpawnerKit.mobs(game).get(0)));
        // The test encounter needs no active quest, so the spawner's cleanup keeps its mob.
        game.tick(40);
        assertEquals(1, SpawnerKit.mobs(game).size());
        // Sneaking with an item in hand skips the block's use.
        game.mc.m_91152_(null);
        game.give(Items.BREAD, 1);
        game.useBlock(POS);
        // No editor screen is open after this use.
        assertNull(game.mc.f_91080_);
    }

    @Test
    void q5SettingsAndUsedStateSurviveRestart() {
        Game game = TestGames.fresh();
        SpawnerKit.ready(game, 1, false);
        game.useBlock(POS);
        game.kill(game.player, SpawnerKit.mobs(game).get(0), false);
        // The owner has killed the only mob, so the player is marked used before the game quits.
        game.quit();

        Game again = Game.start();
        QuestSpawnerBlockEntity spawner = SpawnerKit.spawner(again);
        // The stone appearance and help off come from ready()'s save and are read back after the
        // restart.
        assertEquals("minecraft:stone", spawner.appearanceBlockId());
        assertEquals(false, spawner.allowHelp());
        // The used mark survived as well, so the block answers with the used message instead of
        // spawning.
        assertEquals(List.of("[actionbar] <yellow> This encounter has already answered your current quest."),
            TestGames.said(() -> again.useBlock(POS)));
    }

    /**
     * Clicks the centre of the first widget on the open screen whose message equals label; throws
     * if none matches, which fails the test.
     */
    private static void click(Game game, String label) {
        AbstractWidget w = game.mc.f_91080_.widgets().stream().filter(x -> x.m_6035_().getString().equals(label)).findFirst().orElseThrow();
        game.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }
}
