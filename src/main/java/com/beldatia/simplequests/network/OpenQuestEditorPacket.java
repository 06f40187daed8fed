package com.beldatia.simplequests.network;

import com.beldatia.simplequests.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: open the empty quest editor form. The packet carries no data.
 */
public class OpenQuestEditorPacket {

    public OpenQuestEditorPacket() {
    }

    /**
     * Nothing to write: the packet id alone is the message.
     */
    public static void encode(OpenQuestEditorPacket msg, FriendlyByteBuf buf) {
    }

    public static OpenQuestEditorPacket decode(FriendlyByteBuf buf) {
        return new OpenQuestEditorPacket();
    }

    /**
     * Opens the editor on the client's main thread. DistExecutor keeps the client class off
     * servers.
     */
    public static void handle(OpenQuestEditorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientPacketHandlers.openQuestEditor()));
        context.setPacketHandled(true);
    }
}
