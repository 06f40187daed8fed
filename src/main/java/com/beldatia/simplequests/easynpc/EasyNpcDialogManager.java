/*
 * Loads per-NPC dialog routing configs from JSON files and picks which dialog or quest icon an NPC
 * should show a given player. Reloading scans the folder and swaps in a new immutable list. Each
 * resolver first keeps the configs whose selectors match the entity. For each rule it then works
 * out the player's real state in the referenced quest, and ranks the matching candidates by state
 * rank first and rule priority second. Both resolvers reload lazily when the list is empty, so a
 * folder with no usable configs is rescanned on every call.
 */
package com.beldatia.simplequests.easynpc;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.config.ConfigBootstrap;
import com.beldatia.simplequests.data.PlayerQuestRecord;
import com.beldatia.simplequests.data.QuestSavedData;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;
import com.beldatia.simplequests.quest.QuestState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

public final class EasyNpcDialogManager {
    private static final Path DIALOG_FOLDER = ConfigBootstrap.EASYNPC_DIALOG_FOLDER;
    /**
     * Replaced whole, never mutated, so a resolver iterating it keeps a consistent snapshot even
     * if a reload runs at the same time.
     */
    private static volatile List<EasyNpcDialogConfig> dialogConfigs = List.of();

    private EasyNpcDialogManager() {
    }

    /**
     * Returns the number of configs now active. Files.walk recurses, so JSON files in subfolders
     * count too. A file that fails to parse is skipped on its own, while a failure of the scan
     * itself keeps only the files read before it.
     */
    public static int reloadExternalDialogConfigs() {
        List<EasyNpcDialogConfig> loadedConfigs = new ArrayList<>();
        // Runs before the directory check so the folder has a chance to exist before it is tested.
        ConfigBootstrap.createConfigFiles();

        if (!Files.isDirectory(DIALOG_FOLDER)) {
            SimpleQuestsMod.LOGGER.warn("EasyNPC dialog config folder does not exist: {}", DIALOG_FOLDER);
            dialogConfigs = List.of();
            return 0;
        }

        try (Stream<Path> paths = Files.walk(DIALOG_FOLDER)) {
            paths.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .forEach(path -> loadDialogConfig(path).ifPresent(loadedConfigs::add));
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to scan EasyNPC dialog config folder {}", DIALOG_FOLDER, exception);
        }

        // Published in one assignment after the scan so readers never see a half-filled list.
        dialogConfigs = List.copyOf(loadedConfigs);
        SimpleQuestsMod.LOGGER.info("Loaded {} EasyNPC quest dialog config(s) from {}", dialogConfigs.size(), DIALOG_FOLDER.toAbsolutePath());
        return dialogConfigs.size();
    }

    public static Optional<String> resolveDialogFor(ServerPlayer player, Entity entity) {
        return resolveDialogRuleFor(player, entity).map(ResolvedDialog::dialog);
    }


    /**
     * Only "ready" and "offer" states can produce an icon; active, locked or completed quests are
     * ignored here. Ranking puts ready (600) above offer (400) before priority is consulted, so a
     * ready rule with priority 0 beats an offer rule with priority 10.
     */
    public static Optional<NpcQuestStatus> resolveQuestIconFor(ServerPlayer player, Entity entity) {
        if (dialogConfigs.isEmpty()) {
            reloadExternalDialogConfigs();
        }

        QuestSavedData data = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = data.getPlayer(player.m_20148_());
        // Today's date in the server's time zone, as an ISO string, is handed to the day-aware
        // completion and offer checks.
        String today = LocalDate.now(ZoneId.systemDefault()).toString();
        List<NpcQuestStatus> statuses = new ArrayList<>();

        for (EasyNpcDialogConfig config : dialogConfigs) {
            if (!matchesNpc(config, entity)) {
                continue;
            }

            for (EasyNpcDialogConfig.DialogRule rule : config.rules()) {
                QuestDefinition quest = QuestManager.get(rule.quest()).orElse(null);
                if (quest == null) {
                    continue;
                }

                String actualState = actualQuestState(player, record, quest, today);
                if (actualState.equals("ready") || actualState.equals("offer")) {
                    statuses.add(new NpcQuestStatus(quest.id(), quest.title(), quest.category().serializedName(), actualState, rule.priority()));
                }
            }
        }

        return statuses.stream()
                .sorted(Comparator.comparingInt((NpcQuestStatus status) -> stateRank(status.state())).reversed()
                        .thenComparing(Comparator.comparingInt(NpcQuestStatus::priority).reversed()))
                .findFirst();
    }

    /**
     * Candidates need a known quest, a non-blank dialog and a requested state that fits the
     * player. The fallback dialog is returned only when no rule matches at all, and it carries
     * priority Integer.MIN_VALUE and the "fallback" state.
     */
    public static Optional<ResolvedDialog> resolveDialogRuleFor(ServerPlayer player, Entity entity) {
        if (dialogConfigs.isEmpty()) {
            reloadExternalDialogConfigs();
        }

        QuestSavedData data = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = data.getPlayer(player.m_20148_());
        String today = LocalDate.now(ZoneId.systemDefault()).toString();
        List<ResolvedDialog> matches = new ArrayList<>();
        ResolvedDialog fallbackDialog = null;

        for (EasyNpcDialogConfig config : dialogConfigs) {
            if (!matchesNpc(config, entity)) {
                continue;
            }

            // Only the first matching config with a non-blank fallback supplies it, so folder walk
            // order decides between several.
            if (fallbackDialog == null && !config.fallbackDialog().isBlank()) {
                fallbackDialog = new ResolvedDialog(config.fallbackDialog(), config.id(), "", "fallback", "fallback", Integer.MIN_VALUE);
            }

            for (EasyNpcDialogConfig.DialogRule rule : config.rules()) {
                QuestDefinition quest = QuestManager.get(rule.quest()).orElse(null);
                if (quest == null) {
                    continue;
                }

                String actualState = actualQuestState(player, record, quest, today);
                // Aliases are normalized only for matching; the stored requestedState keeps the
                // rule's raw spelling for debugging.
                String requestedState = normalizeState(rule.state());
                if (!stateMatches(requestedState, actualState, record, quest, today) || rule.dialog() == null || rule.dialog().isBlank()) {
                    continue;
                }

                matches.add(new ResolvedDialog(rule.dialog(), config.id(), quest.id(), rule.state(), actualState, rule.priority()));
            }
        }

        // Stream sorting of a list is stable, so rules tied on both rank and priority keep config
        // and rule order and the earliest one wins.
        Optional<ResolvedDialog> best = matches.stream()
                .sorted(Comparator.comparingInt((ResolvedDialog resolved) -> stateRank(resolved.actualState())).reversed()
                        .thenComparing(Comparator.comparingInt(ResolvedDialog::priority).reversed()))
                .findFirst();

        if (best.isPresent()) {
            return best;
        }

        return Optional.ofNullable(fallbackDialog);
    }

    public static Path dialogFolder() {
        return DIALOG_FOLDER;
    }

    /**
     * Any exception while reading or building the config is logged and turns into an empty result,
     * so one bad file never stops the scan. The id falls back to the file name with its .json
     * extension, and the selector and fallback fields fall back to empty strings.
     */
    private static Optional<EasyNpcDialogConfig> loadDialogConfig(Path path) {
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            JsonObject json = GsonHelper.m_13859_(reader);

            String id = GsonHelper.m_13851_(json, "id", path.getFileName().toString());
            String npcUuid = GsonHelper.m_13851_(json, "npc_uuid", "");
            String npcName = GsonHelper.m_13851_(json, "npc_name", "");
            String entityType = GsonHelper.m_13851_(json, "entity_type", "");
            String fallbackDialog = GsonHelper.m_13851_(json, "fallback_dialog", "");
            List<EasyNpcDialogConfig.DialogRule> rules = parseRules(json);

            return Optional.of(new EasyNpcDialogConfig(id, npcUuid, npcName, entityType, fallbackDialog, rules));
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to load EasyNPC dialog config {}", path, exception);
            return Optional.empty();
        }
    }

    /**
     * A config without "rules" gets an empty list, leaving only its fallback dialog. A rule
     * without "state" gets "available", which normalizes to "offer". Rules with a blank quest,
     * state or dialog are dropped without a log entry.
     */
    private static List<EasyNpcDialogConfig.DialogRule> parseRules(JsonObject json) {
        List<EasyNpcDialogConfig.DialogRule> rules = new ArrayList<>();
        if (!json.has("rules")) {
            return rules;
        }

        JsonArray rulesArray = GsonHelper.m_13933_(json, "rules");
        for (JsonElement element : rulesArray) {
            JsonObject ruleJson = GsonHelper.m_13918_(element, "dialog rule");
            String quest = GsonHelper.m_13851_(ruleJson, "quest", "");
            String state = GsonHelper.m_13851_(ruleJson, "state", "available");
            String dialog = GsonHelper.m_13851_(ruleJson, "dialog", "");
            int priority = GsonHelper.m_13824_(ruleJson, "priority", 0);

            if (!quest.isBlank() && !state.isBlank() && !dialog.isBlank()) {
                rules.add(new EasyNpcDialogConfig.DialogRule(quest, state, dialog, priority));
            }
        }
        return rules;
    }

    /**
     * A config whose hasSelector is false applies to every entity. Otherwise every non-blank
     * selector must match together: UUID ignoring case, display name exactly, and entity type as
     * the full namespace:path registry id. An entity type with no registry key never matches.
     */
    private static boolean matchesNpc(EasyNpcDialogConfig config, Entity entity) {
        if (!config.hasSelector()) {
            return true;
        }

        if (!config.npcUuid().isBlank() && !config.npcUuid().equalsIgnoreCase(entity.m_20148_().toString())) {
            return false;
        }

        if (!config.npcName().isBlank() && !config.npcName().equals(entity.m_7755_().getString())) {
            return false;
        }

        if (!config.entityType().isBlank()) {
            ResourceLocation entityTypeId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            return entityTypeId != null && config.entityType().equals(entityTypeId.toString());
        }

        return true;
    }

    /**
     * Checks run in a fixed order and the first hit wins. A claimable active quest therefore
     * reports "ready" rather than "active". A quest with unmet requirements reports "locked" even
     * if it was completed before.
     */
    private static String actualQuestState(ServerPlayer player, PlayerQuestRecord record, QuestDefinition quest, String today) {
        if (QuestState.isReadyToClaim(player, record, quest)) {
            return "ready";
        }

        if (QuestState.isActive(record, quest.id())) {
            return "active";
        }

        if (!QuestState.requirementsMet(record, quest)) {
            return "locked";
        }

        if (QuestState.canOfferNow(record, quest, today)) {
            return "offer";
        }

        if (QuestState.isCompletedForRouteTodayAware(record, quest, today)) {
            return "completed";
        }

        if (QuestState.isCompletedEver(record, quest)) {
            return "completed_ever";
        }

        return "none";
    }

    /**
     * Most cases compare against the computed state. "completed_ever" and "not_completed" query
     * the record directly, so they can match whatever the computed state is; for example, a
     * "completed_ever" rule still fires while a repeatable quest shows "offer". Unknown requested
     * states never match.
     */
    private static boolean stateMatches(String requestedState, String actualState, PlayerQuestRecord record, QuestDefinition quest, String today) {
        return switch (requestedState) {
            case "offer" -> actualState.equals("offer");
            case "ready" -> actualState.equals("ready");
            case "active" -> actualState.equals("active");
            case "locked" -> actualState.equals("locked");
            case "completed" -> actualState.equals("completed");
            case "completed_ever" -> QuestState.isCompletedEver(record, quest);
            case "not_completed" -> !QuestState.isCompletedForRouteTodayAware(record, quest, today);
            default -> false;
        };
    }

    /**
     * Input is trimmed and lowercased before aliases are mapped, so " Available" becomes "offer".
     * Unmapped values such as "completed" pass through unchanged, and null becomes an empty string
     * that matches nothing.
     */
    private static String normalizeState(String state) {
        String normalized = state == null ? "" : state.trim().toLowerCase();
        return switch (normalized) {
            case "available", "offerable", "can_accept", "not_started" -> "offer";
            case "claimable", "completed_objective" -> "ready";
            case "in_progress", "accepted" -> "active";
            default -> normalized;
        };
    }

    // Higher rank wins when several rules match the same NPC.
    private static int stateRank(String actualState) {
        // "none" and any unlisted state rank 0, below every named quest state.
        return switch (actualState) {
            case "ready" -> 600;
            case "active" -> 500;
            case "offer" -> 400;
            case "locked" -> 300;
            case "completed" -> 200;
            case "completed_ever" -> 100;
            case "fallback" -> -1;
            default -> 0;
        };
    }

    /**
     * A fallback has an empty questId and "fallback" as both states, which is why debugSummary
     * prints only the config and dialog for it.
     */
    public record ResolvedDialog(String dialog, String configId, String questId, String requestedState, String actualState, int priority) {
        public String debugSummary() {
            if ("fallback".equals(actualState)) {
                return "config=" + configId + ", fallback dialog=" + dialog;
            }

            return "config=" + configId
                    + ", quest=" + questId
                    + ", requestedState=" + requestedState
                    + ", actualState=" + actualState
                    + ", dialog=" + dialog
                    + ", priority=" + priority;
        }
    }

    /**
     * state is either "ready" or "offer" when built by resolveQuestIconFor; category is the quest
     * category's serialized name.
     */
    public record NpcQuestStatus(String questId, String questTitle, String category, String state, int priority) {
    }
}
