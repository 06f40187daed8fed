/*
 * Carries the current dialogue opacity, choices opacity and screen dim from server to client and,
 * once handled on the client main thread, opens the style editor with them. Its wire layout
 * matches DialogueStyleSyncPacket, three integers in the same order, but the two types go to
 * different client handlers.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: open the dialogue style editor, pre-filled with the current values.
 */
public class OpenDialogueStyleEditorPacket {

    public final int dialogueOpacity;
    public final int choicesOpacity;
    public final int screenDim;

    public OpenDialogueStyleEditorPacket(int dialogueOpacity, int choicesOpacity, int screenDim) {
        this.dialogueOpacity = dialogueOpacity;
        this.choicesOpacity = choicesOpacity;
        this.screenDim = screenDim;
    }

    public static void encode(OpenDialogueStyleEditorPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.dialogueOpacity);
        buf.m_130130_(msg.choicesOpacity);
        buf.m_130130_(msg.screenDim);
    }

    public static OpenDialogueStyleEditorPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the three reads land in the order encode
        // wrote them.
        return new OpenDialogueStyleEditorPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(OpenDialogueStyleEditorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientPacketHandlers.openDialogueStyleEditor(msg)));
        context.setPacketHandled(true);
    }
}
