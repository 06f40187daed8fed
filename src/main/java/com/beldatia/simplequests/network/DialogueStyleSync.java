/*
 * Reads the three dialogue style values from the server's saved data and sends them to one player,
 * or through syncAll to each online player.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.data.DialogueStyleSavedData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Sends the server's dialogue-style admin settings (opacity / dim) to a player.
 */
public final class DialogueStyleSync {
    private DialogueStyleSync() {}

    public static void sync(ServerPlayer player) {
        DialogueStyleSavedData data = DialogueStyleSavedData.get(player.f_8924_);
        SimpleQuestsNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new DialogueStyleSyncPacket(data.dialogueOpacity(), data.choicesOpacity(), data.screenDim()));
    }

    public static void syncAll(MinecraftServer server) {
        // Sends one packet per online player, and each call reads the saved data again.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sync(player);
        }
    }
}
