/*
 * Loads NPC presets from JSON files; each preset lists quests, with dialog prefixes, to attach to
 * one NPC. Reloading swaps in a new immutable list, and all() reloads lazily whenever that list is
 * empty. Lookups match ids ignoring case. Applying a preset resolves each quest through
 * QuestManager and has EasyNpcDialogCreator create the dialogs on the entity and write its routing
 * config, tallying the outcome.
 */
package com.beldatia.simplequests.easynpc;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.config.ConfigBootstrap;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;

public final class EasyNpcPresetManager {

    private static final Path PRESET_FOLDER = ConfigBootstrap.EASYNPC_PRESET_FOLDER;

    /**
     * Replaced whole on reload; an empty list makes all() rescan the folder on every call.
     */
    private static volatile List<Preset> presets = List.of();

    private EasyNpcPresetManager() {
    }

    /**
     * A missing folder clears the presets and returns 0 without logging. A failure during the walk
     * keeps the presets read before it.
     */
    public static int reload() {
        List<Preset> loadedPresets = new ArrayList<>();
        ConfigBootstrap.createConfigFiles();

        if (!Files.isDirectory(PRESET_FOLDER)) {
            presets = List.of();
            return 0;
        }

        try (Stream<Path> paths = Files.walk(PRESET_FOLDER)) {
            paths.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .forEach(path -> loadPreset(path).ifPresent(loadedPresets::add));
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to scan EasyNPC preset folder {}", PRESET_FOLDER, exception);
        }

        presets = List.copyOf(loadedPresets);
        SimpleQuestsMod.LOGGER.info("Loaded {} EasyNPC preset(s) from {}", presets.size(), PRESET_FOLDER.toAbsolutePath());
        return presets.size();
    }

    public static List<Preset> all() {
        if (presets.isEmpty()) {
            reload();
        }
        return presets;
    }

    /**
     * Sorted alphabetically; duplicate ids across files are not merged, so an id can appear twice.
     */
    public static List<String> ids() {
        return all().stream().map(Preset::id).sorted().toList();
    }

    /**
     * Blank or null ids find nothing. The trimmed id is compared ignoring case, and with duplicate
     * ids the first in walk order wins.
     */
    public static Optional<Preset> get(String id) {
        if (id == null || id.isBlank()) {
            return Optional.empty();
        }
        String cleaned = id.trim();
        return all().stream().filter(preset -> preset.id().equalsIgnoreCase(cleaned)).findFirst();
    }

    /**
     * Unknown quests are logged, counted as missing and skipped. An exception from the dialog
     * creator propagates and abandons the remaining quests, while quests already handled stay
     * applied. For example, three quests with one unknown give quests 2, routes 2, missing 1, and
     * dialogs equal to the sum the creator reported.
     */
    public static ApplyResult applyPresetToNpc(Entity entity, Preset preset) throws Exception {
        if (entity == null || preset == null) {
            return new ApplyResult(0, 0, 0, 0);
        }

        int processed = 0;
        int createdDialogs = 0;
        int routingFiles = 0;
        int skippedMissingQuest = 0;

        for (PresetQuest presetQuest : preset.quests()) {
            QuestDefinition quest = QuestManager.get(presetQuest.quest()).orElse(null);
            if (quest == null) {
                skippedMissingQuest++;
                SimpleQuestsMod.LOGGER.warn("EasyNPC preset {} references missing quest {}", preset.id(), presetQuest.quest());
                continue;
            }

            processed++;
            createdDialogs += EasyNpcDialogCreator.createDialogsOnNpc(entity, quest, presetQuest.prefix());
            EasyNpcDialogCreator.writeRoutingConfigForNpc(entity, quest, presetQuest.prefix());
            routingFiles++;
        }

        return new ApplyResult(processed, createdDialogs, routingFiles, skippedMissingQuest);
    }

    public static Path folder() {
        return PRESET_FOLDER;
    }

    private static Optional<Preset> loadPreset(Path path) {
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            JsonObject root = GsonHelper.m_13859_(reader);
            String fallbackId = stripJsonExtension(path.getFileName().toString());
            // Without an "id", the file name minus .json is used; either value goes through
            // cleanId.
            String id = cleanId(root.has("id") ? GsonHelper.m_13906_(root, "id") : fallbackId);
            // The display name defaults to the cleaned id, and the entity type to
            // easy_npc:humanoid.
            String npcName = root.has("npc_name") ? GsonHelper.m_13906_(root, "npc_name") : id;
            String entityType = root.has("entity_type") ? GsonHelper.m_13906_(root, "entity_type") : "easy_npc:humanoid";

            List<PresetQuest> quests = new ArrayList<>();
            // A missing or non-array "quests" yields an empty list, which later rejects the
            // preset.
            JsonArray questsArray = root.has("quests") && root.get("quests").isJsonArray()
                    ? root.getAsJsonArray("quests")
                    : new JsonArray();

            // Only accepted entries advance autoIndex, explicit prefixes included, so with id
            // "guard" generated prefixes follow the entry position: "guard_1", "guard_2".
            int autoIndex = 1;
            for (JsonElement element : questsArray) {
                if (element == null || element.isJsonNull()) {
                    continue;
                }

                String questId = "";
                String prefix = "";
                // An entry may be a plain string or an object with "quest" (preferred) or
                // "quest_id" plus an optional "prefix". Any other shape leaves the id blank and is
                // skipped.
                if (element.isJsonPrimitive()) {
                    questId = element.getAsString();
                } else if (element.isJsonObject()) {
                    JsonObject questObject = element.getAsJsonObject();
                    if (questObject.has("quest")) {
                        questId = GsonHelper.m_13906_(questObject, "quest");
                    } else if (questObject.has("quest_id")) {
                        questId = GsonHelper.m_13906_(questObject, "quest_id");
                    }
                    if (questObject.has("prefix")) {
                        prefix = GsonHelper.m_13906_(questObject, "prefix");
                    }
                }

                if (questId == null || questId.isBlank()) {
                    continue;
                }

                if (prefix == null || prefix.isBlank()) {
                    prefix = id + "_" + autoIndex;
                }
                quests.add(new PresetQuest(questId.trim(), prefix.trim()));
                autoIndex++;
            }

            // A preset with no usable quest entries is logged and left out of the list.
            if (quests.isEmpty()) {
                SimpleQuestsMod.LOGGER.warn("Ignoring EasyNPC preset {} because it has no quests.", path);
                return Optional.empty();
            }

            return Optional.of(new Preset(id, npcName, entityType, List.copyOf(quests)));
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to load EasyNPC preset {}", path, exception);
            return Optional.empty();
        }
    }

    private static String stripJsonExtension(String fileName) {
        // Removes the five characters of ".json", so "guard.json" becomes "guard".
        return fileName.endsWith(".json") ? fileName.substring(0, fileName.length() - 5) : fileName;
    }

    /**
     * Lowercases the value, turns spaces and every character outside a-z, 0-9, _ and - into
     * underscores, then collapses underscore runs. For example, "Town  Guard!" becomes
     * "town__guard_" and then "town_guard_". Null or blank results give "preset".
     */
    private static String cleanId(String value) {
        String cleaned = value == null ? "preset" : value.trim().toLowerCase().replace(' ', '_');
        cleaned = cleaned.replaceAll("[^a-z0-9_\\-]", "_");
        while (cleaned.contains("__")) {
            cleaned = cleaned.replace("__", "_");
        }
        return cleaned.isBlank() ? "preset" : cleaned;
    }

    public record Preset(String id, String npcName, String entityType, List<PresetQuest> quests) {
    }

    public record PresetQuest(String quest, String prefix) {
    }

    /**
     * Counts of quests applied, dialogs created, routing configs written and quests skipped as
     * missing.
     */
    public record ApplyResult(int quests, int dialogs, int routes, int missing) {
    }
}
