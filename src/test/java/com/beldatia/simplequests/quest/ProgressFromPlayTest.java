/*
 * Tests that actions in the world raise quest progress as the client tracker reports it: kills,
 * breaking and placing blocks, crafting, picking up items and talking to NPCs. Before each test,
 * the saved state is reset, quests of each objective type are written and a new Game starts. The
 * tests then drive the game through Game calls and read progress back through TestGames.tracked.
 */
package com.beldatia.simplequests.quest;

import static com.beldatia.simplequests.TestGames.quest;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatia.simplequests.TestGames;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * Jobs P1-P6: progress from what the player does in the world, as the client's tracker sees it.
 */
class ProgressFromPlayTest {

    private Game game;

    @BeforeEach
    void start() {
        TestGames.reset();
        quest("logs", "side", "break_block", "minecraft:oak_log", 5, "");
        quest("dirt", "side", "place_block", "minecraft:dirt", 5, "");
        quest("planks", "normal", "craft", "minecraft:oak_planks", 6, "");
        quest("coal", "repeatable", "collect", "minecraft:coal", 5, "");
        // The guard quest is matched through target_name "Guard", smith through the legacy name
        // target "Smith", and bound has no target until /qa bindtalk sets one.
        quest("guard", "side", "talk", "00000000-0000-0000-0000-000000000000", 1, "\"target_name\":\"Guard\"");
        quest("smith", "side", "talk", "Smith", 1, "");
        quest("bound", "side", "talk", "", 1, "");
        game = Game.start();
    }

    private int progress(String questId) {
        return TestGames.tracked(questId).progress();
    }

    /**
     * Zombie kills count whether the last flag of kill is false or true. The skeleton does not
     * count, so progress is 2. A zombie the player hit and that then dies from another source
     * counts as well, giving 3.
     */
    @Test
    void killsCountDirectByArrowAndByKillCredit() {
        game.chat("/quest accept first_zombie_hunt");
        game.kill(game.player, game.spawn("minecraft:zombie", 3, 64, 0, null), false);
        game.kill(game.player, game.spawn("minecraft:zombie", 4, 64, 0, null), true);
        game.kill(game.player, game.spawn("minecraft:skeleton", 5, 64, 0, null), false);
        assertEquals(2, progress("first_zombie_hunt"));

        // Hit by the player, then killed by something else: the kill credit goes to the player.
        LivingEntity zombie = (LivingEntity) game.spawn("minecraft:zombie", 6, 64, 0, null);
        game.attack(game.player, zombie, 1, false);
        // A DamageSource with both arguments null carries no attacker, so any credit for this
        // death must come from the player's earlier hit.
        DamageSource fall = new DamageSource(null, null);
        zombie.hurtBy(fall, 100);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(zombie, fall));
        // Runs pending work so the death event's effect on progress reaches the tracker before the
        // assertion.
        game.drain();
        assertEquals(3, progress("first_zombie_hunt"));
    }

    /**
     * Placing and then breaking a log gives logs 1, and placing dirt gives dirt 1. Crafting 4
     * planks gives 4; crafting 4 more would reach 8, but progress stops at the quest amount of 6.
     */
    @Test
    void breakPlaceAndCraftCount() {
        game.chat("/sidequest accept logs");
        game.chat("/sidequest accept dirt");
        game.chat("/quest accept planks");
        BlockPos pos = new BlockPos(2, 64, 2);
        game.place(Blocks.OAK_LOG, pos);
        game.breakBlock(pos);
        game.place(Blocks.DIRT, pos);
        game.craft(Items.OAK_PLANKS, 4);
        assertEquals(1, progress("logs"));
        assertEquals(1, progress("dirt"));
        assertEquals(4, progress("planks"));
        game.craft(Items.OAK_PLANKS, 4);
        assertEquals(6, progress("planks"));
    }

    /**
     * Collect progress follows the coal held, but never goes down. With the inventory emptied,
     * picking up 1 coal leaves progress at 3. Picking up 9 then gives 10 held, which is capped at
     * the amount of 5.
     */
    @Test
    void pickupRaisesCollectProgressAndNeverLowersIt() {
        game.chat("/repeatquest accept coal");
        game.pickup(Items.COAL, 3);
        assertEquals(3, progress("coal"));
        game.player.m_150109_().f_35974_.forEach(stack -> stack.setCount(0));
        game.pickup(Items.COAL, 1);
        assertEquals(3, progress("coal"));
        game.pickup(Items.COAL, 9);
        assertEquals(5, progress("coal"));
    }

    /**
     * Talking to Guard by interaction counts and binds that entity to the guard quest. Attacking
     * an entity named "Town_Smith: smith" counts for the Smith target. The bound quest counts only
     * after /qa bindtalk, and only when the player looks at the entity and uses held bread; using
     * an empty hand does nothing.
     */
    @Test
    void talkingMatchesByNameUuidOrLookRayAndBindsTheNpc() {
        game.chat("/sidequest accept guard");
        game.chat("/sidequest accept smith");
        game.chat("/sidequest accept bound");
        Entity guard = game.spawn("minecraft:villager", 2, 64, 0, "Guard");
        Entity smith = game.spawn("minecraft:villager", 0, 64, 3, "Town_Smith: smith");
        Entity other = game.spawn("minecraft:villager", -3, 64, 0, "Farmer");

        game.interact(guard);
        assertEquals(1, progress("guard"));
        assertTrue(TalkTargetBinding.isBound(guard, "guard"));

        // The legacy name target matches after the "Role:" prefix is dropped; here by attacking.
        game.attack(game.player, smith, 1, false);
        assertEquals(1, progress("smith"));

        assertEquals(1, game.chat("/qa bindtalk " + other.m_20148_() + " bound"));
        assertEquals(0, progress("bound"));
        // Aims at the entity's eye height so that the look ray hits it.
        game.look(other.m_20185_(), other.m_20188_(), other.m_20189_());
        game.useItem();
        assertEquals(0, progress("bound"));
        game.give(Items.BREAD, 1);
        game.useItem();
        assertEquals(1, progress("bound"));
    }
}
