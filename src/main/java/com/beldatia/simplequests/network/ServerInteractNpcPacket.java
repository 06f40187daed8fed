/*
 * Identifies an entity by both network id and UUID. The server re-locates it in the sender's level
 * and passes it to EasyNpcDialogEvents.openBestDialog only if it passes the liveness and distance
 * checks.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.easynpc.EasyNpcDialogEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request asking the server to open the best matching EasyNPC dialog
 * for a nearby entity.
 */
public class ServerInteractNpcPacket {
    private final int entityId;
    private final UUID entityUuid;

    public ServerInteractNpcPacket(int entityId, UUID entityUuid) {
        this.entityId = entityId;
        this.entityUuid = entityUuid;
    }

    public static void encode(ServerInteractNpcPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130077_(msg.entityUuid);
    }

    public static ServerInteractNpcPacket decode(FriendlyByteBuf buf) {
        return new ServerInteractNpcPacket(buf.m_130242_(), buf.m_130259_());
    }

    public static void handle(ServerInteractNpcPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || msg.entityUuid == null) return;

            // The id lookup is trusted only when its UUID matches. A stale or reused id falls back
            // to a UUID lookup.
            Entity entity = player.m_284548_().m_6815_(msg.entityId);
            if (entity == null || !msg.entityUuid.equals(entity.m_20148_())) {
                entity = player.m_284548_().m_8791_(msg.entityUuid);
            }
            // Stops quietly when no entity is found, when m_6084_ is false, or when m_20280_ to
            // the player exceeds 25.0; the sender gets no feedback.
            if (entity == null || !entity.m_6084_() || entity.m_20280_(player) > 25.0) return;

            EasyNpcDialogEvents.openBestDialog(player, entity);
        });
        context.setPacketHandled(true);
    }
}
