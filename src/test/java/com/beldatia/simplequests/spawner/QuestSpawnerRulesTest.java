/*
 * Pins down the spawner's rules one by one, each in a fresh game. It covers the message for each
 * activation result, the retry delay after a failed encounter, the used mark and how a new
 * repeatable cycle lifts it, the ways an encounter ends, help credit, the editor's action and save
 * packets, and the NBT form. Most tests start from SpawnerKit.ready and then steer players, quests
 * and ticks, comparing the lines TestGames.said captures with the constants below. tryActivate is
 * called directly wherever a second player must start an encounter without using the block.
 */
package com.beldatia.simplequests.spawner;

import static com.beldatia.simplequests.spawner.SpawnerKit.HUNT;
import static com.beldatia.simplequests.spawner.SpawnerKit.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;
import com.beldatia.simplequests.network.QuestSpawnerActionPacket.Action;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import standin.Dirs;
import standin.Game;

/** The rules Q1-Q5 rest on: results, used/retry/cycle state, cleanup, helpers, editor packets, NBT. */
class QuestSpawnerRulesTest {
    private static final String BEGINS = "[actionbar] <gold> The quest encounter begins!";
    /**
     * Expected while the retry delay after a failed or vanished encounter is still running.
     */
    private static final String RETRY = "[actionbar] <yellow> The spawner is settling. Try again in a moment.";
    /**
     * Expected once the player's encounter has succeeded for the quest they hold.
     */
    private static final String USED = "[actionbar] <yellow> This encounter has already answered your current quest.";

    /**
     * The messages the game player gets from using the spawner block at POS.
     */
    private static List<String> use(Game game) {
        return TestGames.said(() -> game.useBlock(POS));
    }

    @Test
    void everyActivationResultHasItsMessage() {
        Game game = TestGames.fresh();
        SpawnerKit.place(game);
        // An unconfigured spawner answers its user with a red warning.
        assertEquals(List.of("[actionbar] <red> This quest spawner is not configured correctly."), use(game));
        game.op(0);
        // At permission level 0 the same use produces no message at all.
        assertEquals(List.of(), use(game));
        game.op(4);
        SpawnerKit.save(game, HUNT, "minecraft:zombie", "minecraft:stone", 1, "interact", 8, 4, 32, true);
        // The spawner is now configured, but the player has not accepted the quest.
        assertEquals(List.of("[actionbar] <gray> Nothing happens. You do not have the required quest active."), use(game));
        game.chat("/quest accept " + HUNT);
        assertEquals(List.of(BEGINS), use(game));
        // A second use while the mob lives reports the running encounter instead of spawning more.
        assertEquals(List.of("[actionbar] <yellow> Your encounter is already active."), use(game));
        game.kill(game.player, SpawnerKit.mobs(game).get(0), false);
        // Killing the only mob finishes the encounter and marks the player used.
        assertEquals(List.of(USED), use(game));

        // 64 mobs cannot all find room within radius 1: all or nothing, and nothing is claimed.
        SpawnerKit.save(game, HUNT, "minecraft:zombie", "minecraft:stone", 64, "interact", 8, 1, 32, true);
        assertEquals(List.of("[actionbar] <red> The encounter could not find enough safe spawn positions."), use(game));
        assertEquals(0, SpawnerKit.mobs(game).size());
        SpawnerKit.save(game, HUNT, "minecraft:zombie", "minecraft:stone", 1, "proximity", 8, 4, 32, true);
        // In proximity mode a use only explains how the spawner starts.
        assertEquals(List.of("[actionbar] <gray> This quest spawner activates when you approach it."), use(game));
    }

    @Test
    void failedOrVanishedEncounterWaitsForTheRetryDelay() {
        Game game = TestGames.fresh();
        // Two mobs, so the encounter is still running after the first kill.
        SpawnerKit.ready(game, 2, true);
        game.useBlock(POS);
        List<Entity> mobs = SpawnerKit.mobs(game);
        game.kill(game.player, mobs.get(0), false);
        // The owner no longer holds the quest when the last mob dies: the encounter failed.
        game.chat("/qa reset Dev " + HUNT);
        game.kill(game.player, mobs.get(1), false);
        game.chat("/quest accept " + HUNT);
        // Accepting the quest again does not help, because the failure started the retry delay.
        assertEquals(List.of(RETRY), use(game));
        // After 290 ticks the delay still holds; 10 more ticks, 300 in all, let the next use begin
        // the encounter.
        game.tick(290);
        assertEquals(List.of(RETRY), use(game));
        game.tick(10);
        assertEquals(List.of(BEGINS), use(game));

        // Mobs that are gone without dying also end the encounter with the delay.
        SpawnerKit.mobs(game).forEach(Entity::m_146870_);
        // 20 ticks let the spawner notice that the mobs were removed; the next use then meets the
        // retry delay again.
        game.tick(20);
        assertEquals(List.of(RETRY), use(game));
    }

    @Test
    void repeatableCompletionStartsANewCycle() throws IOException {
        Game first = TestGames.fresh();
        // The repeatable quest is written as a JSON file under the config quest folder before a
        // new game starts, and that game then knows spawner_rep.
        Path quest = Dirs.config().resolve("simplequests/quests/test/spawner_rep.json");
        Files.createDirectories(quest.getParent());
        Files.writeString(quest, "{\"id\":\"spawner_rep\",\"category\":\"repeatable\",\"title\":\"Rep\",\"description\":\"d\","
            + "\"type\":\"kill\",\"target\":\"minecraft:zombie\",\"amount\":1}");
        first.quit();
        Game game = Game.start();
        SpawnerKit.place(game);
        SpawnerKit.save(game, "spawner_rep", "minecraft:zombie", "minecraft:stone", 1, "interact", 8, 4, 32, true);
        game.chat("/repeatquest accept spawner_rep");
        game.useBlock(POS);
        game.kill(game.player, SpawnerKit.mobs(game).get(0), false);
        // A finished encounter marks the player used, as it does for other quests.
        assertEquals(List.of(USED), use(game));
        // Claiming returns 1 and ends this cycle of the repeatable quest.
        assertEquals(1, game.chat("/repeatquest claim spawner_rep"));
        game.chat("/repeatquest accept spawner_rep");
        // After accepting again, the used mark no longer blocks: the new cycle gets a new
        // encounter.
        assertEquals(List.of(BEGINS), use(game));
    }

    @Test
    void encounterEndsWhenOwnerWandersOffLogsOutOrLosesTheQuest() {
        Game game = TestGames.fresh();
        QuestSpawnerBlockEntity spawner = SpawnerKit.ready(game, 1, true);
        game.useBlock(POS);
        // Despawn distance is 32; at x 30 the owner is about 26.5 blocks away, so the mob stays.
        game.tp(30, 64, 0);
        game.tick(20);
        assertEquals(1, SpawnerKit.mobs(game).size());
        // At x 40, about 36.5 blocks away, 20 ticks end the encounter and remove the mob.
        game.tp(40, 64, 0);
        game.tick(20);
        assertEquals(0, SpawnerKit.mobs(game).size());
        game.tp(0.5, 64, 0.5);
        // Back at the spawner, the encounter begins at once, with no retry message.
        assertEquals(List.of(BEGINS), use(game));

        // Losing the quest also ends the encounter within 20 ticks.
        game.chat("/qa reset Dev " + HUNT);
        game.tick(20);
        assertEquals(0, SpawnerKit.mobs(game).size());

        ServerPlayer alex = game.join("Alex", 0.5, 64, -6);
        game.chatAs(alex, "/quest accept " + HUNT);
        // Alex's encounter is started directly, without a block use.
        assertEquals(QuestSpawnerResult.SPAWNED, spawner.tryActivate(alex, false));
        // Alex logging out ends that encounter too.
        game.leave(alex);
        game.tick(20);
        assertEquals(0, SpawnerKit.mobs(game).size());
    }

    @Test
    void helpersCreditTheOwnerOnlyWhenHelpIsAllowed() {
        Game game = TestGames.fresh();
        // Help is allowed this time.
        SpawnerKit.ready(game, 1, true);
        ServerPlayer alex = game.join("Alex", 0.5, 64, -6);
        game.chatAs(alex, "/quest accept " + HUNT);
        // The game player uses the block, so the mob belongs to them even though Alex kills it.
        game.useBlock(POS);
        // The kill succeeds, and the credit goes to the owner, not to the killer.
        assertTrue(game.kill(alex, SpawnerKit.mobs(game).get(0), false));
        assertEquals(1, SpawnerKit.progress(game, game.player));
        assertEquals(0, SpawnerKit.progress(game, alex));
        // The owner's encounter counted as a success, so the owner is now used.
        assertEquals(List.of(USED), use(game));
    }

    @Test
    void editorActionsTestClearAllAndResetMine() {
        Game game = TestGames.fresh();
        QuestSpawnerBlockEntity spawner = SpawnerKit.ready(game, 1, true);
        ServerPlayer alex = game.join("Alex", 0.5, 64, -6);
        game.chatAs(alex, "/quest accept " + HUNT);
        // Alex's encounter and the game player's run side by side, with one mob each.
        spawner.tryActivate(alex, false);
        game.useBlock(POS);
        // RESET_SELF removes only the sender's encounter, so the one mob left belongs to Alex.
        assertEquals(List.of("[chat] <green> Reset your activation for this spawner."), TestGames.said(() -> SpawnerKit.action(game, Action.RESET_SELF)));
        assertEquals(alex.m_20148_(), QuestSpawnerTags.owner(SpawnerKit.mobs(game).get(0)));
        assertEquals(1, SpawnerKit.mobs(game).size());
        // With their own activation reset, the game player can start again.
        assertEquals(List.of(BEGINS), use(game));

        game.op(0);
        // At level 0, CLEAR_ALL changes nothing and both mobs remain.
        SpawnerKit.action(game, Action.CLEAR_ALL);
        assertEquals(2, SpawnerKit.mobs(game).size());
        game.op(4);
        // At level 4, CLEAR_ALL removes every encounter's mobs, and the game player may start
        // anew.
        SpawnerKit.action(game, Action.CLEAR_ALL);
        assertEquals(0, SpawnerKit.mobs(game).size());
        assertEquals(List.of(BEGINS), use(game));

        // A test encounter ignores the used mark, gives no progress and consumes nothing.
        game.kill(game.player, SpawnerKit.mobs(game).get(0), false);
        assertEquals(List.of("[chat] <green> Test encounter: spawned"), TestGames.said(() -> SpawnerKit.action(game, Action.TEST)));
        // While the test mob lives, a second TEST reports already_active.
        assertEquals(List.of("[chat] <red> Test encounter: already_active"), TestGames.said(() -> SpawnerKit.action(game, Action.TEST)));
        game.kill(game.player, SpawnerKit.mobs(game).get(0), false);
        // The test mob's kill added nothing: progress is still the 1 from the real kill.
        assertEquals(1, SpawnerKit.progress(game, game.player));
        assertEquals(List.of(BEGINS), use(game));
    }

    @Test
    void savePacketRefusesBadIdsAndClampsNumbers() {
        Game game = TestGames.fresh();
        QuestSpawnerBlockEntity spawner = SpawnerKit.place(game);
        // Each row holds a quest id, a mob id, an appearance id, and the red reply expected when
        // that save is refused.
        String[][] refused = {
            {"nope", "minecraft:zombie", "minecraft:stone", "Unknown quest id: nope"},
            {HUNT, "minecraft:nope", "minecraft:stone", "Unknown mob id: minecraft:nope"},
            {HUNT, "minecraft:arrow", "minecraft:stone", "That entity type is not a spawnable mob: minecraft:arrow"},
            {HUNT, "minecraft:zombie", "minecraft:air", "Unknown appearance block id: minecraft:air"},
            {HUNT, "minecraft:zombie", "drakoraquests:quest_spawner", "The quest spawner cannot use itself as its appearance."}};
        for (String[] r : refused) {
            List<String> said = TestGames.said(() -> SpawnerKit.save(game, r[0], r[1], r[2], 1, "interact", 8, 4, 32, true));
            assertEquals(List.of("[chat] <red> " + r[3]), said);
        }
        // No refused save changed the spawner: the quest id is still empty, and the level holds
        // only one entity, so no mob appeared.
        assertEquals("", spawner.questId());
        assertEquals(1, game.level.entities().size());

        // Out-of-range input: the quest id is trimmed, count 0 becomes 1, the unknown mode
        // "sideways" becomes interact, activation 0 becomes 1, spawn radius 99 becomes 32, and
        // despawn 1 becomes 8.
        SpawnerKit.save(game, " " + HUNT + " ", "minecraft:pig", "minecraft:stone", 0, "sideways", 0, 99, 1, false);
        assertEquals(List.of(HUNT, "minecraft:pig", 1, QuestSpawnerActivationMode.INTERACT, 1, 32, 8),
            List.of(spawner.questId(), spawner.mobId(), spawner.mobCount(), spawner.activationMode(), spawner.activationRadius(), spawner.spawnRadius(), spawner.despawnDistance()));
        // Upper bounds: count 100 becomes 64, the mode text matches ignoring case, activation 65
        // becomes 64, and despawn 500 becomes 128; spawn radius 4 is kept as sent.
        SpawnerKit.save(game, HUNT, "minecraft:zombie", "minecraft:stone", 100, "PROXIMITY", 65, 4, 500, true);
        assertEquals(List.of(64, QuestSpawnerActivationMode.PROXIMITY, 64, 128),
            List.of(spawner.mobCount(), spawner.activationMode(), spawner.activationRadius(), spawner.despawnDistance()));

        // No edit right or too far away: dropped without a word.
        game.op(1);
        assertEquals(List.of(), TestGames.said(() -> SpawnerKit.save(game, HUNT, "minecraft:pig", "minecraft:stone", 2, "interact", 8, 4, 32, true)));
        game.op(4);
        // 80 blocks out, the pig save has no effect, so the mob id stays zombie from the earlier
        // save.
        game.tp(80, 64, 0);
        SpawnerKit.save(game, HUNT, "minecraft:pig", "minecraft:stone", 2, "interact", 8, 4, 32, true);
        assertEquals("minecraft:zombie", spawner.mobId());
    }

    @Test
    void nbtRoundTripKeepsSettingsAndEveryPlayersState() {
        Game game = TestGames.fresh();
        QuestSpawnerBlockEntity spawner = SpawnerKit.ready(game, 2, true);
        // Proximity radius 5: the game player (moved to z -20), Alex (about 7.2 blocks off) and
        // Sam (about 8.1) all stand farther than 5 from the block centre; each tryActivate below
        // spawns two mobs.
        SpawnerKit.save(game, HUNT, "minecraft:zombie", "minecraft:stone", 2, "proximity", 5, 6, 40, true);
        game.tp(0.5, 64, -20);
        ServerPlayer alex = game.join("Alex", 0.5, 64, -6);
        ServerPlayer sam = game.join("Sam", 0.5, 64, 8);
        for (ServerPlayer p : List.of(alex, sam)) game.chatAs(p, "/quest accept " + HUNT);
        spawner.tryActivate(game.player, false);
        spawner.tryActivate(alex, false);
        spawner.tryActivate(sam, false);
        // Dev: used; Alex: failed, so a retry delay; Sam: used, one mob left of a failed encounter.
        for (Entity mob : SpawnerKit.mobs(game)) {
            // Only the game player's two mobs die here, which finishes that encounter.
            if (game.player.m_20148_().equals(QuestSpawnerTags.owner(mob))) game.kill(game.player, mob, false);
        }
        game.chat("/qa reset Alex " + HUNT);
        game.chat("/qa reset Sam " + HUNT);
        List<Entity> rest = SpawnerKit.mobs(game);
        // Three of the four remaining mobs die after their owners have lost the quest.
        for (int i = 0; i < 3; i++) game.kill(game.player, rest.get(i), false);

        CompoundTag saved = spawner.saveWithoutMetadata();
        // The lists match that state: one active encounter, two used players and one retry entry.
        assertEquals(1, saved.m_128437_("ActiveEncounters", 10).size());
        assertEquals(2, saved.m_128437_("UsedPlayers", 10).size());
        assertEquals(1, saved.m_128437_("RetryAfter", 10).size());
        // A second block entity with the same position and state loads the tag and writes back an
        // equal one, so the round trip neither loses nor adds anything.
        QuestSpawnerBlockEntity copy = new QuestSpawnerBlockEntity(POS, spawner.m_58900_());
        copy.m_142466_(saved);
        assertEquals(saved, copy.saveWithoutMetadata());

        // Missing values read as the defaults, numbers clamped.
        copy.m_142466_(new CompoundTag());
        // Expected defaults: an empty quest id, zombie, crying obsidian, the lower bounds 1, 1, 1
        // and 8 for count, activation radius, spawn radius and despawn distance, and help allowed.
        assertEquals(List.of("", "minecraft:zombie", "minecraft:crying_obsidian", 1, 1, 1, 8, true),
            List.of(copy.questId(), copy.mobId(), copy.appearanceBlockId(), copy.mobCount(), copy.activationRadius(), copy.spawnRadius(), copy.despawnDistance(), copy.allowHelp()));
    }
}
