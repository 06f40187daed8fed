/*
 * Builds, for one player, the list of nearby entities that should show a quest marker and sends it
 * in one packet. Each entity within 32 blocks of the player's box is asked for a quest icon
 * status. Those that have one become an entry keyed by the entity, with a symbol chosen from the
 * status state and a color from its category.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.easynpc.EasyNpcDialogManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public final class NpcQuestIconSync {
    private static final double RANGE = 32.0D;

    private NpcQuestIconSync() {}

    public static void sync(ServerPlayer player) {
        List<NpcQuestIconPacket.Entry> entries = new ArrayList<>();

        List<Entity> candidates = player.m_284548_().m_6249_(
                player,
                player.m_20191_().m_82400_(RANGE),
                candidate -> true
        );

        for (Entity entity : candidates) {
            EasyNpcDialogManager.resolveQuestIconFor(player, entity).ifPresent(status ->
                    entries.add(new NpcQuestIconPacket.Entry(
                            entity.m_20148_(),
                            symbolFor(status.state()),
                            colorFor(status.category())
                    ))
            );
        }

        // The packet is sent even when no entity qualifies, carrying an empty list.
        SimpleQuestsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new NpcQuestIconPacket(entries));
    }

    private static String symbolFor(String state) {
        // Only a state equal to ready, ignoring case, gives ?; any other state, including null,
        // gives !.
        return "ready".equalsIgnoreCase(state) ? "?" : "!";
    }

    private static int colorFor(String category) {
        if ("repeatable".equalsIgnoreCase(category)) return 0x55FF55;
        if ("daily".equalsIgnoreCase(category)) return 0x55AAFF;
        if ("side".equalsIgnoreCase(category)) return 0xC77DFF;
        // Any category other than repeatable, daily or side, null included, falls back to this
        // default.
        return 0xFFFF55;
    }
}
