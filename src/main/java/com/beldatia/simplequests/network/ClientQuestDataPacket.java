/*
 * Carries the player's quest list from server to client as entries of id, title, objective text,
 * category, progress, amount and a ready flag. encode writes the entry count and then each entry's
 * fields in a fixed order, and decode reads them back in that same order. handle passes the
 * rebuilt packet to the client handler on the main thread.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.client.ClientPacketHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientQuestDataPacket {
    private final List<Entry> entries;

    public ClientQuestDataPacket(List<Entry> entries) {
        // List.copyOf makes an unmodifiable copy and throws on null elements, so later changes to
        // the caller's list do not alter the packet.
        this.entries = List.copyOf(entries);
    }

    public List<Entry> entries() {
        return entries;
    }

    public record Entry(String questId, String title, String objective, String category, int progress, int amount, boolean ready) {}

    public static void encode(ClientQuestDataPacket msg, FriendlyByteBuf buf) {
        // The field order here must match decode exactly; adding a field means changing both
        // methods.
        buf.m_130130_(msg.entries.size());
        for (Entry entry : msg.entries) {
            buf.m_130070_(entry.questId());
            buf.m_130070_(entry.title());
            buf.m_130070_(entry.objective());
            buf.m_130070_(entry.category());
            buf.m_130130_(entry.progress());
            buf.m_130130_(entry.amount());
            buf.writeBoolean(entry.ready());
        }
    }

    public static ClientQuestDataPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            entries.add(new Entry(
                    buf.m_130277_(),
                    buf.m_130277_(),
                    buf.m_130277_(),
                    buf.m_130277_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.readBoolean()
            ));
        }
        return new ClientQuestDataPacket(entries);
    }

    public static void handle(ClientQuestDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves handling off the network thread, and the Dist.CLIENT guard keeps
        // client-only handler code from running on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleQuestData(msg)));
        context.setPacketHandled(true);
    }
}
