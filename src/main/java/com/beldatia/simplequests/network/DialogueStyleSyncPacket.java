/*
 * Holds the dialogue opacity, choices opacity and screen dim values and moves them from server to
 * client. encode and decode use the same three-integer order, and handle applies the values on the
 * client main thread.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: dialogue-style admin settings.
 */
public class DialogueStyleSyncPacket {

    public final int dialogueOpacity;
    public final int choicesOpacity;
    public final int screenDim;

    public DialogueStyleSyncPacket(int dialogueOpacity, int choicesOpacity, int screenDim) {
        this.dialogueOpacity = dialogueOpacity;
        this.choicesOpacity = choicesOpacity;
        this.screenDim = screenDim;
    }

    public static void encode(DialogueStyleSyncPacket msg, FriendlyByteBuf buf) {
        // The order is dialogue, choices, dim; decode passes its reads to the constructor in that
        // order, so swapping any line here swaps values on the client.
        buf.m_130130_(msg.dialogueOpacity);
        buf.m_130130_(msg.choicesOpacity);
        buf.m_130130_(msg.screenDim);
    }

    public static DialogueStyleSyncPacket decode(FriendlyByteBuf buf) {
        return new DialogueStyleSyncPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(DialogueStyleSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientPacketHandlers.handleDialogueStyle(msg)));
        context.setPacketHandled(true);
    }
}
