/*
 * Builds one player's quest list for the client and sends it as a single ClientQuestDataPacket.
 * sync reads the player's record from QuestSavedData and walks the active quests in quest-id
 * order, skipping ids that QuestManager cannot resolve. For each remaining quest it computes live
 * progress and readiness and formats a readable objective line. syncAll repeats this for every
 * player in the player list, and the private helpers turn raw target ids and NPC UUIDs into
 * display text, with generic fallback words when nothing usable is found.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.data.ActiveQuest;
import com.beldatia.simplequests.data.PlayerQuestRecord;
import com.beldatia.simplequests.data.QuestSavedData;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;
import com.beldatia.simplequests.quest.QuestState;
import com.beldatia.simplequests.quest.QuestType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public final class QuestSync {
    private QuestSync() {
    }

    public static void sync(ServerPlayer player) {
        QuestSavedData data = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = data.getPlayer(player.m_20148_());

        List<ClientQuestDataPacket.Entry> entries = new ArrayList<>();

        // Sorting by questId gives the client a stable order that does not depend on how the
        // record stores its quests.
        for (ActiveQuest active : record.activeQuests().stream()
                .sorted(Comparator.comparing(ActiveQuest::questId))
                .toList()) {
            QuestDefinition quest = QuestManager.get(active.questId()).orElse(null);
            // A quest whose definition cannot be found is left out of the packet but stays in the
            // player's record.
            if (quest == null) {
                continue;
            }

            int progress = QuestState.currentProgress(player, record, quest);
            // For COLLECT quests, stored progress only moves upward. A higher live count is
            // written back and the saved data is marked changed, while a lower live count leaves
            // the stored value untouched. The entry itself always shows the live count.
            if (quest.type() == QuestType.COLLECT && progress > active.progress()) {
                active.setProgress(progress);
                data.markChanged();
            }
            // Readiness uses the uncapped progress, but the displayed value is capped at amount.
            // For example, 7 progress on an amount of 5 is sent as 5 of 5 and ready.
            boolean ready = progress >= quest.amount();

            entries.add(new ClientQuestDataPacket.Entry(
                    quest.id(),
                    quest.title(),
                    objectiveText(player, quest),
                    quest.category().serializedName(),
                    Math.min(progress, quest.amount()),
                    quest.amount(),
                    ready
            ));
        }

        SimpleQuestsNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ClientQuestDataPacket(entries)
        );
    }

    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sync(player);
        }
    }

    private static String objectiveText(ServerPlayer player, QuestDefinition quest) {
        // The switch expression has no default, so it covers every QuestType constant. Adding a
        // constant to QuestType will not compile until a branch is added here.
        return switch (quest.type()) {
            case KILL -> actionWithAmount("Kill", prettyTargetName(quest.target()), quest.amount());
            case COLLECT -> actionWithAmount("Bring", prettyTargetName(quest.target()), quest.amount());
            case BREAK_BLOCK -> actionWithAmount("Break", prettyTargetName(quest.target()), quest.amount());
            case PLACE_BLOCK -> actionWithAmount("Place", prettyTargetName(quest.target()), quest.amount());
            case CRAFT -> actionWithAmount("Craft", prettyTargetName(quest.target()), quest.amount());
            case TALK -> "Talk to " + npcNameForTalkQuest(player, quest);
            case CUSTOM -> actionWithAmount("Complete", prettyTargetName(quest.target()), quest.amount());
        };
    }

    private static String actionWithAmount(String action, String target, int amount) {
        // An amount of 1 or less drops the count: ("Kill", "Zombie", 1) gives "Kill Zombie", while
        // an amount of 3 gives "Kill 3x Zombie".
        if (amount <= 1) {
            return action + " " + target;
        }
        return action + " " + amount + "x " + target;
    }

    private static String npcNameForTalkQuest(ServerPlayer player, QuestDefinition quest) {
        // The name of a live entity found by UUID comes first, then the quest's non-blank
        // targetName, then the literal "NPC".
        String fromUuid = npcNameFromUuid(player, quest.target());
        if (!fromUuid.isBlank()) {
            return fromUuid;
        }
        if (quest.targetName() != null && !quest.targetName().isBlank()) {
            return quest.targetName();
        }
        return "NPC";
    }

    private static String npcNameFromUuid(ServerPlayer player, String uuidText) {
        try {
            // A null, blank or malformed id makes UUID.fromString throw, and the catch turns that
            // into "", the same result as an entity that was not found.
            UUID uuid = UUID.fromString(uuidText == null ? "" : uuidText.trim());
            // The player's current level is searched first. Only on a miss are all server levels
            // scanned, and that scan includes the current level again.
            Entity entity = player.m_284548_().m_8791_(uuid);
            if (entity == null) {
                for (ServerLevel level : player.f_8924_.m_129785_()) {
                    entity = level.m_8791_(uuid);
                    if (entity != null) {
                        break;
                    }
                }
            }

            if (entity == null) {
                return "";
            }

            String customName = entity.m_7755_().getString();
            // A blank name is returned as "", like a missing entity, so the caller falls back to
            // targetName.
            if (customName == null || customName.isBlank()) {
                return "";
            }
            return customName;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Worked example: "minecraft:oak_log" loses its namespace to become "oak_log", then "oak log",
     * then "Oak Log". Only the first letter of each word is upper-cased and the rest keep their
     * case. Runs of separators collapse to one space, but a trailing separator such as in "oak_"
     * leaves a trailing space.
     */
    private static String prettyTargetName(String rawTarget) {
        String value = rawTarget == null ? "" : rawTarget.trim();
        if (value.isBlank()) {
            return "Target";
        }

        // Strip namespace for item ids like minecraft:oak_log -> oak_log
        int colon = value.indexOf(':');
        // Only the first colon counts, and at least one character must follow it, so "minecraft:"
        // keeps its colon.
        if (colon >= 0 && colon < value.length() - 1) {
            value = value.substring(colon + 1);
        }

        value = value.replace('_', ' ').replace('-', ' ').replace('.', ' ');

        StringBuilder out = new StringBuilder();
        boolean upperNext = true;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c)) {
                if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                    out.append(' ');
                }
                upperNext = true;
                continue;
            }

            out.append(upperNext ? Character.toUpperCase(c) : c);
            upperNext = false;
        }

        // Input made only of separators, such as "__", leaves out empty, so "Target" is returned.
        return out.length() == 0 ? "Target" : out.toString();
    }
}
