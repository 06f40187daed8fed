/*
 * Renders the quest spawner block entity by drawing the block state the spawner reports as its
 * appearance, using the pose, buffers, light and overlay it is given.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.spawner.QuestSpawnerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

public final class QuestSpawnerBlockEntityRenderer implements BlockEntityRenderer<QuestSpawnerBlockEntity> {
    /**
     * The context is not used; the renderer keeps no state.
     */
    public QuestSpawnerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(
            QuestSpawnerBlockEntity spawner,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        BlockState appearance = spawner.appearanceState();
        // Draws the state through m_110912_ on m_91289_ at the current pose, so each spawner's
        // look follows its own appearanceState.
        Minecraft.m_91087_().m_91289_().m_110912_(appearance, poseStack, bufferSource, packedLight, packedOverlay);
    }
}
