/*
 * Carries a quest spawner's settings from the client editor to the server, which validates them
 * and stores them in the spawner block entity at pos. encode and decode share one field order.
 * handle runs as queued server work: canEdit gates the sender, then the quest id, mob id and
 * appearance block are checked in turn. Each failed check sends a red message and stops before
 * anything is changed. The numeric fields are passed to applyConfiguration as sent, and the mode
 * goes through QuestSpawnerActivationMode.fromString.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.content.ModContent;
import com.beldatia.simplequests.quest.QuestManager;
import com.beldatia.simplequests.spawner.QuestSpawnerActivationMode;
import com.beldatia.simplequests.spawner.QuestSpawnerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class SaveQuestSpawnerPacket {
    public final BlockPos pos;
    public final String questId;
    public final String mobId;
    public final String appearanceBlockId;
    public final int mobCount;
    public final String activationMode;
    public final int activationRadius;
    public final int spawnRadius;
    public final int despawnDistance;
    public final boolean allowHelp;

    public SaveQuestSpawnerPacket(BlockPos pos, String questId, String mobId, String appearanceBlockId,
                                  int mobCount, String activationMode, int activationRadius, int spawnRadius,
                                  int despawnDistance, boolean allowHelp) {
        this.pos = pos; this.questId = questId; this.mobId = mobId; this.appearanceBlockId = appearanceBlockId;
        this.mobCount = mobCount; this.activationMode = activationMode; this.activationRadius = activationRadius;
        this.spawnRadius = spawnRadius; this.despawnDistance = despawnDistance; this.allowHelp = allowHelp;
    }

    /**
     * The write order must match the read order in decode, starting with the position.
     */
    public static void encode(SaveQuestSpawnerPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos); buf.m_130070_(msg.questId); buf.m_130070_(msg.mobId); buf.m_130070_(msg.appearanceBlockId);
        buf.m_130130_(msg.mobCount); buf.m_130070_(msg.activationMode); buf.m_130130_(msg.activationRadius);
        buf.m_130130_(msg.spawnRadius); buf.m_130130_(msg.despawnDistance); buf.writeBoolean(msg.allowHelp);
    }

    public static SaveQuestSpawnerPacket decode(FriendlyByteBuf buf) {
        return new SaveQuestSpawnerPacket(buf.m_130135_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                buf.m_130242_(), buf.m_130277_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SaveQuestSpawnerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // canEdit also returns false for a null sender, so no separate null check is needed
            // here.
            if (!canEdit(player, msg.pos)) return;
            String questId = msg.questId == null ? "" : msg.questId.trim();
            String mobId = msg.mobId == null ? "" : msg.mobId.trim();
            String appearanceBlockId = msg.appearanceBlockId == null ? "" : msg.appearanceBlockId.trim();
            // The quest id must already be known to QuestManager; spawners cannot point at quests
            // that are not loaded.
            if (QuestManager.get(questId).isEmpty()) { error(player, "Unknown quest id: " + questId); return; }
            // An id that yields a null location and one with no registry entry are both reported
            // as unknown. The entity type registry answers an unknown id with its default type, so
            // the key is checked first.
            ResourceLocation mobLocation = ResourceLocation.m_135820_(mobId);
            EntityType<?> type = mobLocation == null || !ForgeRegistries.ENTITY_TYPES.containsKey(mobLocation) ? null : ForgeRegistries.ENTITY_TYPES.getValue(mobLocation);
            if (type == null) { error(player, "Unknown mob id: " + mobId); return; }
            // A throwaway instance shows whether the type builds a Mob. It is discarded on both
            // the failure path and the success path.
            Entity test = type.m_20615_(player.m_284548_());
            if (!(test instanceof Mob)) {
                if (test != null) test.m_146870_();
                error(player, "That entity type is not a spawnable mob: " + mobId);
                return;
            }
            test.m_146870_();

            // Unlike the mob check, there is no containsKey test here. Both a null lookup and
            // Blocks.f_50016_ are reported as unknown.
            ResourceLocation appearanceLocation = ResourceLocation.m_135820_(appearanceBlockId);
            Block appearanceBlock = appearanceLocation == null ? null : ForgeRegistries.BLOCKS.getValue(appearanceLocation);
            if (appearanceBlock == null || appearanceBlock == Blocks.f_50016_) {
                error(player, "Unknown appearance block id: " + appearanceBlockId);
                return;
            }
            if (appearanceBlock == ModContent.QUEST_SPAWNER.get()) {
                error(player, "The quest spawner cannot use itself as its appearance.");
                return;
            }
            // Only the block's default state is tested. A block whose render shape is anything but
            // MODEL is refused.
            BlockState state = appearanceBlock.m_49966_();
            if (state.m_60799_() != RenderShape.MODEL) {
                error(player, "That block cannot be used as a visual appearance. Choose a normal model block.");
                return;
            }

            // The block entity is fetched after all checks. If something other than a spawner now
            // sits at pos, nothing is applied.
            BlockEntity blockEntity = player.m_284548_().m_7702_(msg.pos);
            if (blockEntity instanceof QuestSpawnerBlockEntity spawner) {
                // The trimmed id strings are stored, not the resolved EntityType or Block.
                spawner.applyConfiguration(questId, mobId, appearanceBlockId, msg.mobCount,
                        QuestSpawnerActivationMode.fromString(msg.activationMode), msg.activationRadius,
                        msg.spawnRadius, msg.despawnDistance, msg.allowHelp);
                player.m_213846_(Component.m_237113_("Quest spawner saved for quest '" + questId + "' with appearance '" + appearanceBlockId + "'.").m_130940_(ChatFormatting.GREEN));
            } else error(player, "The quest spawner is no longer there.");
        });
        // The packet is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * All five conditions must hold: a sender, level-2 permission, matching levels, the squared
     * distance to the block centre within 64 × 64 = 4096, and pos loaded. Example: block
     * (10,64,10) and player at (74.5,64.5,10.5) gives dx = 64, squared 4096, which passes.
     */
    public static boolean canEdit(ServerPlayer player, BlockPos pos) {
        return player != null && player.m_20310_(2) && player.m_9236_() == player.m_284548_() && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0 * 64.0 && player.m_284548_().m_46805_(pos);
    }

    private static void error(ServerPlayer player, String message) {
        // Tolerates a null player, since canEdit can fail on one.
        if (player != null) player.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.RED));
    }
}
