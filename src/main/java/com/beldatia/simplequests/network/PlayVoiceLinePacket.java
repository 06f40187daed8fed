/*
 * Carries a sound id from the server to clients, where it is handed to the client-side handler to
 * play as a voice line. The constructor turns a null id into an empty string, so encode always has
 * a string to write and decode rebuilds the packet from that one string.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PlayVoiceLinePacket {
    private final String soundId;

    public PlayVoiceLinePacket(String soundId) {
        this.soundId = soundId == null ? "" : soundId;
    }

    public String soundId() {
        return this.soundId;
    }

    public static void encode(PlayVoiceLinePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.soundId);
    }

    public static PlayVoiceLinePacket decode(FriendlyByteBuf buf) {
        return new PlayVoiceLinePacket(buf.m_130277_());
    }

    public static void handle(PlayVoiceLinePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued onto the main thread and run only on the client distribution, so a dedicated
        // server that receives this packet does nothing with it.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.playVoiceLine(packet.soundId())));
        context.setPacketHandled(true);
    }
}
