/*
 * Prepares the mod's external config tree under the Forge config directory and fills it with a
 * README and example files. createConfigFiles first creates the quest, EasyNPC dialog and EasyNPC
 * preset folders. It then writes the text from each private builder method to a fixed path,
 * skipping any path that already exists, so files a user has edited or replaced are never
 * overwritten on later starts. Any I/O failure is caught and logged, so callers never see an
 * exception; files after the failing one are not written on that run.
 */
package com.beldatia.simplequests.config;

import com.beldatia.simplequests.SimpleQuestsMod;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ConfigBootstrap {
    /**
     * Resolved once, when the class is first loaded, so this and the three paths below stay fixed
     * afterwards; with a config directory of "config" this is config/simplequests.
     */
    public static final Path CONFIG_FOLDER = FMLPaths.CONFIGDIR.get().resolve("simplequests");
    /**
     * The three subfolders are children of CONFIG_FOLDER, so creating any one of them also creates
     * CONFIG_FOLDER itself.
     */
    public static final Path QUEST_FOLDER = CONFIG_FOLDER.resolve("quests");
    public static final Path EASYNPC_DIALOG_FOLDER = CONFIG_FOLDER.resolve("easynpc_dialogs");
    public static final Path EASYNPC_PRESET_FOLDER = CONFIG_FOLDER.resolve("easynpc_presets");

    private ConfigBootstrap() {
    }

    /**
     * Safe to call on every start: createDirectories does not fail when a folder already exists,
     * and each file write is skipped when its file is already there. If one write fails, the files
     * after it are skipped on this run, and a later call writes whichever files are still missing.
     */
    public static void createConfigFiles() {
        try {
            // Folders must exist before the writes below, because Files.writeString does not
            // create parent directories and would throw NoSuchFileException.
            Files.createDirectories(QUEST_FOLDER);
            Files.createDirectories(EASYNPC_DIALOG_FOLDER);
            Files.createDirectories(EASYNPC_PRESET_FOLDER);

            // The README sits directly in CONFIG_FOLDER, which already exists here as the parent
            // of the folders just created.
            createFileIfMissing(CONFIG_FOLDER.resolve("README.txt"), readmeText());
            // Each example quest goes into QUEST_FOLDER with a .json.example suffix; the README
            // says only files ending in .json are loaded.
            createFileIfMissing(QUEST_FOLDER.resolve("example_kill_quest.json.example"), exampleKillQuest());
            createFileIfMissing(QUEST_FOLDER.resolve("example_collect_quest.json.example"), exampleCollectQuest());
            createFileIfMissing(QUEST_FOLDER.resolve("example_daily_quest.json.example"), exampleDailyQuest());
            createFileIfMissing(QUEST_FOLDER.resolve("example_break_block_quest.json.example"), exampleBreakBlockQuest());
            createFileIfMissing(QUEST_FOLDER.resolve("example_craft_quest.json.example"), exampleCraftQuest());
            createFileIfMissing(QUEST_FOLDER.resolve("example_talk_quest.json.example"), exampleTalkQuest());
            createFileIfMissing(QUEST_FOLDER.resolve("example_custom_objective_quest.json.example"), exampleCustomQuest());
            createFileIfMissing(QUEST_FOLDER.resolve("example_questline_step_2.json.example"), exampleQuestlineStepTwo());
            // The dialog and preset examples go into their own folders, matching the layout the
            // README describes.
            createFileIfMissing(EASYNPC_DIALOG_FOLDER.resolve("example_guard_dialogs.json.example"), exampleEasyNpcDialogs());
            createFileIfMissing(EASYNPC_PRESET_FOLDER.resolve("example_guard_preset.json.example"), exampleEasyNpcPreset());

            SimpleQuestsMod.LOGGER.info("Simple Quests config folder ready at {}", CONFIG_FOLDER.toAbsolutePath());
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to create Simple Quests config folder at {}", CONFIG_FOLDER.toAbsolutePath(), exception);
        }
    }

    /**
     * An existing file at the path is left untouched, even if it is empty or out of date, so
     * deleting a file is the only way to get its default text back. This check-then-write is not
     * atomic. Any exception from the write is passed up to createConfigFiles, which logs it.
     */
    private static void createFileIfMissing(Path path, String contents) throws Exception {
        if (!Files.exists(path)) {
            // Writes the text as UTF-8, creating the file.
            Files.writeString(path, contents, StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds the README as one string. The folder paths and command names in it are plain text and
     * are not derived from the constants above, so they must be edited by hand if those folders or
     * commands change.
     */
    private static String readmeText() {
        return "Simple Quests external quest config\n"
                + "===================================\n\n"
                + "Put quest JSON files in this folder:\n"
                + "  config/simplequests/quests/\n\n"
                + "Put EasyNPC dialog rule JSON files in this folder:\n"
                + "  config/simplequests/easynpc_dialogs/\n\n"
                + "Put EasyNPC preset JSON files in this folder:\n"
                + "  config/simplequests/easynpc_presets/\n\n"
                + "Only files ending with .json are loaded.\n"
                + "The .json.example files are examples only. Copy one, rename it to something like my_quest.json, then edit it.\n\n"
                + "Reload external quests, EasyNPC dialog rules, and EasyNPC presets in-game with:\n"
                + "  /qa reload\n\n"
                + "Open the lightweight in-game quest editor (ops only) with:\n"
                + "  /qa editor\n\n"
                + "Active quests are shown in a lightweight tracker on the left side of the screen.\n\n"
                + "Command categories:\n"
                + "  normal quests:     /quest accept <id>       and /quest claim <id>\n"
                + "  side quests:       /sidequest accept <id>   and /sidequest claim <id>\n"
                + "  repeatable quests: /repeatquest accept <id> and /repeatquest claim <id>\n"
                + "  daily quests:      /dailyquest accept <id>  and /dailyquest claim <id>\n\n"
                + "Quest lines:\n"
                + "  Add \"requires_completed\": [\"other_quest_id\"] to a quest.\n"
                + "  That quest cannot be accepted until the required quest has been completed.\n\n"
                + "Quest types:\n"
                + "  kill, collect, break_block, place_block, craft, talk, custom\n\n"
                + "Manual objective trigger command:\n"
                + "  /qo <type> <target> [amount]\n\n"
                + "Interaction:\n"
                + "  Players can press R near/looked at NPCs to interact.\n"
                + "  R will complete active talk objectives when the NPC matches the quest target UUID/name,\n"
                + "  then open the matching EasyNPC dialog if one exists.\n\n"
                + "EasyNPC example for custom quests:\n"
                + "  /qo custom arena_wave_1\n\n"
                + "Optional voice lines:\n"
                + "  Add a \"voice_lines\" object to a quest JSON with sound ids like:\n"
                + "  \"voice_lines\": {\n"
                + "    \"offer\": \"yourmod:guard_offer\",\n"
                + "    \"active\": \"yourmod:guard_active\",\n"
                + "    \"ready\": \"yourmod:guard_ready\",\n"
                + "    \"completed\": \"yourmod:guard_done\"\n"
                + "  }\n\n"
                + "Add quest, sidequest, repeatquest, dailyquest, and qo to EasyNPC security.cfg allowlist if NPC dialogs should run them.\n\n"
                + "EasyNPC dialog states:\n"
                + "  available, active/accepted, ready/claimable, completed, completed_ever, locked, not_started, not_completed\n\n"
                + "Important EasyNPC dialog note:\n"
                + "  The \"dialog\" values in easynpc_dialogs JSON files must already exist on that EasyNPC.\n"
                + "  Example placeholder names like quest_offer will NOT work until you create a dialog with that exact label/name in EasyNPC,\n"
                + "  or replace the value with that dialog's UUID.\n\n"
                + "Normal quests cannot be repeated after completion.\n"
                + "Daily quests can be completed once per server day.\n"
                + "Repeatable quests can be accepted again after claiming.\n"
                + "Claim commands always verify completion before giving rewards.\n";
    }

    /**
     * Example of a kill quest. The rewards array mixes both reward shapes: an "item" entry with
     * "item" and "count", and an "xp" entry with "amount".
     */
    private static String exampleKillQuest() {
        return "{\n"
                + "  \"id\": \"kill_skeletons\",\n"
                + "  \"category\": \"normal\",\n"
                + "  \"title\": \"Bone Trouble\",\n"
                + "  \"description\": \"Kill 8 skeletons and return for your reward.\",\n"
                + "  \"type\": \"kill\",\n"
                + "  \"target\": \"minecraft:skeleton\",\n"
                + "  \"amount\": 8,\n"
                + "  \"rewards\": [\n"
                + "    {\n"
                + "      \"type\": \"item\",\n"
                + "      \"item\": \"minecraft:emerald\",\n"
                + "      \"count\": 5\n"
                + "    },\n"
                + "    {\n"
                + "      \"type\": \"xp\",\n"
                + "      \"amount\": 75\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of a repeatable collect quest. It sets "consume_items" to true, and its single item
     * reward pays 4 iron ingots for 16 coal.
     */
    private static String exampleCollectQuest() {
        return "{\n"
                + "  \"id\": \"bring_coal_repeatable\",\n"
                + "  \"category\": \"repeatable\",\n"
                + "  \"title\": \"Coal Delivery\",\n"
                + "  \"description\": \"Bring 16 coal.\",\n"
                + "  \"type\": \"collect\",\n"
                + "  \"target\": \"minecraft:coal\",\n"
                + "  \"amount\": 16,\n"
                + "  \"consume_items\": true,\n"
                + "  \"rewards\": [\n"
                + "    {\n"
                + "      \"type\": \"item\",\n"
                + "      \"item\": \"minecraft:iron_ingot\",\n"
                + "      \"count\": 4\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of a daily kill quest whose only reward is an xp entry of 100.
     */
    private static String exampleDailyQuest() {
        return "{\n"
                + "  \"id\": \"daily_zombie_hunt\",\n"
                + "  \"category\": \"daily\",\n"
                + "  \"title\": \"Daily Zombie Hunt\",\n"
                + "  \"description\": \"Kill 10 zombies. Come back tomorrow to do it again.\",\n"
                + "  \"type\": \"kill\",\n"
                + "  \"target\": \"minecraft:zombie\",\n"
                + "  \"amount\": 10,\n"
                + "  \"rewards\": [\n"
                + "    {\n"
                + "      \"type\": \"xp\",\n"
                + "      \"amount\": 100\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of a break_block quest. It is also in the daily category, showing that category and
     * objective type are set independently.
     */
    private static String exampleBreakBlockQuest() {
        return "{\n"
                + "  \"id\": \"break_stone_daily\",\n"
                + "  \"category\": \"daily\",\n"
                + "  \"title\": \"Stone Work\",\n"
                + "  \"description\": \"Break 16 stone blocks.\",\n"
                + "  \"type\": \"break_block\",\n"
                + "  \"target\": \"minecraft:stone\",\n"
                + "  \"amount\": 16,\n"
                + "  \"rewards\": [\n"
                + "    {\n"
                + "      \"type\": \"item\",\n"
                + "      \"item\": \"minecraft:cobblestone\",\n"
                + "      \"count\": 16\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of a craft quest with "amount" 1, the smallest count shown in any example.
     */
    private static String exampleCraftQuest() {
        return "{\n"
                + "  \"id\": \"craft_furnace\",\n"
                + "  \"category\": \"normal\",\n"
                + "  \"title\": \"A Proper Furnace\",\n"
                + "  \"description\": \"Craft 1 furnace.\",\n"
                + "  \"type\": \"craft\",\n"
                + "  \"target\": \"minecraft:furnace\",\n"
                + "  \"amount\": 1,\n"
                + "  \"rewards\": [\n"
                + "    {\n"
                + "      \"type\": \"xp\",\n"
                + "      \"amount\": 25\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of a talk quest. The "target" holds a UUID and "target_name" a display name,
     * matching the README's note that talk objectives match on the NPC's UUID or name. Its
     * "voice_lines" holds only the "active" and "ready" keys of the four the README lists, showing
     * that the keys can be given separately.
     */
    private static String exampleTalkQuest() {
        return "{\n"
                + "  \"id\": \"talk_to_guard\",\n"
                + "  \"category\": \"normal\",\n"
                + "  \"title\": \"Report to the Guard\",\n"
                + "  \"description\": \"Talk to the guard.\",\n"
                + "  \"type\": \"talk\",\n"
                + "  \"target\": \"00000000-0000-0000-0000-000000000000\",\n"
                + "  \"target_name\": \"Guard\",\n"
                + "  \"amount\": 1,\n"
                + "  \"voice_lines\": {\n"
                + "    \"active\": \"yourmod:guard_active\",\n"
                + "    \"ready\": \"yourmod:guard_ready\"\n"
                + "  },\n"
                + "  \"rewards\": [\n"
                + "    {\n"
                + "      \"type\": \"item\",\n"
                + "      \"item\": \"minecraft:emerald\",\n"
                + "      \"count\": 1\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of a custom quest. Its target is a free-form string, the same one the README shows
     * in "/qo custom arena_wave_1".
     */
    private static String exampleCustomQuest() {
        return "{\n"
                + "  \"id\": \"clear_arena_wave\",\n"
                + "  \"category\": \"repeatable\",\n"
                + "  \"title\": \"Clear the Arena Wave\",\n"
                + "  \"description\": \"Complete an arena wave. Trigger this from command blocks, KubeJS, EasyNPC, or another mod.\",\n"
                + "  \"type\": \"custom\",\n"
                + "  \"target\": \"arena_wave_1\",\n"
                + "  \"amount\": 1,\n"
                + "  \"rewards\": [\n"
                + "    {\n"
                + "      \"type\": \"xp\",\n"
                + "      \"amount\": 50\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of the second step of a quest line. "requires_completed" is a JSON array of quest
     * ids, here with one entry.
     */
    private static String exampleQuestlineStepTwo() {
        return "{\n"
                + "  \"id\": \"second_zombie_hunt\",\n"
                + "  \"category\": \"normal\",\n"
                + "  \"title\": \"A Bigger Problem\",\n"
                + "  \"description\": \"You proved yourself. Now kill 15 zombies.\",\n"
                + "  \"type\": \"kill\",\n"
                + "  \"target\": \"minecraft:zombie\",\n"
                + "  \"amount\": 15,\n"
                + "  \"requires_completed\": [\"first_zombie_hunt\"],\n"
                + "  \"rewards\": [\n"
                + "    {\n"
                + "      \"type\": \"item\",\n"
                + "      \"item\": \"minecraft:emerald\",\n"
                + "      \"count\": 10\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of an EasyNPC dialog rule file. It has one rule per quest state for a single quest,
     * with priorities falling from 400 for "ready" to 100 for "available". It also has a
     * "fallback_dialog" value, and like every "dialog" value, that must match a dialog that
     * already exists on the NPC, as the README warns.
     */
    private static String exampleEasyNpcDialogs() {
        return "{\n"
                + "  \"id\": \"guard_quest_dialogs\",\n"
                + "  \"npc_name\": \"Guard\",\n"
                + "  \"fallback_dialog\": \"default\",\n"
                + "  \"rules\": [\n"
                + "    {\n"
                + "      \"quest\": \"first_zombie_hunt\",\n"
                + "      \"state\": \"ready\",\n"
                + "      \"dialog\": \"quest_ready_to_claim\",\n"
                + "      \"priority\": 400\n"
                + "    },\n"
                + "    {\n"
                + "      \"quest\": \"first_zombie_hunt\",\n"
                + "      \"state\": \"active\",\n"
                + "      \"dialog\": \"quest_in_progress\",\n"
                + "      \"priority\": 300\n"
                + "    },\n"
                + "    {\n"
                + "      \"quest\": \"first_zombie_hunt\",\n"
                + "      \"state\": \"completed\",\n"
                + "      \"dialog\": \"quest_already_done\",\n"
                + "      \"priority\": 200\n"
                + "    },\n"
                + "    {\n"
                + "      \"quest\": \"first_zombie_hunt\",\n"
                + "      \"state\": \"available\",\n"
                + "      \"dialog\": \"quest_offer\",\n"
                + "      \"priority\": 100\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * Example of an EasyNPC preset. It gives an NPC name and entity type and pairs each listed
     * quest id with a "prefix" string.
     */
    private static String exampleEasyNpcPreset() {
        return "{\n"
                + "  \"id\": \"guard_line\",\n"
                + "  \"npc_name\": \"Guard\",\n"
                + "  \"entity_type\": \"easy_npc:humanoid\",\n"
                + "  \"quests\": [\n"
                + "    {\n"
                + "      \"quest\": \"first_zombie_hunt\",\n"
                + "      \"prefix\": \"guard01\"\n"
                + "    },\n"
                + "    {\n"
                + "      \"quest\": \"example_collect_stone\",\n"
                + "      \"prefix\": \"guard02\"\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }
}
