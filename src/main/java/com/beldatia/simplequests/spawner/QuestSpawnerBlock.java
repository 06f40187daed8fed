/*
 * Invisible block whose block entity holds a quest encounter spawner, with ticking wired only on
 * the server through QuestSpawnerBlockEntity.serverTick. On the server, a main-hand use does one
 * of three things. A sneaking player with permission level 2 gets the editor. Otherwise a
 * proximity spawner only shows a hint, and an interact spawner runs tryActivate and turns the
 * returned QuestSpawnerResult into a message. When the block is replaced by a different block, the
 * spawner's encounter mobs are cleared before the superclass removes the block entity.
 */
package com.beldatia.simplequests.spawner;

import com.beldatia.simplequests.content.ModContent;
import com.beldatia.simplequests.network.OpenQuestSpawnerEditorPacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.PacketDistributor;

public class QuestSpawnerBlock extends BaseEntityBlock {
    public QuestSpawnerBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(4.0F, 8.0F)
                .m_60918_(SoundType.f_56742_)
                .m_60999_()
                .m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // No block model is drawn, so the block shows nothing of its own shape.
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new QuestSpawnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Spawner logic only ticks on the server.
        if (level.f_46443_) {
            return null;
        }

        // The ticker is returned only when the requested type is the mod's spawner block entity
        // type, which is what makes the cast inside the lambda hold.
        return m_152132_(type, ModContent.QUEST_SPAWNER_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> QuestSpawnerBlockEntity.serverTick(tickLevel, tickPos, tickState, (QuestSpawnerBlockEntity) tickEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand use passes so each click is handled once, for the main hand only.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        if (level.f_46443_) {
            // The client reports success without acting, leaving every spawner decision to the
            // server.
            return InteractionResult.SUCCESS;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        // A missing block entity, or one of another type, passes the click on.
        if (!(blockEntity instanceof QuestSpawnerBlockEntity spawner)) {
            return InteractionResult.PASS;
        }

        // Sneaking operators open the editor instead of activating the spawner.
        if (serverPlayer.m_6144_() && serverPlayer.m_20310_(2)) {
            // The editor packet is built from the spawner's current state and sent to this player
            // alone.
            SimpleQuestsNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    OpenQuestSpawnerEditorPacket.from(spawner)
            );
            return InteractionResult.CONSUME;
        }

        // Proximity spawners are not activated by right-clicks here; the player only gets a hint.
        if (spawner.activationMode() != QuestSpawnerActivationMode.INTERACT) {
            serverPlayer.m_5661_(Component.m_237113_("This quest spawner activates when you approach it.").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        // Whatever tryActivate returns, the click is consumed after the message is sent.
        QuestSpawnerResult result = spawner.tryActivate(serverPlayer, false);
        sendActivationMessage(serverPlayer, result);
        return InteractionResult.CONSUME;
    }

    private static void sendActivationMessage(ServerPlayer player, QuestSpawnerResult result) {
        // Each result maps to a coloured message: gold for a start, gray when nothing applies,
        // yellow for states that need waiting, red for errors.
        switch (result) {
            case SPAWNED -> player.m_5661_(Component.m_237113_("The quest encounter begins!").m_130940_(ChatFormatting.GOLD), true);
            case NO_ACTIVE_QUEST -> player.m_5661_(Component.m_237113_("Nothing happens. You do not have the required quest active.").m_130940_(ChatFormatting.GRAY), true);
            case ALREADY_ACTIVE -> player.m_5661_(Component.m_237113_("Your encounter is already active.").m_130940_(ChatFormatting.YELLOW), true);
            case ALREADY_USED -> player.m_5661_(Component.m_237113_("This encounter has already answered your current quest.").m_130940_(ChatFormatting.YELLOW), true);
            case RETRY_LATER -> player.m_5661_(Component.m_237113_("The spawner is settling. Try again in a moment.").m_130940_(ChatFormatting.YELLOW), true);
            case INVALID_CONFIGURATION -> {
                // Configuration errors are shown only to players with permission level 2; other
                // players get no message at all.
                if (player.m_20310_(2)) {
                    player.m_5661_(Component.m_237113_("This quest spawner is not configured correctly.").m_130940_(ChatFormatting.RED), true);
                }
            }
            case SPAWN_FAILED -> player.m_5661_(Component.m_237113_("The encounter could not find enough safe spawn positions.").m_130940_(ChatFormatting.RED), true);
        }
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Cleanup is skipped when the new state belongs to the same block, so mere state updates
        // keep the encounter mobs.
        if (!oldState.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof QuestSpawnerBlockEntity spawner && !level.f_46443_) {
                spawner.clearAllEncounterMobs();
            }
        }

        // The superclass call comes last so the block entity is still present for the lookup
        // above.
        super.m_6810_(oldState, level, pos, newState, moving);
    }
}
