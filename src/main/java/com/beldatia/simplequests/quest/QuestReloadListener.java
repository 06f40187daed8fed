/*
 * Loads quest definitions from two places on each resource reload. One is the JSON files under the
 * "quests" resource directory, handed in by the superclass; the other is the .json files anywhere
 * under the external config quest folder. Both sources go through parseQuest, and a file that
 * fails to read or parse is logged and skipped without stopping the rest. Datapack quests are
 * registered first and config quests after, so QuestManager's merge lets a config quest replace a
 * datapack quest with the same id. reloadExternalConfigQuests is public and static, so the config
 * folder can also be reloaded on its own.
 */
package com.beldatia.simplequests.quest;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.config.ConfigBootstrap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

public class QuestReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_QUEST_FOLDER = ConfigBootstrap.QUEST_FOLDER;

    public QuestReloadListener() {
        // "quests" is the resource directory passed to the superclass, which supplies the JSON map
        // that reaches apply.
        super(GSON, "quests");
    }

    protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<String, QuestDefinition> loadedDatapackQuests = new HashMap<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : objects.entrySet()) {
            ResourceLocation fileId = entry.getKey();
            try {
                QuestDefinition quest = parseQuest(fileId, GsonHelper.m_13918_(entry.getValue(), "quest"));
                // With duplicate ids the last entry processed wins, and the map's iteration order
                // decides which entry that is.
                if (loadedDatapackQuests.containsKey(quest.id())) {
                    SimpleQuestsMod.LOGGER.warn("Duplicate datapack/built-in quest id '{}' from {}. Keeping the newest loaded definition.", quest.id(), fileId);
                }
                loadedDatapackQuests.put(quest.id(), quest);
            } catch (Exception exception) {
                SimpleQuestsMod.LOGGER.error("Failed to load datapack/built-in quest {}", fileId, exception);
            }
        }

        // Registered before the config reload; totalCount is read only after both replacements, so
        // the log reflects both fresh sources.
        QuestManager.replaceDatapackQuests(loadedDatapackQuests);

        // External config quests override built-in/datapack quests with the same id.
        int configQuestCount = reloadExternalConfigQuests();
        SimpleQuestsMod.LOGGER.info("Loaded {} command quests: {} datapack/built-in, {} external config", QuestManager.totalCount(), QuestManager.datapackCount(), configQuestCount);
    }

    /**
     * Reloads all external .json quest files from the config quest folder.
     */
    public static int reloadExternalConfigQuests() {
        Map<String, QuestDefinition> loadedConfigQuests = new HashMap<>();
        // Called first so the folder can exist before the directory check. If it is still missing,
        // config quests are cleared rather than left at their previous contents.
        ConfigBootstrap.createConfigFiles();

        if (!Files.isDirectory(CONFIG_QUEST_FOLDER)) {
            SimpleQuestsMod.LOGGER.error("Quest config folder does not exist and could not be created: {}", CONFIG_QUEST_FOLDER);
            QuestManager.replaceConfigQuests(loadedConfigQuests);
            return 0;
        }

        // Files.walk descends into subfolders, and the suffix test is case-sensitive, so
        // "quest.JSON" is ignored.
        try (Stream<Path> paths = Files.walk(CONFIG_QUEST_FOLDER)) {
            paths.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .forEach(path -> loadConfigQuestFile(path, loadedConfigQuests));
        } catch (Exception exception) {
            // If the scan fails part-way, the quests loaded before the failure are still
            // registered below.
            SimpleQuestsMod.LOGGER.error("Failed to scan quest config folder {}", CONFIG_QUEST_FOLDER, exception);
        }

        QuestManager.replaceConfigQuests(loadedConfigQuests);
        return loadedConfigQuests.size();
    }

    public static Path configQuestFolder() {
        return CONFIG_QUEST_FOLDER;
    }

    private static void loadConfigQuestFile(Path path, Map<String, QuestDefinition> loadedConfigQuests) {
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            JsonObject json = GsonHelper.m_13859_(reader);
            ResourceLocation fileId = configFileResourceLocation(path);
            QuestDefinition quest = parseQuest(fileId, json);

            // Within the config folder, the last file the walk visits wins a duplicate id.
            if (loadedConfigQuests.containsKey(quest.id())) {
                SimpleQuestsMod.LOGGER.warn("Duplicate external config quest id '{}' from {}. Keeping the newest loaded definition.", quest.id(), path);
            }
            loadedConfigQuests.put(quest.id(), quest);
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to load external config quest {}", path, exception);
        }
    }

    private static ResourceLocation configFileResourceLocation(Path path) {
        Path relativePath = CONFIG_QUEST_FOLDER.relativize(path);
        // Backslashes become slashes so Windows paths give the same id, e.g. sub\mine.json gives
        // path sub/mine. ResourceLocation throws on characters it does not allow, such as
        // uppercase, and loadConfigQuestFile catches and logs that.
        String questPath = relativePath.toString().replace('\\', '/');
        if (questPath.endsWith(".json")) {
            questPath = questPath.substring(0, questPath.length() - ".json".length());
        }

        // Example: example_mine_objective.json -> simplequests:example_mine_objective
        return new ResourceLocation(SimpleQuestsMod.MOD_ID, questPath);
    }

    private static QuestDefinition parseQuest(ResourceLocation fileId, JsonObject json) {
        // The fallback id joins the file id's two parts with a colon.
        String id = GsonHelper.m_13851_(json, "id", fileId.m_135827_() + ":" + fileId.m_135815_());
        // An unrecognized category or type throws, so the caller's catch skips the whole quest
        // rather than loading it with a guess.
        QuestCategory category = QuestCategory.fromString(GsonHelper.m_13851_(json, "category", "normal"))
                .orElseThrow(() -> new IllegalArgumentException("Invalid quest category in " + id));
        QuestType type = QuestType.fromString(GsonHelper.m_13906_(json, "type"))
                .orElseThrow(() -> new IllegalArgumentException("Invalid quest type in " + id));
        String title = GsonHelper.m_13851_(json, "title", id);
        String description = GsonHelper.m_13851_(json, "description", "");
        String target = GsonHelper.m_13906_(json, "target");
        String targetName = GsonHelper.m_13851_(json, "target_name", "");
        Map<String, String> voiceLines = parseVoiceLines(json);
        int amount = GsonHelper.m_13824_(json, "amount", 1);
        // The fallback for consume_items is true only for COLLECT quests.
        boolean consumeItems = GsonHelper.m_13855_(json, "consume_items", type == QuestType.COLLECT);
        List<String> requiresCompleted = parseStringList(json, "requires_completed");
        List<QuestReward> rewards = parseRewards(json, id);

        return new QuestDefinition(id, category, title, description, type, target, targetName, amount, consumeItems, requiresCompleted, voiceLines, rewards);
    }

    /**
     * Optional JSON shape:
     *
     * "voice_lines": {
     *   "2": "your_mod:npc_talk.tavern_line_2",
     *   "3": "your_mod:ui.objective_complete"
     * }
     */
    private static Map<String, String> parseVoiceLines(JsonObject json) {
        // Returns an empty map when voice_lines is missing or not an object. Keys are trimmed and
        // lowercased to match QuestDefinition.voiceLine, so {" Done ": " mod:x "} stores "done" to
        // "mod:x". Entries with a non-primitive value, a blank key or a blank value are skipped.
        Map<String, String> voiceLines = new HashMap<>();
        if (!json.has("voice_lines") || !json.get("voice_lines").isJsonObject()) {
            return voiceLines;
        }

        JsonObject voiceJson = json.getAsJsonObject("voice_lines");
        for (Map.Entry<String, JsonElement> entry : voiceJson.entrySet()) {
            if (!entry.getValue().isJsonPrimitive()) continue;
            String state = entry.getKey() == null ? "" : entry.getKey().trim().toLowerCase();
            String soundId = entry.getValue().getAsString().trim();
            if (!state.isBlank() && !soundId.isBlank()) {
                voiceLines.put(state, soundId);
            }
        }
        return voiceLines;
    }

    private static List<String> parseStringList(JsonObject json, String key) {
        List<String> values = new ArrayList<>();
        // Accepts either one string or an array, so "requires_completed": "intro" gives [intro],
        // and blank strings are dropped. A value that is neither, such as an object, makes
        // getAsJsonArray throw, and the quest fails to load.
        if (!json.has(key)) return values;

        JsonElement element = json.get(key);
        if (element.isJsonPrimitive()) {
            String value = element.getAsString();
            if (!value.isBlank()) values.add(value);
            return values;
        }

        JsonArray array = element.getAsJsonArray();
        for (JsonElement arrayElement : array) {
            String value = arrayElement.getAsString();
            if (!value.isBlank()) {
                values.add(value);
            }
        }
        return values;
    }

    private static List<QuestReward> parseRewards(JsonObject json, String questId) {
        List<QuestReward> rewards = new ArrayList<>();
        if (!json.has("rewards")) return rewards;

        JsonArray rewardArray = GsonHelper.m_13933_(json, "rewards");
        for (JsonElement element : rewardArray) {
            JsonObject rewardJson = GsonHelper.m_13918_(element, "reward");
            // An unknown reward type throws and drops the whole quest, not just that reward.
            RewardType type = RewardType.fromString(GsonHelper.m_13906_(rewardJson, "type"))
                    .orElseThrow(() -> new IllegalArgumentException("Invalid reward type in " + questId));
            // QuestReward's factories clamp the count and amount further, so an XP amount of -3
            // becomes 0.
            switch (type) {
                case ITEM -> rewards.add(QuestReward.item(
                        GsonHelper.m_13906_(rewardJson, "item"),
                        GsonHelper.m_13824_(rewardJson, "count", 1)
                ));
                case XP -> rewards.add(QuestReward.xp(
                        GsonHelper.m_13824_(rewardJson, "amount", 0)
                ));
                case COMMAND -> rewards.add(QuestReward.command(
                        GsonHelper.m_13906_(rewardJson, "command")
                ));
            }
        }
        return rewards;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller filler) {
        // Forwards to apply with the same arguments, so the loading logic above runs for this
        // callback.
        apply(objects, manager, filler);
    }
}
