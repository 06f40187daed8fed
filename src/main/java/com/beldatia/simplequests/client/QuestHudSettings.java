/*
 * Holds the quest HUD settings as static fields with defaults, mirrored field by field into a JSON
 * file in the config directory. The commands, keys and edit screen change them through the
 * setters. Readers use the getters and the derived helpers scale, alpha, npcIconScale, resolvedX
 * and resolvedY. The position is either custom, using the stored x and y, or side-based, where x
 * is computed from the scaled screen width and y is fixed at 10. Each numeric value has one range,
 * enforced both when loading and when setting.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Static client HUD settings stored in simplequests-client.json. Getters load the file lazily the
 * first time; setters load it too, then clamp their value and rewrite the whole file, so every
 * other stored value stays.
 */
public final class QuestHudSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("simplequests-client.json");

    /**
     * Guards load so the file is read at most once per run.
     */
    private static boolean loaded;
    private static String side = "right";
    private static int width = 180;
    private static int scalePercent = 100;
    private static boolean minimized = false;
    private static int maxShown = 5;
    private static int opacityPercent = 45;
    private static int npcIconScalePercent = 350;

    private static boolean customPosition = false;
    private static int x = 8;
    private static int y = 10;

    private QuestHudSettings() {
    }

    public static void load() {
        if (loaded) {
            return;
        }
        // Set before reading, so a failed or partial read is never retried; fields keep whatever
        // values were assigned before the failure.
        loaded = true;

        try {
            if (!Files.exists(FILE)) {
                // A missing file is written out with the current default values.
                save();
                return;
            }

            JsonObject json = GSON.fromJson(Files.readString(FILE, StandardCharsets.UTF_8), JsonObject.class);
            // Gson yields null for empty input; the defaults then stay and nothing is written.
            if (json == null) {
                return;
            }

            // Each key is optional and falls back to the current value. Numbers are clamped to the
            // setters' ranges, so a stored width of 50 loads as 120, and any side text other than
            // left becomes right.
            side = json.has("side") ? cleanSide(json.get("side").getAsString()) : side;
            width = clamp(json.has("width") ? json.get("width").getAsInt() : width, 120, 520);
            scalePercent = clamp(json.has("scale_percent") ? json.get("scale_percent").getAsInt() : scalePercent, 50, 200);
            minimized = json.has("minimized") ? json.get("minimized").getAsBoolean() : minimized;
            maxShown = clamp(json.has("max_shown") ? json.get("max_shown").getAsInt() : maxShown, 1, 12);
            opacityPercent = clamp(json.has("opacity_percent") ? json.get("opacity_percent").getAsInt() : opacityPercent, 10, 100);
            npcIconScalePercent = clamp(json.has("npc_icon_scale_percent") ? json.get("npc_icon_scale_percent").getAsInt() : npcIconScalePercent, 100, 600);

            customPosition = json.has("custom_position") ? json.get("custom_position").getAsBoolean() : customPosition;
            x = clamp(json.has("x") ? json.get("x").getAsInt() : x, 0, 10000);
            y = clamp(json.has("y") ? json.get("y").getAsInt() : y, 0, 10000);
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.warn("Failed to load Simple Quests HUD settings from {}", FILE, exception);
        }
    }

    /**
     * Writes every field, not only the changed one. Failures are logged, not thrown, so a setter's
     * new value still stays in memory.
     */
    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());

            JsonObject json = new JsonObject();
            json.addProperty("side", side);
            json.addProperty("width", width);
            json.addProperty("scale_percent", scalePercent);
            json.addProperty("minimized", minimized);
            json.addProperty("max_shown", maxShown);
            json.addProperty("opacity_percent", opacityPercent);
            json.addProperty("npc_icon_scale_percent", npcIconScalePercent);

            json.addProperty("custom_position", customPosition);
            json.addProperty("x", x);
            json.addProperty("y", y);

            Files.writeString(FILE, GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.warn("Failed to save Simple Quests HUD settings to {}", FILE, exception);
        }
    }

    public static String side() {
        load();
        return side;
    }

    public static boolean isRightSide() {
        return "right".equals(side());
    }

    public static void setSide(String newSide) {
        load();
        side = cleanSide(newSide);
        // Choosing a side discards any dragged position, so resolvedX follows the side again.
        customPosition = false;
        save();
    }

    public static int width() {
        load();
        return width;
    }

    public static void setWidth(int newWidth) {
        load();
        width = clamp(newWidth, 120, 520);
        save();
    }

    public static float scale() {
        load();
        return scalePercent / 100.0F;
    }

    public static int scalePercent() {
        load();
        return scalePercent;
    }

    public static void setScalePercent(int newScalePercent) {
        load();
        scalePercent = clamp(newScalePercent, 50, 200);
        save();
    }

    public static boolean minimized() {
        load();
        return minimized;
    }

    public static void setMinimized(boolean value) {
        load();
        minimized = value;
        save();
    }

    public static void toggleMinimized() {
        // Goes through the public getter and setter, so the toggle both loads first and saves.
        setMinimized(!minimized());
    }

    public static int maxShown() {
        load();
        return maxShown;
    }

    public static void setMaxShown(int value) {
        load();
        maxShown = clamp(value, 1, 12);
        save();
    }

    public static int opacityPercent() {
        load();
        return opacityPercent;
    }

    public static void setOpacityPercent(int value) {
        load();
        opacityPercent = clamp(value, 10, 100);
        save();
    }

    /**
     * Scales an alpha by the opacity setting and clamps it to 0–255; a base of 200 at 45% gives
     * round(90.0) = 90.
     */
    public static int alpha(int baseAlpha) {
        load();
        return clamp(Math.round(baseAlpha * (opacityPercent / 100.0F)), 0, 255);
    }

    public static int npcIconScalePercent() {
        load();
        return npcIconScalePercent;
    }

    public static void setNpcIconScalePercent(int value) {
        load();
        npcIconScalePercent = clamp(value, 100, 600);
        save();
    }

    public static float npcIconScale() {
        load();
        return npcIconScalePercent / 100.0F;
    }

    public static boolean customPosition() {
        load();
        return customPosition;
    }

    public static int x() {
        load();
        return x;
    }

    public static int y() {
        load();
        return y;
    }

    public static void setPosition(int newX, int newY, int screenWidth, int screenHeight) {
        load();
        // Screen sizes are converted to scaled units because x and y are drawn under the HUD
        // scale; 854 pixels at 200% gives a scaled width of 427.
        int scaledWidth = Math.max(1, (int) (screenWidth / scale()));
        int scaledHeight = Math.max(1, (int) (screenHeight / scale()));
        // x may go only as far as keeps the full width on screen, 427 − 180 = 247 in that case,
        // and y keeps at least 18 units visible. If the tracker is wider than the screen, the
        // limit becomes 0.
        x = clamp(newX, 0, Math.max(0, scaledWidth - width));
        y = clamp(newY, 0, Math.max(0, scaledHeight - 18));
        customPosition = true;
        save();
    }

    public static void setDefaultPosition() {
        load();
        customPosition = false;
        x = 8;
        y = 10;
        save();
    }

    /**
     * Custom positions are returned as stored, without re-clamping to the current screen.
     * Otherwise the right side sits 8 units in from the scaled edge: 854 at 150% gives 569, and
     * 569 − 180 − 8 gives x 381.
     */
    public static int resolvedX(int screenWidth) {
        load();
        if (customPosition) {
            return x;
        }

        int scaledScreenWidth = Math.max(1, (int) (screenWidth / scale()));
        return isRightSide() ? scaledScreenWidth - width - 8 : 8;
    }

    public static int resolvedY() {
        load();
        return customPosition ? y : 10;
    }

    /**
     * Null, and any text other than left (ignoring case and surrounding spaces), becomes right.
     */
    private static String cleanSide(String value) {
        return value != null && value.trim().equalsIgnoreCase("left") ? "left" : "right";
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
