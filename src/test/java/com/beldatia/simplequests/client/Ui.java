package com.beldatia.simplequests.client;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Frame;
import standin.Game;

/** Test helper: drives the open screen by widget label, renders frames, and loads HUD settings files. */
final class Ui {
    static final Path HUD_FILE = FMLPaths.CONFIGDIR.get().resolve("simplequests-client.json");

    private Ui() {
    }

    /** The first widget of the open screen whose label starts with the text. */
    static AbstractWidget widget(Game game, String label) {
        for (AbstractWidget w : game.mc.f_91080_.widgets()) {
            if (w.m_6035_().getString().startsWith(label)) return w;
        }
        throw new AssertionError("no widget '" + label + "' on " + game.mc.f_91080_);
    }

    static List<String> labels(Game game) {
        return game.mc.f_91080_.widgets().stream().map(w -> w.m_6035_().getString()).toList();
    }

    static void click(Game game, String label) {
        AbstractWidget w = widget(game, label);
        game.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }

    /** Clicks a slider where its knob centre lands on the given share (0..1) of the track. */
    static void slide(Game game, String label, double share) {
        AbstractWidget w = widget(game, label);
        game.click(w.getX() + 4 + share * (w.getWidth() - 8), w.getY() + 10);
    }

    static void type(Game game, String box, String text) {
        click(game, box);
        game.type(text);
    }

    static String value(Game game, String box) {
        return ((EditBox) widget(game, box)).m_94155_();
    }

    static GuiGraphics frame(Game game) {
        return game.frame(null);
    }

    static String text(GuiGraphics frame) {
        return String.join("\n", Frame.lines(frame));
    }

    /** The frame pixel at a GUI point as 0xRRGGBB. */
    static int pixel(GuiGraphics frame, int x, int y) {
        return frame.image().getRGB(x * 2, y * 2) & 0xFFFFFF;
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id));
    }

    /**
     * As on a fresh start: the HUD settings go back to defaults, then the given file (null: none)
     * is loaded as QuestHudSettings does on first use.
     */
    static void loadHud(String json) {
        write("{\"side\":\"right\",\"width\":180,\"scale_percent\":100,\"minimized\":false,\"max_shown\":5,\"opacity_percent\":45,"
                + "\"npc_icon_scale_percent\":350,\"custom_position\":false,\"x\":8,\"y\":10}");
        reload();
        QuestHudSettings.load();
        write(json);
        reload();
    }

    static String hudFile() {
        try {
            return Files.readString(HUD_FILE);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void write(String json) {
        try {
            Files.createDirectories(HUD_FILE.getParent());
            if (json == null) Files.deleteIfExists(HUD_FILE);
            else Files.writeString(HUD_FILE, json);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void reload() {
        try {
            Field loaded = QuestHudSettings.class.getDeclaredField("loaded");
            loaded.setAccessible(true);
            loaded.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
