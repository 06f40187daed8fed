/*
 * Carries a quest built in the in-game editor from client to server, where it becomes a JSON quest
 * file. encode and decode move the thirteen fields in one fixed order. handle runs as queued
 * server work: it checks the sender, normalises each field with defaults, builds the JSON object
 * and writes it into the quest folder under a name taken from the id. It then reloads quest and
 * dialog configs and syncs quest data. Any exception in that chain is logged and reported to the
 * sender in red.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.config.ConfigBootstrap;
import com.beldatia.simplequests.easynpc.EasyNpcDialogManager;
import com.beldatia.simplequests.quest.QuestCategory;
import com.beldatia.simplequests.quest.QuestReloadListener;
import com.beldatia.simplequests.quest.QuestType;
import com.beldatia.simplequests.quest.TalkTargetBinding;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class SaveQuestEditorPacket {
    /**
     * A single pretty-printing instance is shared by every save, so written quest files are
     * indented multi-line JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public final String id;
    public final String title;
    public final String description;
    public final String category;
    public final String type;
    public final String target;
    public final int amount;
    public final boolean consumeItems;
    /**
     * Comma-separated quest ids; parseCsv splits them into the requires_completed array.
     */
    public final String requiresCompletedCsv;
    public final String rewardItem;
    public final int rewardItemCount;
    public final int rewardXp;
    public final String rewardCommand;

    public SaveQuestEditorPacket(String id, String title, String description, String category, String type,
                                 String target, int amount, boolean consumeItems, String requiresCompletedCsv,
                                 String rewardItem, int rewardItemCount, int rewardXp, String rewardCommand) {
        this.id = id; this.title = title; this.description = description; this.category = category;
        this.type = type; this.target = target; this.amount = amount; this.consumeItems = consumeItems;
        this.requiresCompletedCsv = requiresCompletedCsv; this.rewardItem = rewardItem; this.rewardItemCount = rewardItemCount;
        this.rewardXp = rewardXp; this.rewardCommand = rewardCommand;
    }

    /**
     * Fields are written in exactly the order decode reads them back; moving one line here without
     * the matching change in decode shifts every later field.
     */
    public static void encode(SaveQuestEditorPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.id); buf.m_130070_(msg.title); buf.m_130070_(msg.description); buf.m_130070_(msg.category);
        buf.m_130070_(msg.type); buf.m_130070_(msg.target); buf.m_130130_(msg.amount); buf.writeBoolean(msg.consumeItems);
        buf.m_130070_(msg.requiresCompletedCsv); buf.m_130070_(msg.rewardItem); buf.m_130130_(msg.rewardItemCount);
        buf.m_130130_(msg.rewardXp); buf.m_130070_(msg.rewardCommand);
    }

    /**
     * Java evaluates constructor arguments left to right, so these reads consume the buffer in the
     * same sequence encode wrote it.
     */
    public static SaveQuestEditorPacket decode(FriendlyByteBuf buf) {
        return new SaveQuestEditorPacket(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                buf.m_130277_(), buf.m_130242_(), buf.readBoolean(), buf.m_130277_(), buf.m_130277_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(SaveQuestEditorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued rather than run directly, so the file write, reloads and sync happen on the main
        // server thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A missing sender, or one failing the level-2 check, is dropped with no chat message.
            if (player == null || !player.m_20310_(2)) return;
            try {
                String id = msg.id == null ? "" : msg.id.trim();
                if (id.isBlank()) { error(player, "Quest id cannot be blank."); return; }
                // Only lowercase letters, digits, underscore, colon, dot and hyphen pass. For
                // example 'town:find_bob' is accepted, while 'Town Bob' fails on the capital and
                // the space. This also keeps path separators out of the file name built below.
                if (!id.matches("[a-z0-9_:.\\-]+")) { error(player, "Quest id may only use lowercase letters, numbers, _, -, ., and :"); return; }
                // An unrecognised category or type does not fail the save; they fall back to
                // NORMAL and KILL.
                QuestCategory category = QuestCategory.fromString(msg.category).orElse(QuestCategory.NORMAL);
                QuestType type = QuestType.fromString(msg.type).orElse(QuestType.KILL);
                JsonObject root = new JsonObject();
                root.addProperty("id", id); root.addProperty("category", category.serializedName());
                root.addProperty("title", blankTo(id, msg.title)); root.addProperty("description", blankTo("", msg.description));
                root.addProperty("type", type.serializedName());
                // For TALK the target is parsed as an entity UUID below, so its default is empty;
                // every other type defaults to minecraft:zombie.
                String target = blankTo(type == QuestType.TALK ? "" : "minecraft:zombie", msg.target);
                root.addProperty("target", target);
                if (type == QuestType.TALK) {
                    // Only when the UUID resolves to an entity are its trimmed name, the binding
                    // marker and the TalkTargetBinding link added. Otherwise the file keeps just
                    // the raw target string.
                    Entity targetEntity = resolveEntity(player, target);
                    if (targetEntity != null) {
                        String name = targetEntity.m_7755_().getString();
                        if (name != null && !name.isBlank()) root.addProperty("target_name", name.trim());
                        TalkTargetBinding.bind(targetEntity, id);
                        root.addProperty("target_binding", "entity_persistent");
                    }
                }
                // TALK always stores 1. Other types clamp to at least 1, so 0 or -5 become 1.
                root.addProperty("amount", type == QuestType.TALK ? 1 : Math.max(1, msg.amount));
                // The key is written only for COLLECT; for other types msg.consumeItems is
                // ignored.
                if (type == QuestType.COLLECT) root.addProperty("consume_items", msg.consumeItems);
                List<String> requiresCompleted = parseCsv(msg.requiresCompletedCsv);
                if (!requiresCompleted.isEmpty()) { JsonArray requiredArray = new JsonArray(); for (String requiredId : requiresCompleted) requiredArray.add(requiredId); root.add("requires_completed", requiredArray); }
                // Rewards go in the fixed order item, xp, command, each only when set. With none
                // set, an empty array is still written.
                JsonArray rewards = new JsonArray();
                String rewardItem = msg.rewardItem == null ? "" : msg.rewardItem.trim();
                // A count of 0 or less is stored as 1.
                if (!rewardItem.isBlank()) { JsonObject reward = new JsonObject(); reward.addProperty("type", "item"); reward.addProperty("item", rewardItem); reward.addProperty("count", Math.max(1, msg.rewardItemCount)); rewards.add(reward); }
                // XP of zero or less adds no reward entry at all.
                if (msg.rewardXp > 0) { JsonObject reward = new JsonObject(); reward.addProperty("type", "xp"); reward.addProperty("amount", msg.rewardXp); rewards.add(reward); }
                String rewardCommand = msg.rewardCommand == null ? "" : msg.rewardCommand.trim();
                if (!rewardCommand.isBlank()) { JsonObject reward = new JsonObject(); reward.addProperty("type", "command"); reward.addProperty("command", rewardCommand); rewards.add(reward); }
                root.add("rewards", rewards);
                Files.createDirectories(ConfigBootstrap.QUEST_FOLDER);
                // Colons become underscores in the file name, so 'town:find_bob' is saved as
                // town_find_bob.json. An existing file with that name is overwritten.
                Path output = ConfigBootstrap.QUEST_FOLDER.resolve(id.replace(':', '_') + ".json");
                Files.writeString(output, GSON.toJson(root), StandardCharsets.UTF_8);
                // Both reloads run after the write, so the new file is read in the same request.
                // Their counts go into the success message.
                int configQuestCount = QuestReloadListener.reloadExternalConfigQuests();
                int dialogConfigCount = EasyNpcDialogManager.reloadExternalDialogConfigs();
                // Sync comes after both reloads, so it runs on the reloaded quest set.
                QuestSync.syncAll(player.f_8924_);
                player.m_213846_(Component.m_237113_("Saved quest '" + id + "' to " + output.getFileName() + ". Reloaded " + configQuestCount + " quest config(s) and " + dialogConfigCount + " EasyNPC dialog config(s).").m_130940_(ChatFormatting.GREEN));
            } catch (Exception exception) { SimpleQuestsMod.LOGGER.error("Failed to save quest from in-game editor", exception); error(player, "Failed to save quest. Check logs for details."); }
        });
        context.setPacketHandled(true);
    }

    /**
     * Trims value and returns fallback when value is null or whitespace. For example, blankTo(id,
     * "  ") gives id, and blankTo(id, " Hunt ") gives "Hunt".
     */
    private static String blankTo(String fallback, String value) { String trimmed = value == null ? "" : value.trim(); return trimmed.isBlank() ? fallback : trimmed; }
    /**
     * Input " a, ,b ," gives [a, b]: parts are trimmed, blank parts are skipped and duplicates are
     * kept. Null or blank input gives an empty list.
     */
    private static List<String> parseCsv(String csv) { List<String> values = new ArrayList<>(); if (csv == null || csv.isBlank()) return values; for (String part : csv.split(",")) { String trimmed = part.trim(); if (!trimmed.isBlank()) values.add(trimmed); } return values; }
    /**
     * Looks in the sender's own level first, then in each server level. Text that is not a UUID
     * throws inside the try and ends as null, the same as an entity found nowhere.
     */
    private static Entity resolveEntity(ServerPlayer player, String uuidText) { try { UUID uuid = UUID.fromString(uuidText == null ? "" : uuidText.trim()); Entity direct = player.m_284548_().m_8791_(uuid); if (direct != null) return direct; for (ServerLevel level : player.f_8924_.m_129785_()) { Entity entity = level.m_8791_(uuid); if (entity != null) return entity; } } catch (Exception ignored) {} return null; }
    private static void error(ServerPlayer player, String message) { player.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.RED)); }
}
