/*
 * Registers a client-side chat command tree under two roots, questhud and qh, whose subcommands
 * adjust the quest HUD. Each subcommand writes through a QuestHudSettings setter, which clamps and
 * saves. It then reads the matching getter and echoes that value in green chat, so the reply shows
 * what was actually stored. Numeric arguments are range-checked by Brigadier before any handler
 * runs, using the same bounds the settings class clamps to. The edit subcommand instead opens
 * QuestHudEditScreen on a later client task.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes on the Forge event bus and only on the client distribution, so these commands exist
 * only in the client's own dispatcher.
 */
@Mod.EventBusSubscriber(modid = SimpleQuestsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuestHudClientCommands {
    private QuestHudClientCommands() {
    }

    /**
     * Both roots get identical trees, so qh behaves exactly like questhud.
     */
    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        registerHudCommand(event, "questhud");
        registerHudCommand(event, "qh");
    }

    /**
     * Builds the full literal tree for one root name and registers it. Every handler returns 1,
     * the success count Brigadier reports back for the command.
     */
    private static void registerHudCommand(RegisterClientCommandsEvent event, String rootName) {
        event.getDispatcher().register(
                Commands.m_82127_(rootName)
                        .then(Commands.m_82127_("left").executes(context -> {
                            // setSide also drops any custom position, so the HUD returns to the
                            // chosen edge even after it was dragged.
                            QuestHudSettings.setSide("left");
                            say("Quest HUD moved to the left.");
                            return 1;
                        }))
                        .then(Commands.m_82127_("right").executes(context -> {
                            QuestHudSettings.setSide("right");
                            say("Quest HUD moved to the right.");
                            return 1;
                        }))
                        .then(Commands.m_82127_("edit").executes(context -> {
                            // Opens the same edit screen that the EDIT_TRACKER key opens. The chat
                            // screen closes itself after sending, so the screen opens on the next
                            // client task, after that close.
                            Minecraft.m_91087_().m_6937_(() -> Minecraft.m_91087_().m_91152_(new QuestHudEditScreen()));
                            return 1;
                        }))
                        .then(Commands.m_82127_("toggle").executes(context -> {
                            QuestHudSettings.toggleMinimized();
                            // Reads minimized() after toggling, so the message reflects the new
                            // stored state rather than the previous one.
                            say("Quest HUD " + (QuestHudSettings.minimized() ? "minimized." : "shown."));
                            return 1;
                        }))
                        .then(Commands.m_82127_("show").executes(context -> {
                            QuestHudSettings.setMinimized(false);
                            say("Quest HUD shown.");
                            return 1;
                        }))
                        .then(Commands.m_82127_("hide").executes(context -> {
                            QuestHudSettings.setMinimized(true);
                            say("Quest HUD minimized.");
                            return 1;
                        }))
                        .then(Commands.m_82127_("width")
                                .then(Commands.m_82129_("pixels", IntegerArgumentType.integer(120, 520))
                                        .executes(context -> {
                                            // The 120–520 bound on the argument makes Brigadier
                                            // reject input such as 600 before this runs, so value
                                            // is always inside the range setWidth clamps to.
                                            int value = IntegerArgumentType.getInteger(context, "pixels");
                                            QuestHudSettings.setWidth(value);
                                            say("Quest HUD width set to " + QuestHudSettings.width() + ".");
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("scale")
                                .then(Commands.m_82129_("percent", IntegerArgumentType.integer(50, 200))
                                        .executes(context -> {
                                            int value = IntegerArgumentType.getInteger(context, "percent");
                                            QuestHudSettings.setScalePercent(value);
                                            say("Quest HUD scale set to " + QuestHudSettings.scalePercent() + "%.");
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("max")
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 12))
                                        .executes(context -> {
                                            int value = IntegerArgumentType.getInteger(context, "count");
                                            QuestHudSettings.setMaxShown(value);
                                            say("Quest HUD max shown set to " + QuestHudSettings.maxShown() + ".");
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("opacity")
                                .then(Commands.m_82129_("percent", IntegerArgumentType.integer(10, 100))
                                        .executes(context -> {
                                            int value = IntegerArgumentType.getInteger(context, "percent");
                                            QuestHudSettings.setOpacityPercent(value);
                                            say("Quest HUD opacity set to " + QuestHudSettings.opacityPercent() + "%.");
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("iconscale")
                                .then(Commands.m_82129_("percent", IntegerArgumentType.integer(100, 600))
                                        .executes(context -> {
                                            int value = IntegerArgumentType.getInteger(context, "percent");
                                            QuestHudSettings.setNpcIconScalePercent(value);
                                            say("NPC quest icon scale set to " + QuestHudSettings.npcIconScalePercent() + "%.");
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("pos")
                                .then(Commands.m_82129_("x", IntegerArgumentType.integer(0, 10000))
                                        .then(Commands.m_82129_("y", IntegerArgumentType.integer(0, 10000))
                                                .executes(context -> {
                                                    // x and y are accepted up to 10000, but setPosition
                                                    // clamps them against the screen. For example, on a
                                                    // 427-wide screen at 100% scale with width 180, the
                                                    // largest x kept is 247, so "pos 5000 10" stores and
                                                    // reports x 247.
                                                    int x = IntegerArgumentType.getInteger(context, "x");
                                                    int y = IntegerArgumentType.getInteger(context, "y");
                                                    Minecraft minecraft = Minecraft.m_91087_();
                                                    // Passes the two sizes read from m_91268_() as the
                                                    // screenWidth and screenHeight that setPosition
                                                    // clamps against.
                                                    QuestHudSettings.setPosition(x, y, minecraft.m_91268_().m_85445_(), minecraft.m_91268_().m_85446_());
                                                    say("Quest HUD position set to " + QuestHudSettings.x() + ", " + QuestHudSettings.y() + ".");
                                                    return 1;
                                                }))))
        );
    }

    /**
     * Sends a green chat line through f_91074_. When that is null the message is dropped, but the
     * setting change has already been applied and saved.
     */
    private static void say(String message) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.GREEN));
        }
    }
}
