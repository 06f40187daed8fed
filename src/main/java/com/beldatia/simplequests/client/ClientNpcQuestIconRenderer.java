/*
 * Draws an NPC's quest symbol above its name tag on the client. Each name tag render event looks
 * up the entity's UUID in ClientNpcQuestIconState, which the server fills through
 * NpcQuestIconPacket. Only entities with a non-blank symbol get the extra text.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = SimpleQuestsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientNpcQuestIconRenderer {

    private static final float VANILLA_NAME_SCALE = 0.025F;

    private ClientNpcQuestIconRenderer() {
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        ClientNpcQuestIconState.IconInfo icon = ClientNpcQuestIconState.get(event.getEntity().m_20148_()).orElse(null);
        // Entities with no entry, or with a null or blank symbol, keep the plain name tag.
        if (icon == null || icon.symbol() == null || icon.symbol().isBlank()) {
            return;
        }

        renderIconAboveName(event, icon);
    }

    private static void renderIconAboveName(RenderNameTagEvent event, ClientNpcQuestIconState.IconInfo icon) {
        Minecraft minecraft = Minecraft.m_91087_();
        Entity entity = event.getEntity();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        Font font = minecraft.f_91062_;

        String symbol = icon.symbol();
        // Alpha is forced to opaque and only the low 24 bits of the synced color are kept, so
        // 0x33AA00 becomes 0xFF33AA00 and any sent alpha is ignored.
        int color = 0xFF000000 | (icon.color() & 0x00FFFFFF);

        // With an icon scale of 2 from QuestHudSettings, each font pixel spans 0.05 blocks instead
        // of 0.025.
        float scale = VANILLA_NAME_SCALE * QuestHudSettings.npcIconScale();
        float yPixelsAboveName = -7.0F;

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, entity.m_278726_() + 0.12D, 0.0D);
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        // Negative X and Y scale flip font space, where Y grows downward, so the text reads the
        // right way round. That is why the -7 font-pixel Y offset lifts the symbol upward.
        poseStack.m_85841_(-scale, -scale, scale);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Shifting left by half the symbol's font width centers it over the entity.
        float x = -font.m_92895_(symbol) / 2.0F;

        font.m_271703_(
            symbol,
            x,
            yPixelsAboveName,
            color,
            false,
            matrix,
            buffers,
            Font.DisplayMode.NORMAL,
            0,
            event.getPackedLight()
        );

        poseStack.m_85849_();
    }
}
