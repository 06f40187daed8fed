/*
 * Registers the quest system's player and admin chat commands on the Forge event bus, and
 * implements each command as a static handler. Player handlers look up a QuestDefinition in
 * QuestManager and load the caller's PlayerQuestRecord from QuestSavedData. They check category,
 * completion and requirement rules, change the active-quest entry, and then call markChanged
 * followed by QuestSync.sync, so the change is both stored and sent to the client. Admin handlers
 * open client editors through SimpleQuestsNetwork packets, reload external configs, or call the
 * EasyNPC helpers to write dialogs, routing files and presets. Handlers return 1 when they act and
 * 0 when they refuse, so command blocks and functions can branch on the result.
 */
package com.beldatia.simplequests.command;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.data.ActiveQuest;
import com.beldatia.simplequests.data.DialogueStyleSavedData;
import com.beldatia.simplequests.data.PlayerQuestRecord;
import com.beldatia.simplequests.data.QuestSavedData;
import com.beldatia.simplequests.easynpc.EasyNpcDialogCreator;
import com.beldatia.simplequests.easynpc.EasyNpcDialogManager;
import com.beldatia.simplequests.easynpc.EasyNpcPresetManager;
import com.beldatia.simplequests.network.OpenDialogueStyleEditorPacket;
import com.beldatia.simplequests.network.OpenEasyNpcDialogEditorPacket;
import com.beldatia.simplequests.network.OpenQuestEditorPacket;
import com.beldatia.simplequests.network.QuestSync;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;
import com.beldatia.simplequests.quest.QuestCategory;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;
import com.beldatia.simplequests.quest.QuestProgressUtil;
import com.beldatia.simplequests.quest.QuestReloadListener;
import com.beldatia.simplequests.quest.QuestReward;
import com.beldatia.simplequests.quest.QuestState;
import com.beldatia.simplequests.quest.QuestType;
import com.beldatia.simplequests.quest.RewardType;
import com.beldatia.simplequests.quest.TalkTargetBinding;
import com.beldatia.simplequests.util.InventoryUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The class is subscribed statically on the FORGE bus, which is what makes onRegisterCommands run.
 * The class keeps no mutable state: it holds only constant suggestion providers and static
 * handlers, so every handler works purely from its command context and the shared managers.
 */
@Mod.EventBusSubscriber(modid = SimpleQuestsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuestCommand {

    /**
     * No instances are made; every member is static and is reached through the event subscription
     * or through method references in the command trees.
     */
    private QuestCommand() {}

    /**
     * Each suggestion provider builds its id list again on every tab-completion request. Quests
     * added by a later reload therefore show up without registering the commands again. The
     * category filter only shapes the hints; accept and claim still check the category themselves,
     * so a typed id from another category is refused there.
     */
    private static final SuggestionProvider<CommandSourceStack> NORMAL_QUESTS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(QuestManager.idsForCategory(QuestCategory.NORMAL), builder);

    private static final SuggestionProvider<CommandSourceStack> REPEATABLE_QUESTS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(QuestManager.idsForCategory(QuestCategory.REPEATABLE), builder);

    private static final SuggestionProvider<CommandSourceStack> DAILY_QUESTS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(QuestManager.idsForCategory(QuestCategory.DAILY), builder);

    private static final SuggestionProvider<CommandSourceStack> SIDE_QUESTS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(QuestManager.idsForCategory(QuestCategory.SIDE), builder);

    /**
     * Lists every loaded quest id, whatever its category, sorted alphabetically. It is used by the
     * commands that work on any quest, such as info, queststate and the admin tools.
     */
    private static final SuggestionProvider<CommandSourceStack> ALL_QUESTS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(QuestManager.all().stream().map(QuestDefinition::id).sorted().toList(), builder);

    /**
     * Suggests the preset ids currently known to EasyNpcPresetManager, which change after a /qa
     * reload.
     */
    private static final SuggestionProvider<CommandSourceStack> PRESETS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(EasyNpcPresetManager.ids(), builder);

    /**
     * Sorts registered entity type ids in two groups: ids in the easy_npc: or easynpc: namespace
     * get key 0 and everything else gets key 1, then ids are sorted alphabetically within each
     * group. For example, easy_npc:humanoid comes before easy_npc:villager, and both come before
     * minecraft:zombie.
     */
    private static final SuggestionProvider<CommandSourceStack> ENTITY_TYPES =
            (context, builder) -> SharedSuggestionProvider.m_82970_(ForgeRegistries.ENTITY_TYPES.getKeys().stream()
                    .map(ResourceLocation::toString)
                    .sorted(Comparator.<String>comparingInt(id -> (id.startsWith("easy_npc:") || id.startsWith("easynpc:")) ? 0 : 1).thenComparing(id -> id))
                    .toList(), builder);

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // All roots below are registered on this one dispatcher. Each alias such as qo, qs or qa
        // is a full copy of its tree rather than a redirect, so a change to one root has to be
        // repeated in its twin.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The quest root routes accept and claim as NORMAL. progress works either without an id
        // (every active quest) or with one. info takes any quest id. list without a category
        // passes null, which list reads as "all categories", while each literal below it passes
        // one fixed category.
        dispatcher.register(Commands.m_82127_("quest")
                .then(Commands.m_82127_("accept").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(NORMAL_QUESTS)
                        .executes(context -> accept(context, QuestCategory.NORMAL))))
                .then(Commands.m_82127_("claim").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(NORMAL_QUESTS)
                        .executes(context -> claim(context, QuestCategory.NORMAL))))
                .then(Commands.m_82127_("progress").executes(QuestCommand::progressAll)
                        .then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS)
                                .executes(QuestCommand::progressOne)))
                .then(Commands.m_82127_("info").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS)
                        .executes(QuestCommand::info)))
                .then(Commands.m_82127_("list").executes(context -> list(context, null))
                        .then(Commands.m_82127_("normal").executes(context -> list(context, QuestCategory.NORMAL)))
                        .then(Commands.m_82127_("side").executes(context -> list(context, QuestCategory.SIDE)))
                        .then(Commands.m_82127_("repeatable").executes(context -> list(context, QuestCategory.REPEATABLE)))
                        .then(Commands.m_82127_("daily").executes(context -> list(context, QuestCategory.DAILY)))));

        // The sidequest root has only accept and claim, both routed as SIDE. It has no progress
        // branch, so side quest progress is shown through the quest or repeatquest progress
        // commands.
        dispatcher.register(Commands.m_82127_("sidequest")
                .then(Commands.m_82127_("accept").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(SIDE_QUESTS)
                        .executes(context -> accept(context, QuestCategory.SIDE))))
                .then(Commands.m_82127_("claim").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(SIDE_QUESTS)
                        .executes(context -> claim(context, QuestCategory.SIDE)))));

        // The repeatquest progress branch suggests only repeatable ids, but progressAll, reached
        // without an id, still lists every active quest of any category.
        dispatcher.register(Commands.m_82127_("repeatquest")
                .then(Commands.m_82127_("accept").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(REPEATABLE_QUESTS)
                        .executes(context -> accept(context, QuestCategory.REPEATABLE))))
                .then(Commands.m_82127_("claim").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(REPEATABLE_QUESTS)
                        .executes(context -> claim(context, QuestCategory.REPEATABLE))))
                .then(Commands.m_82127_("progress").executes(QuestCommand::progressAll)
                        .then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(REPEATABLE_QUESTS)
                                .executes(QuestCommand::progressOne))));

        // Same shape as repeatquest, routed as DAILY, so accept and claim here apply the
        // once-per-day checks.
        dispatcher.register(Commands.m_82127_("dailyquest")
                .then(Commands.m_82127_("accept").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(DAILY_QUESTS)
                        .executes(context -> accept(context, QuestCategory.DAILY))))
                .then(Commands.m_82127_("claim").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(DAILY_QUESTS)
                        .executes(context -> claim(context, QuestCategory.DAILY))))
                .then(Commands.m_82127_("progress").executes(QuestCommand::progressAll)
                        .then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(DAILY_QUESTS)
                                .executes(QuestCommand::progressOne))));

        // Reports progress for the caller. type and target are single words. amount is optional
        // and defaults to 1 when left out; if given, the integer(1) bound makes Brigadier reject
        // values below 1 before questObjective runs.
        dispatcher.register(Commands.m_82127_("questobjective")
                .then(Commands.m_82129_("type", StringArgumentType.word())
                        .then(Commands.m_82129_("target", StringArgumentType.word())
                                .executes(context -> questObjective(context, 1))
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(context -> questObjective(context, IntegerArgumentType.getInteger(context, "amount")))))));

        // Short alias with the same tree and handlers as questobjective.
        dispatcher.register(Commands.m_82127_("qo")
                .then(Commands.m_82129_("type", StringArgumentType.word())
                        .then(Commands.m_82129_("target", StringArgumentType.word())
                                .executes(context -> questObjective(context, 1))
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(context -> questObjective(context, IntegerArgumentType.getInteger(context, "amount")))))));

        // Each literal passes a state string to questState, and that string must match a case in
        // its switch. The accepted literal passes "active", so the two literals give the same
        // answer.
        dispatcher.register(Commands.m_82127_("queststate")
                .then(Commands.m_82127_("active").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "active"))))
                .then(Commands.m_82127_("accepted").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "active"))))
                .then(Commands.m_82127_("ready").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "ready"))))
                .then(Commands.m_82127_("completed").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "completed"))))
                .then(Commands.m_82127_("completed_ever").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "completed_ever"))))
                .then(Commands.m_82127_("available").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "available"))))
                .then(Commands.m_82127_("locked").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "locked"))))
                .then(Commands.m_82127_("not_started").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "not_started"))))
                .then(Commands.m_82127_("not_completed").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "not_completed")))));

        // Short alias of queststate; the state strings must stay in step with the queststate tree
        // and the switch in questState.
        dispatcher.register(Commands.m_82127_("qs")
                .then(Commands.m_82127_("active").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "active"))))
                .then(Commands.m_82127_("accepted").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "active"))))
                .then(Commands.m_82127_("ready").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "ready"))))
                .then(Commands.m_82127_("completed").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "completed"))))
                .then(Commands.m_82127_("completed_ever").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "completed_ever"))))
                .then(Commands.m_82127_("available").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "available"))))
                .then(Commands.m_82127_("locked").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "locked"))))
                .then(Commands.m_82127_("not_started").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "not_started"))))
                .then(Commands.m_82127_("not_completed").then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(context -> questState(context, "not_completed")))));

        // The requires check sits on the root, so every admin subcommand below inherits it. In
        // spawnquestnpc and spawnpresetnpc, entity_type is an optional greedy string that takes
        // the rest of the input. Both executes call the same handler, which tells the two forms
        // apart by catching the error raised for the missing argument.
        dispatcher.register(Commands.m_82127_("questadmin")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload").executes(QuestCommand::adminReload))
                .then(Commands.m_82127_("editor").executes(QuestCommand::openEditor))
                .then(Commands.m_82127_("dialogeditor").executes(QuestCommand::openDialogEditor))
                .then(Commands.m_82127_("dialoguestyle").executes(QuestCommand::openDialogueStyleEditor))
                .then(Commands.m_82127_("reset").then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(QuestCommand::adminReset))))
                .then(Commands.m_82127_("giveprogress").then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).then(Commands.m_82129_("amount", IntegerArgumentType.integer(1)).executes(QuestCommand::adminGiveProgress)))))
                .then(Commands.m_82127_("makedialogconfig").then(Commands.m_82129_("npc_name", StringArgumentType.word()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).then(Commands.m_82129_("prefix", StringArgumentType.word()).executes(QuestCommand::adminMakeDialogConfig)))))
                .then(Commands.m_82127_("createeasynpcdialogs").then(Commands.m_82129_("npc", EntityArgument.m_91449_()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).then(Commands.m_82129_("prefix", StringArgumentType.word()).executes(QuestCommand::adminCreateEasyNpcDialogs)))))
                .then(Commands.m_82127_("spawnquestnpc").then(Commands.m_82129_("npc_name", StringArgumentType.word()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).then(Commands.m_82129_("prefix", StringArgumentType.word()).executes(QuestCommand::adminSpawnQuestNpc).then(Commands.m_82129_("entity_type", StringArgumentType.greedyString()).suggests(ENTITY_TYPES).executes(QuestCommand::adminSpawnQuestNpc))))))
                .then(Commands.m_82127_("applypreset").then(Commands.m_82129_("npc", EntityArgument.m_91449_()).then(Commands.m_82129_("preset_id", StringArgumentType.word()).suggests(PRESETS).executes(QuestCommand::adminApplyPreset))))
                .then(Commands.m_82127_("bindtalk").then(Commands.m_82129_("npc", EntityArgument.m_91449_()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(QuestCommand::adminBindTalk))))
                .then(Commands.m_82127_("spawnpresetnpc").then(Commands.m_82129_("npc_name", StringArgumentType.word()).then(Commands.m_82129_("preset_id", StringArgumentType.word()).suggests(PRESETS).executes(QuestCommand::adminSpawnPresetNpc).then(Commands.m_82129_("entity_type", StringArgumentType.greedyString()).suggests(ENTITY_TYPES).executes(QuestCommand::adminSpawnPresetNpc))))));

        // Short alias of questadmin. Its requires check, subcommands and handlers must be kept
        // identical to that tree.
        dispatcher.register(Commands.m_82127_("qa")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload").executes(QuestCommand::adminReload))
                .then(Commands.m_82127_("editor").executes(QuestCommand::openEditor))
                .then(Commands.m_82127_("dialogeditor").executes(QuestCommand::openDialogEditor))
                .then(Commands.m_82127_("dialoguestyle").executes(QuestCommand::openDialogueStyleEditor))
                .then(Commands.m_82127_("reset").then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(QuestCommand::adminReset))))
                .then(Commands.m_82127_("giveprogress").then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).then(Commands.m_82129_("amount", IntegerArgumentType.integer(1)).executes(QuestCommand::adminGiveProgress)))))
                .then(Commands.m_82127_("makedialogconfig").then(Commands.m_82129_("npc_name", StringArgumentType.word()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).then(Commands.m_82129_("prefix", StringArgumentType.word()).executes(QuestCommand::adminMakeDialogConfig)))))
                .then(Commands.m_82127_("createeasynpcdialogs").then(Commands.m_82129_("npc", EntityArgument.m_91449_()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).then(Commands.m_82129_("prefix", StringArgumentType.word()).executes(QuestCommand::adminCreateEasyNpcDialogs)))))
                .then(Commands.m_82127_("spawnquestnpc").then(Commands.m_82129_("npc_name", StringArgumentType.word()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).then(Commands.m_82129_("prefix", StringArgumentType.word()).executes(QuestCommand::adminSpawnQuestNpc).then(Commands.m_82129_("entity_type", StringArgumentType.greedyString()).suggests(ENTITY_TYPES).executes(QuestCommand::adminSpawnQuestNpc))))))
                .then(Commands.m_82127_("applypreset").then(Commands.m_82129_("npc", EntityArgument.m_91449_()).then(Commands.m_82129_("preset_id", StringArgumentType.word()).suggests(PRESETS).executes(QuestCommand::adminApplyPreset))))
                .then(Commands.m_82127_("bindtalk").then(Commands.m_82129_("npc", EntityArgument.m_91449_()).then(Commands.m_82129_("quest_id", StringArgumentType.word()).suggests(ALL_QUESTS).executes(QuestCommand::adminBindTalk))))
                .then(Commands.m_82127_("spawnpresetnpc").then(Commands.m_82129_("npc_name", StringArgumentType.word()).then(Commands.m_82129_("preset_id", StringArgumentType.word()).suggests(PRESETS).executes(QuestCommand::adminSpawnPresetNpc).then(Commands.m_82129_("entity_type", StringArgumentType.greedyString()).suggests(ENTITY_TYPES).executes(QuestCommand::adminSpawnPresetNpc))))));
    }

    /* ---------------- Player quest commands ---------------- */
    private static int accept(CommandContext<CommandSourceStack> context, QuestCategory routeCategory) throws CommandSyntaxException {
        // Accepting runs these checks in order: the quest exists, its category matches the command
        // it came through, it is not already completed (once-only NORMAL and SIDE quests, or a
        // DAILY quest today), it is not already active, and its requirements are met. Only then is
        // an ActiveQuest created. Each refusal sends a chat reason and returns 0 without touching
        // saved data.
        ServerPlayer player = context.getSource().m_81375_();
        String questId = StringArgumentType.getString(context, "quest_id");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            say(player, ChatFormatting.RED, "I do not have a quest called '" + questId + "'.");
            return 0;
        }

        if (quest.category() != routeCategory) {
            say(player, ChatFormatting.RED, "This quest is not available from this option.");
            return 0;
        }

        // The saved data is looked up on the player's server, so one QuestSavedData holds the
        // records of every player on that server.
        QuestSavedData saved = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = saved.getPlayer(player.m_20148_());
        // The date string is computed once, so every daily check in this call uses the same day
        // even if midnight passes while it runs.
        String today = today();

        // NORMAL and SIDE share one once-only completion store, checked through
        // hasCompletedNormal. REPEATABLE has no completion check here, so it can be accepted again
        // after every claim.
        if ((quest.category() == QuestCategory.NORMAL || quest.category() == QuestCategory.SIDE) && record.hasCompletedNormal(quest.id())) {
            say(player, ChatFormatting.YELLOW, "You have already completed this quest. This quest is not repeatable.");
            return 0;
        }

        if (quest.category() == QuestCategory.DAILY && record.hasCompletedDailyOn(quest.id(), today)) {
            say(player, ChatFormatting.YELLOW, "You have already completed this daily quest today. Come back tomorrow to do it again.");
            return 0;
        }

        // Refusing a second accept stops putActive from replacing an entry that already has
        // progress.
        if (record.activeQuest(quest.id()).isPresent()) {
            say(player, ChatFormatting.YELLOW, "You have already accepted this quest.");
            return 0;
        }

        // missingRequirements returns the names of prerequisites that are not yet met. An empty
        // list lets the accept go ahead; otherwise they are shown joined by commas.
        List<String> missingRequirements = QuestState.missingRequirements(record, quest);
        if (!missingRequirements.isEmpty()) {
            say(player, ChatFormatting.YELLOW, "You are not ready for this quest yet.");
            say(player, ChatFormatting.GRAY, "Required first: " + String.join(", ", missingRequirements));
            return 0;
        }

        // A COLLECT quest starts with the matching items the player already carries, capped at the
        // goal. With amount 10, holding 14 starts at 10 and holding 3 starts at 3. Every other
        // type starts at 0.
        int startingProgress = quest.type() == QuestType.COLLECT ? Math.min(quest.amount(), InventoryUtil.count(player, quest.target())) : 0;
        record.putActive(new ActiveQuest(quest.id(), quest.category(), startingProgress));
        // markChanged flags the data for saving before sync sends the record to the client. No
        // success text is sent, so the client learns of the new quest through the sync.
        saved.markChanged();
        QuestSync.sync(player);

        return 1;
    }

    private static int claim(CommandContext<CommandSourceStack> context, QuestCategory routeCategory) throws CommandSyntaxException {
        // Claiming repeats the lookup and route checks of accept. The completed refusals here also
        // require that the quest has no active entry, so an active entry can still be claimed even
        // when a completion is already recorded.
        ServerPlayer player = context.getSource().m_81375_();
        String questId = StringArgumentType.getString(context, "quest_id");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            say(player, ChatFormatting.RED, "I do not have a quest called '" + questId + "'.");
            return 0;
        }

        if (quest.category() != routeCategory) {
            say(player, ChatFormatting.RED, "This quest is not available from this option.");
            return 0;
        }

        QuestSavedData saved = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = saved.getPlayer(player.m_20148_());
        String today = today();

        if ((quest.category() == QuestCategory.NORMAL || quest.category() == QuestCategory.SIDE)
                && record.hasCompletedNormal(quest.id()) && record.activeQuest(quest.id()).isEmpty()) {
            say(player, ChatFormatting.YELLOW, "You have already completed this quest. This quest is not repeatable.");
            return 0;
        }

        if (quest.category() == QuestCategory.DAILY && record.hasCompletedDailyOn(quest.id(), today) && record.activeQuest(quest.id()).isEmpty()) {
            say(player, ChatFormatting.YELLOW, "You have already completed this daily quest today. Come back tomorrow to do it again.");
            return 0;
        }

        // Without an active entry there is no progress to check, so a quest has to be accepted
        // before it can be claimed.
        ActiveQuest activeQuest = record.activeQuest(quest.id()).orElse(null);
        if (activeQuest == null) {
            say(player, ChatFormatting.YELLOW, "You have not accepted this quest yet.");
            return 0;
        }

        // COLLECT progress is worked out again from the inventory on every claim, so it can go
        // down if items were dropped or used since accept. For example, with amount 8 and 5 items
        // held, progress becomes 5.
        if (quest.type() == QuestType.COLLECT) {
            int inventoryCount = InventoryUtil.count(player, quest.target());
            activeQuest.setProgress(Math.min(quest.amount(), inventoryCount));
        }

        // This early return still saves and syncs, because the COLLECT refresh above may have
        // changed the stored progress.
        if (activeQuest.progress() < quest.amount()) {
            say(player, ChatFormatting.YELLOW, "You have not completed this quest yet. Progress: "
                    + activeQuest.progress() + "/" + quest.amount());
            saved.markChanged();
            QuestSync.sync(player);
            return 0;
        }

        if (quest.type() == QuestType.COLLECT && InventoryUtil.count(player, quest.target()) < quest.amount()) {
            int count = InventoryUtil.count(player, quest.target());
            activeQuest.setProgress(Math.min(quest.amount(), count));
            saved.markChanged();
            QuestSync.sync(player);
            say(player, ChatFormatting.YELLOW, "You need to bring " + quest.amount() + "x " + quest.target()
                    + ". Progress: " + count + "/" + quest.amount());
            return 0;
        }

        // When consumeItems is set, the items are taken before any reward is given. If remove
        // reports false, progress is refreshed from what is left, the claim is refused, and no
        // reward or completion is recorded.
        if (quest.type() == QuestType.COLLECT && quest.consumeItems()) {
            boolean removed = InventoryUtil.remove(player, quest.target(), quest.amount());
            if (!removed) {
                int count = InventoryUtil.count(player, quest.target());
                activeQuest.setProgress(Math.min(quest.amount(), count));
                saved.markChanged();
                QuestSync.sync(player);
                say(player, ChatFormatting.YELLOW, "You need to bring " + quest.amount() + "x " + quest.target()
                        + ". Progress: " + count + "/" + quest.amount());
                return 0;
            }
        }

        // Rewards go out first. Then the active entry is removed and the completion is recorded,
        // so the quest no longer counts as active and accept's completion checks apply to it
        // afterwards.
        giveRewards(player, quest);
        record.removeActive(quest.id());

        // How completion is recorded depends on the category: NORMAL and SIDE are marked once,
        // DAILY is stamped with today's date string so accept refuses it again only on that date,
        // and REPEATABLE adds one more completion.
        if (quest.category() == QuestCategory.NORMAL || quest.category() == QuestCategory.SIDE) {
            record.completeNormal(quest.id());
        } else if (quest.category() == QuestCategory.DAILY) {
            record.completeDaily(quest.id(), today);
        } else if (quest.category() == QuestCategory.REPEATABLE) {
            record.addRepeatableCompletion(quest.id());
        }

        saved.markChanged();
        QuestSync.sync(player);

        return 1;
    }

    private static int questObjective(CommandContext<CommandSourceStack> context, int amount) throws CommandSyntaxException {
        // The objective type is parsed from free text; a name that QuestType.fromString does not
        // know is reported in red and returns 0. The target word is passed on as given, and
        // QuestProgressUtil decides which active quests it counts toward. The result is 1 only
        // when addProgress returns true.
        ServerPlayer player = context.getSource().m_81375_();
        String typeName = StringArgumentType.getString(context, "type");
        String target = StringArgumentType.getString(context, "target");
        QuestType type = QuestType.fromString(typeName).orElse(null);

        if (type == null) {
            say(player, ChatFormatting.RED, "Unknown quest objective type: " + typeName);
            return 0;
        }

        // COLLECT is refused here because its progress is read from the inventory on accept, claim
        // and progress, not added by reports.
        if (type == QuestType.COLLECT) {
            say(player, ChatFormatting.YELLOW, "Collect objectives update from the player's inventory.");
            return 0;
        }

        return QuestProgressUtil.addProgress(player, type, target, amount) ? 1 : 0;
    }

    private static int questState(CommandContext<CommandSourceStack> context, String state) throws CommandSyntaxException {
        // Answers a yes/no question for the caller with no chat output, so it suits command-block
        // or function conditions. An unknown quest id returns 0 at once, so even the negated
        // states locked and not_completed report 0 for an unknown id.
        ServerPlayer player = context.getSource().m_81375_();
        String questId = StringArgumentType.getString(context, "quest_id");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            return 0;
        }

        QuestSavedData saved = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = saved.getPlayer(player.m_20148_());
        String today = today();

        // available and not_started use the same canOfferNow check and give the same answer.
        // locked and not_completed are negations of requirementsMet and of the today-aware
        // completed check. Every string the registered trees pass has a case; any other string
        // gives 0.
        boolean result = switch (state) {
            case "active" -> QuestState.isActiveButNotReady(player, record, quest);
            case "ready" -> QuestState.isReadyToClaim(player, record, quest);
            case "completed" -> QuestState.isCompletedForRouteTodayAware(record, quest, today);
            case "completed_ever" -> QuestState.isCompletedEver(record, quest);
            case "available" -> QuestState.canOfferNow(record, quest, today);
            case "locked" -> !QuestState.requirementsMet(record, quest);
            case "not_started" -> QuestState.canOfferNow(record, quest, today);
            case "not_completed" -> !QuestState.isCompletedForRouteTodayAware(record, quest, today);
            default -> false;
        };

        return result ? 1 : 0;
    }

    private static int progressAll(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Lists every active quest, sorted by id so the order is stable. Progress is only read
        // here, never saved, unlike progressOne, which writes refreshed COLLECT counts back.
        ServerPlayer player = context.getSource().m_81375_();
        QuestSavedData saved = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = saved.getPlayer(player.m_20148_());

        if (record.activeQuests().isEmpty()) {
            say(player, ChatFormatting.YELLOW, "You do not have any active quests.");
            return 0;
        }

        say(player, ChatFormatting.GOLD, "Active quests:");
        for (ActiveQuest activeQuest : record.activeQuests().stream().sorted(Comparator.comparing(ActiveQuest::questId)).toList()) {
            // An active id with no loaded definition, for example after a reload dropped it, still
            // gets a line showing its stored progress with "?" as the goal, because there is no
            // amount to compare it with.
            QuestManager.get(activeQuest.questId()).ifPresentOrElse(
                    quest -> sendProgress(player, quest, QuestState.currentProgress(player, record, quest)),
                    () -> say(player, ChatFormatting.GRAY, activeQuest.questId() + ": " + activeQuest.progress() + "/?")
            );
        }

        return 1;
    }

    private static int progressOne(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Shows one active quest. For COLLECT, the stored progress is first refreshed from the
        // inventory, capped at the goal, then saved and synced, so the client's view matches the
        // printed value.
        ServerPlayer player = context.getSource().m_81375_();
        String questId = StringArgumentType.getString(context, "quest_id");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            say(player, ChatFormatting.RED, "I do not have a quest called '" + questId + "'.");
            return 0;
        }

        QuestSavedData saved = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = saved.getPlayer(player.m_20148_());
        ActiveQuest activeQuest = record.activeQuest(quest.id()).orElse(null);

        if (activeQuest == null) {
            say(player, ChatFormatting.YELLOW, "You have not accepted this quest yet.");
            return 0;
        }

        if (quest.type() == QuestType.COLLECT) {
            activeQuest.setProgress(Math.min(quest.amount(), InventoryUtil.count(player, quest.target())));
            saved.markChanged();
            QuestSync.sync(player);
        }

        // currentProgress is read through QuestState rather than from the entry directly, and
        // sendProgress caps the shown number at the goal.
        sendProgress(player, quest, QuestState.currentProgress(player, record, quest));
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Prints the static details of a quest: title, description, objective line and any
        // prerequisites. It does not read the player's record, so it works for quests the player
        // has never accepted.
        ServerPlayer player = context.getSource().m_81375_();
        String questId = StringArgumentType.getString(context, "quest_id");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            say(player, ChatFormatting.RED, "I do not have a quest called '" + questId + "'.");
            return 0;
        }

        say(player, ChatFormatting.GOLD, quest.title());
        say(player, ChatFormatting.GRAY, quest.description());
        say(player, ChatFormatting.GRAY, "Objective: " + objectiveText(quest));
        if (quest.hasRequirements()) {
            say(player, ChatFormatting.GRAY, "Requires completed: " + String.join(", ", quest.requiresCompleted()));
        }
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> context, QuestCategory category) throws CommandSyntaxException {
        // A null category keeps every loaded quest. The list is sorted by id and printed as id,
        // title and category name, whatever the player's progress; an empty result returns 0.
        ServerPlayer player = context.getSource().m_81375_();
        List<QuestDefinition> quests = QuestManager.all().stream()
                .filter(quest -> category == null || quest.category() == category)
                .sorted(Comparator.comparing(QuestDefinition::id))
                .toList();

        if (quests.isEmpty()) {
            say(player, ChatFormatting.YELLOW, "There are no quests loaded here.");
            return 0;
        }

        say(player, ChatFormatting.GOLD, "Available quests:");
        for (QuestDefinition quest : quests) {
            say(player, ChatFormatting.GRAY, quest.id() + " - " + quest.title() + " [" + quest.category().serializedName() + "]");
        }

        return 1;
    }

    /* ---------------- Admin commands ---------------- */
    private static int openEditor(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The packet goes only to the executing player's client, which opens the editor. The
        // confirmation goes back to the command source.
        ServerPlayer player = context.getSource().m_81375_();
        SimpleQuestsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenQuestEditorPacket());
        context.getSource().m_288197_(() -> Component.m_237113_("Opened Simple Quests editor."), false);
        return 1;
    }

    private static int openDialogEditor(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        SimpleQuestsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenEasyNpcDialogEditorPacket());
        context.getSource().m_288197_(() -> Component.m_237113_("Opened Simple Quests EasyNPC dialog editor."), false);
        return 1;
    }

    private static int openDialogueStyleEditor(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // The stored dialogue opacity, choices opacity and screen dim values travel in the packet,
        // so the editor opens showing the current server settings.
        DialogueStyleSavedData saved = DialogueStyleSavedData.get(player.f_8924_);
        SimpleQuestsNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenDialogueStyleEditorPacket(saved.dialogueOpacity(), saved.choicesOpacity(), saved.screenDim())
        );
        context.getSource().m_288197_(() -> Component.m_237113_("Opened RPG dialogue appearance editor."), false);
        return 1;
    }

    private static int adminReload(CommandContext<CommandSourceStack> context) {
        // Reloads three sources in this order: external quest configs, EasyNPC dialog configs and
        // presets. Their counts are then reported. Syncing happens after the quest reload so
        // clients get the new definitions, and it runs only when the source's server lookup is not
        // null.
        int configQuestCount = QuestReloadListener.reloadExternalConfigQuests();
        int dialogConfigCount = EasyNpcDialogManager.reloadExternalDialogConfigs();
        int presetCount = EasyNpcPresetManager.reload();

        if (context.getSource().m_81377_() != null) {
            QuestSync.syncAll(context.getSource().m_81377_());
        }

        context.getSource().m_288197_(() -> Component.m_237113_("Reloaded " + configQuestCount
                + " external config quests from " + QuestReloadListener.configQuestFolder()
                + ". Total loaded quests: " + QuestManager.totalCount()
                + ". Reloaded " + dialogConfigCount + " EasyNPC dialog config(s) and "
                + presetCount + " EasyNPC preset(s)."), true);
        return 1;
    }

    private static int adminReset(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Resets one quest for the chosen player. The id is not checked against QuestManager, so
        // any word is passed to resetQuest. The change is saved and synced to that player, not to
        // the admin running the command.
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        String questId = StringArgumentType.getString(context, "quest_id");
        QuestSavedData saved = QuestSavedData.get(target.f_8924_);
        saved.getPlayer(target.m_20148_()).resetQuest(questId);
        saved.markChanged();
        QuestSync.sync(target);
        context.getSource().m_288197_(() -> Component.m_237113_("Reset quest '" + questId + "' for " + target.m_36316_().getName() + "."), true);
        return 1;
    }

    private static int adminGiveProgress(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Adds progress to a quest the target has already accepted. The handler checks that the
        // quest is loaded and active first, and reports any failure only to the admin.
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        String questId = StringArgumentType.getString(context, "quest_id");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            context.getSource().m_81352_(Component.m_237113_("Unknown quest: " + questId));
            return 0;
        }

        QuestSavedData saved = QuestSavedData.get(target.f_8924_);
        PlayerQuestRecord record = saved.getPlayer(target.m_20148_());
        ActiveQuest activeQuest = record.activeQuest(questId).orElse(null);

        if (activeQuest == null) {
            context.getSource().m_81352_(Component.m_237113_(target.m_36316_().getName() + " has not accepted quest: " + questId));
            return 0;
        }

        // The goal is passed along with the added amount. The quest is not claimed automatically;
        // the player still has to claim it.
        activeQuest.addProgress(amount, quest.amount());
        saved.markChanged();
        QuestSync.sync(target);

        // The target player gets the same progress line that the progress command shows, with the
        // value capped at the goal.
        sendProgress(target, quest, activeQuest.progress());
        context.getSource().m_288197_(() -> Component.m_237113_("Added progress to " + target.m_36316_().getName() + " for quest '" + questId + "'."), true);
        return 1;
    }

    private static int adminBindTalk(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Links a chosen entity to a TALK quest through TalkTargetBinding. Other quest types are
        // refused before anything is bound, and the confirmation names the entity and its m_20148_
        // value.
        Entity npc = EntityArgument.m_91452_(context, "npc");
        String questId = StringArgumentType.getString(context, "quest_id");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            context.getSource().m_81352_(Component.m_237113_("Unknown quest: " + questId));
            return 0;
        }

        if (quest.type() != QuestType.TALK) {
            context.getSource().m_81352_(Component.m_237113_("Quest '" + questId + "' is not a talk quest."));
            return 0;
        }

        TalkTargetBinding.bind(npc, quest.id());
        context.getSource().m_288197_(() -> Component.m_237113_("Bound talk quest '" + quest.id()
                + "' to NPC '" + npc.m_7755_().getString() + "' (" + npc.m_20148_() + ")."), true);
        return 1;
    }

    private static int adminMakeDialogConfig(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Writes a routing config from the typed NPC name, quest and prefix, then reloads the
        // dialog configs so the new file takes effect at once. With a cleaned prefix X, the
        // reported labels are X_offer, X_active, X_claim and X_done. Any exception is logged with
        // its stack trace and reported as a failure.
        String npcName = StringArgumentType.getString(context, "npc_name");
        String questId = StringArgumentType.getString(context, "quest_id");
        String prefix = StringArgumentType.getString(context, "prefix");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            context.getSource().m_81352_(Component.m_237113_("Unknown quest: " + questId));
            return 0;
        }

        try {
            Path output = EasyNpcDialogCreator.writeRoutingConfig(npcName, quest, prefix);
            // The file routes to the cleaned prefix, so the message names those labels.
            String routed = EasyNpcDialogCreator.safePrefix(prefix, quest.id());
            int dialogConfigCount = EasyNpcDialogManager.reloadExternalDialogConfigs();
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Created EasyNPC dialog routing config " + output.getFileName()
                            + " with labels " + routed + "_offer, " + routed + "_active, "
                            + routed + "_claim, " + routed + "_done. Reloaded "
                            + dialogConfigCount + " dialog config(s)."
            ), true);
            return 1;
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to create EasyNPC dialog config", exception);
            context.getSource().m_81352_(Component.m_237113_("Failed to create EasyNPC dialog config. Check logs."));
            return 0;
        }
    }

    private static int adminCreateEasyNpcDialogs(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Builds dialogs on an existing entity and writes a routing config tied to it, then
        // reloads the dialog configs. The display name is read before the calls that can throw.
        // Any exception, including a target that is not an EasyNPC, ends up in the catch, which
        // logs it and returns 0.
        Entity npc = EntityArgument.m_91452_(context, "npc");
        String questId = StringArgumentType.getString(context, "quest_id");
        String prefix = StringArgumentType.getString(context, "prefix");
        QuestDefinition quest = QuestManager.get(questId).orElse(null);

        if (quest == null) {
            context.getSource().m_81352_(Component.m_237113_("Unknown quest: " + questId));
            return 0;
        }

        try {
            String npcName = npc.m_7755_().getString();
            // The dialogs first: a target that is no EasyNPC is refused before any routing file.
            int created = EasyNpcDialogCreator.createDialogsOnNpc(npc, quest, prefix);
            Path output = EasyNpcDialogCreator.writeRoutingConfigForNpc(npc, quest, prefix);
            int dialogConfigCount = EasyNpcDialogManager.reloadExternalDialogConfigs();
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Created " + created + " EasyNPC dialog(s) on " + npcName
                            + " and UUID-based routing config " + output.getFileName()
                            + ". Reloaded " + dialogConfigCount + " dialog config(s)."
            ), true);
            return 1;
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to create EasyNPC dialogs", exception);
            context.getSource().m_81352_(Component.m_237113_("Failed to create EasyNPC dialogs. Make sure the target is an EasyNPC and check logs."));
            return 0;
        }
    }

    private static int adminSpawnQuestNpc(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The entity type defaults to easy_npc:humanoid. Brigadier throws IllegalArgumentException
        // when an argument is missing from the context, so the catch below is how the shorter form
        // without entity_type is detected.
        ServerPlayer player = context.getSource().m_81375_();
        String npcName = StringArgumentType.getString(context, "npc_name");
        String questId = StringArgumentType.getString(context, "quest_id");
        String prefix = StringArgumentType.getString(context, "prefix");
        String entityType = "easy_npc:humanoid";

        try {
            entityType = StringArgumentType.getString(context, "entity_type");
        } catch (IllegalArgumentException ignored) {
            // Optional argument not provided.
        }

        // The quest is checked before anything is spawned, so an unknown id never creates an
        // entity.
        QuestDefinition quest = QuestManager.get(questId).orElse(null);
        if (quest == null) {
            context.getSource().m_81352_(Component.m_237113_("Unknown quest: " + questId));
            return 0;
        }

        try {
            // spawnReadyQuestNpc gets the executing player along with the name, quest, prefix and
            // type. The dialog configs are reloaded afterwards so the routes written for the new
            // NPC are picked up.
            Entity npc = EasyNpcDialogCreator.spawnReadyQuestNpc(player, npcName, quest, prefix, entityType);
            int dialogConfigCount = EasyNpcDialogManager.reloadExternalDialogConfigs();
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Spawned ready quest NPC '" + npcName + "' (" + npc.m_20148_() + ") for quest '" + questId
                            + "'. Created EasyNPC dialogs, Accept/Deny/Claim buttons, and routing config. Reloaded "
                            + dialogConfigCount + " dialog config(s)."
            ), true);
            // This type hint is sent after every successful spawn, whatever type was used, as a
            // second line to the command source.
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "If the NPC does not show correctly, use an EasyNPC type like easy_npc:humanoid, easy_npc:villager, or easy_npc:zombie."
            ), false);
            return 1;
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to spawn ready EasyNPC quest NPC", exception);
            context.getSource().m_81352_(Component.m_237113_("Failed to spawn quest NPC. Make sure EasyNPC is installed and check logs."));
            return 0;
        }
    }

    private static int adminApplyPreset(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Applies a preset to an existing entity and reports how many quests, dialogs and route
        // files it produced, along with any missing quests. The result is 1 only when at least one
        // quest was applied, so a preset that matched no quests prints its summary but still
        // returns 0.
        Entity npc = EntityArgument.m_91452_(context, "npc");
        String presetId = StringArgumentType.getString(context, "preset_id");
        var preset = EasyNpcPresetManager.get(presetId).orElse(null);

        if (preset == null) {
            context.getSource().m_81352_(Component.m_237113_(
                    "Unknown EasyNPC preset: " + presetId + ". Put preset JSON files in "
                            + EasyNpcPresetManager.folder() + " and run /qa reload."
            ));
            return 0;
        }

        try {
            var result = EasyNpcPresetManager.applyPresetToNpc(npc, preset);
            int dialogConfigCount = EasyNpcDialogManager.reloadExternalDialogConfigs();
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Applied preset '" + preset.id() + "' to " + npc.m_7755_().getString()
                            + ": " + result.quests() + " quest(s), " + result.dialogs()
                            + " new dialog(s), " + result.routes() + " route file(s). Missing quests: "
                            + result.missing() + ". Reloaded " + dialogConfigCount + " dialog config(s)."
            ), true);
            return result.quests() > 0 ? 1 : 0;
        } catch (Exception exception) {
            // The preset id fills the placeholder and the exception, as the last argument, is
            // logged with its stack trace.
            SimpleQuestsMod.LOGGER.error("Failed to apply EasyNPC preset {}", presetId, exception);
            context.getSource().m_81352_(Component.m_237113_("Failed to apply EasyNPC preset. Make sure the target is an EasyNPC and check logs."));
            return 0;
        }
    }

    private static int adminSpawnPresetNpc(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The entity type comes from the first source that gives one: the command's entity_type
        // argument, then the preset's entityType if it is not blank, then easy_npc:humanoid. For
        // example, a preset with easy_npc:villager and no argument spawns a villager, while a
        // blank preset value falls back to humanoid.
        ServerPlayer player = context.getSource().m_81375_();
        String npcName = StringArgumentType.getString(context, "npc_name");
        String presetId = StringArgumentType.getString(context, "preset_id");
        var preset = EasyNpcPresetManager.get(presetId).orElse(null);

        if (preset == null) {
            context.getSource().m_81352_(Component.m_237113_(
                    "Unknown EasyNPC preset: " + presetId + ". Put preset JSON files in "
                            + EasyNpcPresetManager.folder() + " and run /qa reload."
            ));
            return 0;
        }

        String entityType = preset.entityType() != null && !preset.entityType().isBlank()
                ? preset.entityType()
                : "easy_npc:humanoid";

        try {
            entityType = StringArgumentType.getString(context, "entity_type");
        } catch (IllegalArgumentException ignored) {
            // Optional argument not provided.
        }

        try {
            // spawnNpc runs before the preset is applied, so an exception from applyPresetToNpc is
            // reported after spawnNpc has already returned its entity. The return value follows
            // the same quests-above-zero rule as applypreset.
            Entity npc = EasyNpcDialogCreator.spawnNpc(player, npcName, entityType);
            var result = EasyNpcPresetManager.applyPresetToNpc(npc, preset);
            int dialogConfigCount = EasyNpcDialogManager.reloadExternalDialogConfigs();
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Spawned NPC '" + npcName + "' and applied preset '" + preset.id() + "': "
                            + result.quests() + " quest(s), " + result.dialogs() + " new dialog(s), "
                            + result.routes() + " route file(s). Missing quests: " + result.missing()
                            + ". Reloaded " + dialogConfigCount + " dialog config(s)."
            ), true);
            return result.quests() > 0 ? 1 : 0;
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to spawn EasyNPC preset NPC {}", presetId, exception);
            context.getSource().m_81352_(Component.m_237113_("Failed to spawn preset NPC. Make sure EasyNPC is installed and check logs."));
            return 0;
        }
    }

    /* ---------------- Helpers ---------------- */
    private static void giveRewards(ServerPlayer player, QuestDefinition quest) {
        // Rewards are handled in list order, each by its type. An invalid item is logged and
        // skipped, so the rest of the rewards are still given. A reward whose type matches no
        // branch is passed over without effect.
        MinecraftServer server = player.f_8924_;

        for (QuestReward reward : quest.rewards()) {
            if (reward.type() == RewardType.ITEM) {
                // If parsing the id gives null, or the registry lookup gives null, the item is
                // treated as invalid. The stack is built with the reward's count.
                ResourceLocation itemId = ResourceLocation.m_135820_(reward.item());
                Item item = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);

                if (item == null) {
                    SimpleQuestsMod.LOGGER.warn("Quest {} tried to give invalid item reward {}", quest.id(), reward.item());
                    continue;
                }

                InventoryUtil.give(player, new ItemStack(item, reward.count()));
            } else if (reward.type() == RewardType.XP) {
                // XP rewards pass reward.xp() straight to the player.
                player.m_6756_(reward.xp());
            } else if (reward.type() == RewardType.COMMAND) {
                // Placeholders are replaced before trimming. For example, "give {player} apple 2"
                // for a player named Player1 becomes "give Player1 apple 2". {uuid} is replaced
                // with the text form of the player's m_20148_ value.
                String command = reward.command()
                        .replace("{player}", player.m_36316_().getName())
                        .replace("{uuid}", player.m_20148_().toString())
                        .trim();

                // Blank commands, including one made only of placeholders that resolve to nothing,
                // are skipped. Others run through the server's dispatcher with a source derived
                // from the server's own command source via m_81325_(4).
                if (!command.isBlank()) {
                    server.m_129892_().m_230957_(server.m_129893_().m_81325_(4).m_81324_(), command);
                }
            }
        }
    }

    private static void sendProgress(ServerPlayer player, QuestDefinition quest, int progress) {
        // The shown progress is capped at the goal, so progress 12 on amount 10 reads "10/10". The
        // objective text follows the count.
        say(player, ChatFormatting.AQUA, quest.title() + ": " + Math.min(progress, quest.amount()) + "/" + quest.amount()
                + " - " + objectiveText(quest));
    }

    private static String objectiveText(QuestDefinition quest) {
        // A switch expression over an enum has to cover every constant, so adding a QuestType
        // without a case here stops the build. TALK uses targetName and falls back to "NPC" when
        // it is null or blank; the others use the prettified target and amount.
        return switch (quest.type()) {
            case KILL -> actionWithAmount("Kill", prettyTargetName(quest.target()), quest.amount());
            case COLLECT -> actionWithAmount("Bring", prettyTargetName(quest.target()), quest.amount());
            case BREAK_BLOCK -> actionWithAmount("Break", prettyTargetName(quest.target()), quest.amount());
            case PLACE_BLOCK -> actionWithAmount("Place", prettyTargetName(quest.target()), quest.amount());
            case CRAFT -> actionWithAmount("Craft", prettyTargetName(quest.target()), quest.amount());
            case TALK -> "Talk to " + (quest.targetName() == null || quest.targetName().isBlank() ? "NPC" : quest.targetName());
            case CUSTOM -> actionWithAmount("Complete", prettyTargetName(quest.target()), quest.amount());
        };
    }

    private static String actionWithAmount(String action, String target, int amount) {
        // An amount of 1 or less drops the count: ("Kill", "Zombie", 1) gives "Kill Zombie", while
        // 5 gives "Kill 5x Zombie".
        if (amount <= 1) {
            return action + " " + target;
        }
        return action + " " + amount + "x " + target;
    }

    private static String prettyTargetName(String rawTarget) {
        // Null or blank input becomes "Target", so callers never show an empty objective.
        String value = rawTarget == null ? "" : rawTarget.trim();
        if (value.isBlank()) {
            return "Target";
        }

        // Only the first colon counts, and only when text follows it. "minecraft:oak_log" becomes
        // "oak_log", while "foo:" keeps its colon because nothing comes after it.
        int colon = value.indexOf(':');
        if (colon >= 0 && colon < value.length() - 1) {
            value = value.substring(colon + 1);
        }

        // Underscores, hyphens and dots all turn into spaces and are handled as word breaks in the
        // loop below.
        value = value.replace('_', ' ').replace('-', ' ').replace('.', ' ');

        StringBuilder builder = new StringBuilder();
        boolean upperNext = true;
        // Runs of whitespace collapse to one space, leading whitespace adds nothing, and only the
        // first character of each word is upper-cased; the rest keep their case. "oak log" becomes
        // "Oak Log" and "IRON ingot" becomes "IRON Ingot". A trailing separator leaves one
        // trailing space.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c)) {
                if (builder.length() > 0 && builder.charAt(builder.length() - 1) != ' ') {
                    builder.append(' ');
                }
                upperNext = true;
                continue;
            }
            builder.append(upperNext ? Character.toUpperCase(c) : c);
            upperNext = false;
        }

        // Input made only of separators, such as "___", adds no characters, so it also falls back
        // to "Target".
        return builder.length() == 0 ? "Target" : builder.toString();
    }

    private static String today() {
        // Gives the date in ISO form, such as 2024-01-31, in the server machine's default time
        // zone. Daily quests therefore roll over at that zone's midnight, not the player's.
        return LocalDate.now(ZoneId.systemDefault()).toString();
    }

    private static void say(ServerPlayer player, ChatFormatting color, String message) {
        // Every chat reply in this class comes through here: the text is wrapped in a component,
        // given the colour, and sent to that one player only.
        player.m_213846_(Component.m_237113_(message).m_130940_(color));
    }
}
