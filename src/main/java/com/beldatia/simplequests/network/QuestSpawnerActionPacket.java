/*
 * Carries a client request to run one of three maintenance actions on the quest spawner at a given
 * position. encode writes the position and then the action, and decode reads them back in that
 * same order. On the server, handle checks edit rights through SaveQuestSpawnerPacket.canEdit and
 * looks up the block entity at the position in the sender's level. It then dispatches on the
 * action and replies with a coloured chat message.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.spawner.QuestSpawnerBlockEntity;
import com.beldatia.simplequests.spawner.QuestSpawnerResult;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class QuestSpawnerActionPacket {
    public final BlockPos pos;
    public final Action action;

    public enum Action {
        TEST,
        CLEAR_ALL,
        RESET_SELF
    }

    public QuestSpawnerActionPacket(BlockPos pos, Action action) {
        this.pos = pos;
        this.action = action;
    }

    public static void encode(QuestSpawnerActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130068_(packet.action);
    }

    public static QuestSpawnerActionPacket decode(FriendlyByteBuf buf) {
        return new QuestSpawnerActionPacket(buf.m_130135_(), buf.m_130066_(Action.class));
    }

    public static void handle(QuestSpawnerActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // canEdit receives the sender before anything else touches it. When it returns false
            // the request is dropped without any message to the player.
            if (!SaveQuestSpawnerPacket.canEdit(player, packet.pos)) {
                return;
            }
            BlockEntity blockEntity = player.m_284548_().m_7702_(packet.pos);
            // If the position no longer holds a quest spawner, nothing happens and no reply is
            // sent.
            if (!(blockEntity instanceof QuestSpawnerBlockEntity spawner)) {
                return;
            }

            switch (packet.action) {
                case TEST -> {
                    // The second argument true marks this as the test path. Any result other than
                    // SPAWNED is shown in red, and the enum name is lower-cased into the text, so
                    // SPAWNED is reported as "Test encounter: spawned".
                    QuestSpawnerResult result = spawner.tryActivate(player, true);
                    ChatFormatting color = result == QuestSpawnerResult.SPAWNED
                            ? ChatFormatting.GREEN
                            : ChatFormatting.RED;
                    player.m_213846_(Component.m_237113_("Test encounter: " + result.name().toLowerCase())
                            .m_130940_(color));
                }
                case CLEAR_ALL -> {
                    spawner.clearAllEncounterMobs();
                    player.m_213846_(Component.m_237113_("Cleared all mobs and player activation states for this spawner.")
                            .m_130940_(ChatFormatting.GREEN));
                }
                case RESET_SELF -> {
                    // Only the sender's own activation is reset, keyed by the sender's id, unlike
                    // CLEAR_ALL, which acts on the whole spawner.
                    spawner.clearOwnerEncounter(player.m_20148_(), true);
                    player.m_213846_(Component.m_237113_("Reset your activation for this spawner.")
                            .m_130940_(ChatFormatting.GREEN));
                }
            }
        });
        context.setPacketHandled(true);
    }
}
