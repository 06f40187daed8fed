package com.beldatia.simplequests.network;

import com.beldatia.simplequests.client.ClientPacketHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: the quest icon of every NPC near one player. The list is the full set, so the
 * client drops icons that are not in it.
 */
public class NpcQuestIconPacket {
    private final List<Entry> entries;

    public NpcQuestIconPacket(List<Entry> entries) {
        // List.copyOf makes the list unmodifiable and rejects null entries.
        this.entries = List.copyOf(entries);
    }

    public List<Entry> entries() {
        return entries;
    }

    public record Entry(UUID npcUuid, String symbol, int color) {}

    /**
     * Field order here must match decode exactly: count, then per entry the UUID, the symbol and
     * the colour.
     */
    public static void encode(NpcQuestIconPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entries.size());
        for (Entry entry : msg.entries) {
            buf.m_130077_(entry.npcUuid());
            buf.m_130070_(entry.symbol());
            buf.m_130130_(entry.color());
        }
    }

    /**
     * Reads the count first and then that many entries, in the same order encode wrote them.
     */
    public static NpcQuestIconPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            entries.add(new Entry(buf.m_130259_(), buf.m_130277_(), buf.m_130242_()));
        }
        return new NpcQuestIconPacket(entries);
    }

    /**
     * enqueueWork moves handling onto the main thread. DistExecutor keeps the client handler from
     * loading on a dedicated server.
     */
    public static void handle(NpcQuestIconPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleNpcQuestIcons(msg)));
        context.setPacketHandled(true);
    }
}
