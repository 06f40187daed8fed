/*
 * Carries three dialogue appearance values from a client to the server, which stores them for the
 * whole server and pushes them to every player. The three ints travel in a fixed order: dialogue
 * opacity, choices opacity, screen dim. handle ignores the request when there is no sender or the
 * sender fails the m_20310_(2) check. Otherwise it stores the values in DialogueStyleSavedData,
 * calls DialogueStyleSync.syncAll and confirms in chat.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.data.DialogueStyleSavedData;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveDialogueStylePacket {
    public final int dialogueOpacity;
    public final int choicesOpacity;
    public final int screenDim;

    public SaveDialogueStylePacket(int dialogueOpacity, int choicesOpacity, int screenDim) {
        this.dialogueOpacity = dialogueOpacity;
        this.choicesOpacity = choicesOpacity;
        this.screenDim = screenDim;
    }

    public static void encode(SaveDialogueStylePacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.dialogueOpacity);
        buf.m_130130_(pkt.choicesOpacity);
        buf.m_130130_(pkt.screenDim);
    }

    public static SaveDialogueStylePacket decode(FriendlyByteBuf buf) {
        // The fields are positional, so this read order must match the write order in encode
        // exactly.
        return new SaveDialogueStylePacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SaveDialogueStylePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !player.m_20310_(2)) {
                return;
            }

            DialogueStyleSavedData data = DialogueStyleSavedData.get(player.f_8924_);
            data.set(pkt.dialogueOpacity, pkt.choicesOpacity, pkt.screenDim);

            // Push to everyone (admin changed it for the server)
            DialogueStyleSync.syncAll(player.f_8924_);

            // The confirmation reads the values back from data rather than from the packet, so it
            // shows what set actually stored.
            player.m_213846_(Component.m_237113_(
                    "Saved dialogue appearance: dialogue " + data.dialogueOpacity()
                            + "%, choices " + data.choicesOpacity()
                            + "%, screen dim " + data.screenDim() + "%."
            ).m_130940_(ChatFormatting.GREEN));
        });
        context.setPacketHandled(true);
    }
}
