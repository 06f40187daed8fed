/*
 * Checks the quest rules on one game that every test shares, both directly and through chat
 * commands. start() declares five quests (one per category, plus a talk quest whose target is a
 * UUID) and then starts the game. The first test drives PlayerQuestRecord and QuestState without
 * the game. The other tests accept quests by command, so they must reset them so that later tests
 * find them free.
 */
package com.beldatia.simplequests.quest;

import static com.beldatia.simplequests.TestGames.quest;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;
import com.beldatia.simplequests.data.ActiveQuest;
import com.beldatia.simplequests.data.PlayerQuestRecord;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * The rules the quest jobs rest on: category routes, requirements, progress clamping, talk names.
 */
class QuestRulesTest {

    /**
     * Shared by all tests, so a quest left active by one test is still active in the next.
     */
    private static Game game;

    @BeforeAll
    static void start() {
        TestGames.reset();
        quest("n", "normal", "custom", "x", 3, "");
        quest("s", "side", "custom", "x", 3, "");
        quest("r", "repeatable", "custom", "x", 3, "");
        // Daily quest d requires r, which the requirement checks below depend on.
        quest("d", "daily", "custom", "x", 3, "\"requires_completed\":[\"r\"]");
        // The target is a UUID-shaped string with amount 1; the last test names a villager with
        // exactly this text.
        quest("uuid_talk", "side", "talk", "00000000-0000-0000-0000-00000000abcd", 1, "");
        game = Game.start();
    }

    /**
     * Fails the calling test if the id was not loaded.
     */
    private static QuestDefinition def(String id) {
        return QuestManager.get(id).orElseThrow();
    }

    @Test
    void eachCategoryDecidesWhenAQuestCanBeTakenAgain() {
        PlayerQuestRecord record = new PlayerQuestRecord();
        record.completeNormal("n");
        record.completeNormal("s");
        record.addRepeatableCompletion("r");
        // d is completed one day before the date used below, so its daily route is open again on
        // that later date but not on the completion day itself.
        record.completeDaily("d", "2026-12-16");
        assertFalse(QuestState.canAcceptNow(record, def("n"), "2026-12-17"));
        assertFalse(QuestState.canAcceptNow(record, def("s"), "2026-12-17"));
        assertTrue(QuestState.canAcceptNow(record, def("r"), "2026-12-17"));
        assertTrue(QuestState.canAcceptNow(record, def("d"), "2026-12-17"));
        assertFalse(QuestState.canAcceptNow(record, def("d"), "2026-12-16"));
        // isCompletedEver still reports d, while the route check for the next day does not.
        assertTrue(QuestState.isCompletedEver(record, def("d")));
        assertFalse(QuestState.isCompletedForRouteTodayAware(record, def("d"), "2026-12-17"));

        // A requirement is met by a completion in any category; an active quest can't be taken.
        PlayerQuestRecord fresh = new PlayerQuestRecord();
        assertEquals(List.of("r"), QuestState.missingRequirements(fresh, def("d")));
        // r is declared repeatable, yet a daily completion of it still clears the requirement.
        fresh.completeDaily("r", "2026-01-01");
        assertTrue(QuestState.requirementsMet(fresh, def("d")));
        // Even a repeatable quest is refused while it is active.
        fresh.putActive(new ActiveQuest("r", QuestCategory.REPEATABLE, 0));
        assertFalse(QuestState.canAcceptNow(fresh, def("r"), "2026-12-17"));
        // A save and load round trip keeps the repeatable completion count of 1.
        assertEquals(1, PlayerQuestRecord.load(record.save()).repeatableCompletionCount("r"));
    }

    @Test
    void progressIsClampedAndAFinishedQuestStopsCounting() {
        game.chat("/repeatquest accept r");
        // Asking for 10 progress on an amount of 3 succeeds (returns 1) and stores 3, which marks
        // the quest ready.
        assertEquals(1, game.chat("/qa giveprogress Dev r 10"));
        assertEquals(3, TestGames.tracked("r").progress());
        assertTrue(TestGames.tracked("r").ready());
        // r is finished and no other quest is active, so the objective command counts nothing and
        // returns 0.
        assertEquals(0, game.chat("/qo custom x"));
        // Targets match ignoring case and surrounding spaces.
        game.chat("/sidequest accept s");
        assertEquals(1, game.chat("/qo custom X"));
        // Both resets leave the shared game with neither r nor s active.
        game.chat("/qa reset Dev r");
        game.chat("/qa reset Dev s");
    }

    @Test
    void talkTargetsMatchUuidsOnlyAsUuids() {
        game.chat("/sidequest accept uuid_talk");
        Entity namedLikeUuid = game.spawn("minecraft:villager", 2, 64, 0, "00000000-0000-0000-0000-00000000abcd");
        // The villager's name equals the target text, but a name does not count for a UUID target,
        // so the talk neither completes nor binds.
        assertFalse(QuestProgressUtil.completeTalkTarget(game.player, namedLikeUuid));
        assertFalse(TalkTargetBinding.isBound(namedLikeUuid, "uuid_talk"));
    }
}
