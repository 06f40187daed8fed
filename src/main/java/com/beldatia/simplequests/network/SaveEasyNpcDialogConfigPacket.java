/*
 * Lets a player who passes the m_20310_(2) check save, from an in-game editor, a JSON dialog
 * config that maps one quest's states to EasyNPC dialog labels. The eight strings are written and
 * read in one fixed order. handle cleans and validates the ids and the NPC name, then builds an
 * object with id, npc_name, an optional fallback_dialog and a rules array. It writes that object
 * to ConfigBootstrap.EASYNPC_DIALOG_FOLDER, reloads all external dialog configs through
 * EasyNpcDialogManager and reports the result in chat. A failed validation sends a red message
 * before anything is written, and any exception is logged and reported in red.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.config.ConfigBootstrap;
import com.beldatia.simplequests.easynpc.EasyNpcDialogManager;
import com.beldatia.simplequests.quest.QuestManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveEasyNpcDialogConfigPacket {
    /**
     * Pretty printing writes the saved JSON on indented, multiple lines instead of one line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public final String configId;
    public final String npcName;
    public final String questId;
    public final String fallbackDialog;
    public final String offerDialog;
    public final String activeDialog;
    public final String claimDialog;
    public final String doneDialog;

    public SaveEasyNpcDialogConfigPacket(String configId,
                                         String npcName,
                                         String questId,
                                         String fallbackDialog,
                                         String offerDialog,
                                         String activeDialog,
                                         String claimDialog,
                                         String doneDialog) {
        this.configId = configId;
        this.npcName = npcName;
        this.questId = questId;
        this.fallbackDialog = fallbackDialog;
        this.offerDialog = offerDialog;
        this.activeDialog = activeDialog;
        this.claimDialog = claimDialog;
        this.doneDialog = doneDialog;
    }

    public static void encode(SaveEasyNpcDialogConfigPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.configId);
        buf.m_130070_(pkt.npcName);
        buf.m_130070_(pkt.questId);
        buf.m_130070_(pkt.fallbackDialog);
        buf.m_130070_(pkt.offerDialog);
        buf.m_130070_(pkt.activeDialog);
        buf.m_130070_(pkt.claimDialog);
        buf.m_130070_(pkt.doneDialog);
    }

    public static SaveEasyNpcDialogConfigPacket decode(FriendlyByteBuf buf) {
        return new SaveEasyNpcDialogConfigPacket(
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_()
        );
    }

    public static void handle(SaveEasyNpcDialogConfigPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !player.m_20310_(2)) {
                return;
            }

            try {
                String configId = cleanId(pkt.configId);
                String npcName = pkt.npcName == null ? "" : pkt.npcName.trim();
                String questId = pkt.questId == null ? "" : pkt.questId.trim();

                // A blank configId is derived from the quest id. For example, questId "Gather
                // Wood" becomes "gather_wood_dialogs". This happens before questId is checked, but
                // a blank questId still stops the save just below.
                if (configId.isBlank()) {
                    configId = cleanId(questId + "_dialogs");
                }

                if (npcName.isBlank()) {
                    error(player, "NPC name cannot be blank.");
                    return;
                }
                if (questId.isBlank()) {
                    error(player, "Quest id cannot be blank.");
                    return;
                }
                // The trimmed quest id is looked up as given, without the lower-casing and
                // replacement that cleanId applies to configId.
                if (QuestManager.get(questId).isEmpty()) {
                    error(player, "Unknown quest id: " + questId);
                    return;
                }

                JsonObject root = new JsonObject();
                root.addProperty("id", configId);
                root.addProperty("npc_name", npcName);
                if (!trimmed(pkt.fallbackDialog).isBlank()) {
                    root.addProperty("fallback_dialog", trimmed(pkt.fallbackDialog));
                }

                JsonArray rules = new JsonArray();
                // Rules are added in descending priority: ready 400, active 300, completed 200,
                // available 100. A blank dialog leaves its rule out, so four blank dialogs give an
                // empty rules array.
                addRule(rules, questId, "ready", trimmed(pkt.claimDialog), 400);
                addRule(rules, questId, "active", trimmed(pkt.activeDialog), 300);
                addRule(rules, questId, "completed", trimmed(pkt.doneDialog), 200);
                addRule(rules, questId, "available", trimmed(pkt.offerDialog), 100);
                root.add("rules", rules);

                Files.createDirectories(ConfigBootstrap.EASYNPC_DIALOG_FOLDER);
                // Colons in the id become underscores in the file name, so "quests:wood" is saved
                // as "quests_wood.json". Files.writeString replaces any existing file with that
                // name.
                Path output = ConfigBootstrap.EASYNPC_DIALOG_FOLDER.resolve(configId.replace(':', '_') + ".json");
                Files.writeString(output, GSON.toJson(root), StandardCharsets.UTF_8);

                // The count that the reload returns is echoed to the player in the confirmation
                // below.
                int dialogConfigCount = EasyNpcDialogManager.reloadExternalDialogConfigs();

                player.m_213846_(Component.m_237113_(
                        "Saved EasyNPC quest dialog config '" + output.getFileName() + "'. "
                                + "Reloaded " + dialogConfigCount + " dialog config(s)."
                ).m_130940_(ChatFormatting.GREEN));
                player.m_213846_(Component.m_237113_(
                        "Tip: those dialog labels must exist on the EasyNPC. "
                                + "Use /qa createeasynpcdialogs <npc> " + questId + " <prefix> to auto-create basic ones."
                ).m_130940_(ChatFormatting.GRAY));
            } catch (Exception exception) {
                SimpleQuestsMod.LOGGER.error("Failed to save EasyNPC dialog config from in-game editor", exception);
                error(player, "Failed to save EasyNPC dialog config. Check logs.");
            }
        });

        context.setPacketHandled(true);
    }

    private static void addRule(JsonArray rules, String questId, String state, String dialog, int priority) {
        if (dialog == null || dialog.isBlank()) {
            return;
        }
        JsonObject rule = new JsonObject();
        rule.addProperty("quest", questId);
        rule.addProperty("state", state);
        rule.addProperty("dialog", dialog);
        rule.addProperty("priority", priority);
        rules.add(rule);
    }

    /**
     * Maps null to "", so the null check in addRule is never reached from handle.
     */
    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    private static String cleanId(String value) {
        String cleaned = value == null ? "" : value.trim().toLowerCase().replace(' ', '_');
        // Worked example: " My NPC/Dialogs " is trimmed and lower-cased to "my npc/dialogs", the
        // space becomes an underscore, and the disallowed "/" is replaced, giving
        // "my_npc_dialogs". A null value yields "".
        return cleaned.replaceAll("[^a-z0-9_:.\\-]", "_");
    }

    private static void error(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.RED));
    }
}
