/*
 * Declares three key mappings in the mod's category, defaulting to J, K and R, and wires client
 * handlers onto both Forge buses. The mod-bus subscriber registers those keys, the two HUD
 * overlays and the spawner's block entity renderer during setup. The Forge-bus subscriber reacts
 * to key input at runtime. J flips the tracker between minimized and shown, K opens the edit
 * screen, and R sends an NPC interaction when a prompt target exists.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.content.ModContent;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

public final class QuestHudKeybinds {
    public static final KeyMapping TOGGLE_TRACKER = new KeyMapping(
            "key.simplequests.toggle_tracker",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_J,
            "key.categories.simplequests"
    );

    public static final KeyMapping EDIT_TRACKER = new KeyMapping(
            "key.simplequests.edit_tracker",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            "key.categories.simplequests"
    );

    public static final KeyMapping INTERACT_NPC = new KeyMapping(
            "key.simplequests.interact_npc",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            "key.categories.simplequests"
    );

    private QuestHudKeybinds() {
    }

    /**
     * Registration events arrive on the mod bus, so these handlers run during loading rather than
     * in play.
     */
    @Mod.EventBusSubscriber(modid = SimpleQuestsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        private ModBus() {
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(TOGGLE_TRACKER);
            event.register(EDIT_TRACKER);
            event.register(INTERACT_NPC);
        }

        /**
         * The HUD overlays are drawn above every vanilla overlay, the tracker first.
         */
        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            event.registerAboveAll("quest_tracker", QuestTrackerOverlay.OVERLAY);
            event.registerAboveAll("interact_prompt", InteractPromptOverlay.OVERLAY);
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Spawner block entities are drawn by QuestSpawnerBlockEntityRenderer, constructed
            // from the provider's context.
            event.registerBlockEntityRenderer(ModContent.QUEST_SPAWNER_BLOCK_ENTITY.get(), QuestSpawnerBlockEntityRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = SimpleQuestsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ForgeBus {
        private ForgeBus() {
        }

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Each loop repeats while m_90859_ returns true, so every press it reports in this
            // event is handled, not just one.
            while (TOGGLE_TRACKER.m_90859_()) {
                QuestHudSettings.toggleMinimized();
            }

            while (EDIT_TRACKER.m_90859_()) {
                Minecraft minecraft = Minecraft.m_91087_();
                // The edit screen opens only while f_91080_ is null; presses at other times are
                // still drained and dropped.
                if (minecraft.f_91080_ == null) {
                    minecraft.m_91152_(new QuestHudEditScreen());
                }
            }

            while (INTERACT_NPC.m_90859_()) {
                Minecraft minecraft = Minecraft.m_91087_();
                // Both a null f_91080_ and a prompt target are required; otherwise the press is
                // consumed with no effect.
                if (minecraft.f_91080_ == null && InteractPromptOverlay.hasPromptTarget()) {
                    InteractPromptOverlay.sendInteract();
                }
            }
        }
    }
}
