/*
 * Shared setup for the spawner tests, all working on one block at POS. place and ready build the
 * spawner. save and action send the mod's packets from the client side and then drain the game, so
 * the effect is visible as soon as the helper returns. mobs and progress read the results back.
 */
package com.beldatia.simplequests.spawner;

import com.beldatia.simplequests.content.ModContent;
import com.beldatia.simplequests.data.ActiveQuest;
import com.beldatia.simplequests.data.QuestSavedData;
import com.beldatia.simplequests.network.QuestSpawnerActionPacket;
import com.beldatia.simplequests.network.SaveQuestSpawnerPacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import standin.Game;

/** Test helper: a spawner at POS, set up and driven through the mod's packets. */
final class SpawnerKit {
    /**
     * The tests measure player distances to this block's centre, at 3.5, 64.5, 0.5.
     */
    static final BlockPos POS = new BlockPos(3, 64, 0);
    static final String HUNT = "first_zombie_hunt";

    private SpawnerKit() {
    }

    static QuestSpawnerBlockEntity place(Game game) {
        game.place(ModContent.QUEST_SPAWNER.get(), POS);
        return spawner(game);
    }

    static QuestSpawnerBlockEntity spawner(Game game) {
        // Casts whatever block entity stands at POS, so any other kind fails with
        // ClassCastException.
        return (QuestSpawnerBlockEntity) game.level.m_7702_(POS);
    }

    /** Saves settings as the editor does (sent by the game's player). */
    static void save(Game game, String quest, String mob, String look, int count, String mode, int activation, int spawn, int despawn, boolean help) {
        // The arguments go in editor order: quest id, mob id, appearance block, count, mode text,
        // activation radius, spawn radius, despawn distance and help allowed.
        SimpleQuestsNetwork.CHANNEL.sendToServer(new SaveQuestSpawnerPacket(POS, quest, mob, look, count, mode, activation, spawn, despawn, help));
        game.drain();
    }

    /** A placed interact spawner for the zombie hunt with count mobs, and the quest accepted. */
    static QuestSpawnerBlockEntity ready(Game game, int count, boolean help) {
        place(game);
        // Interact mode, stone appearance, activation radius 8, spawn radius 4 and despawn
        // distance 32.
        save(game, HUNT, "minecraft:zombie", "minecraft:stone", count, "interact", 8, 4, 32, help);
        game.chat("/quest accept " + HUNT);
        return spawner(game);
    }

    static void action(Game game, QuestSpawnerActionPacket.Action action) {
        SimpleQuestsNetwork.CHANNEL.sendToServer(new QuestSpawnerActionPacket(POS, action));
        game.drain();
    }

    static List<Entity> mobs(Game game) {
        // Every entity with the spawner mob tag, test mobs included.
        return game.level.entities().stream().filter(QuestSpawnerTags::isSpawnerMob).toList();
    }

    static int progress(Game game, ServerPlayer who) {
        // The player's HUNT progress, or -1 when that quest is not active for them.
        return QuestSavedData.get(game.server).getPlayer(who.m_20148_()).activeQuest(HUNT).map(ActiveQuest::progress).orElse(-1);
    }
}
