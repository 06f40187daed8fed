/*
 * Spawns a quest NPC next to a player, attaches five quest dialogs to it, and writes a JSON
 * routing file that maps quest states to those dialogs. spawnReadyQuestNpc runs spawnNpc, then
 * createDialogsOnNpc, then writeRoutingConfigForNpc, all with one prefix cleaned by safePrefix, so
 * dialog labels such as prefix_offer match the dialog names in the routing rules. Every EasyNPC
 * type and method is reached by class name and reflective lookup through invoke, tryInvoke and
 * findMethod. tryInvoke turns any failure into null, while invoke lets it propagate.
 */
package com.beldatia.simplequests.easynpc;

import com.beldatia.simplequests.config.ConfigBootstrap;
import com.beldatia.simplequests.quest.QuestCategory;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;
import com.beldatia.simplequests.quest.QuestType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class EasyNpcDialogCreator {
    /**
     * Pretty printing makes the routing files written by writeRoutingConfig readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * limitDialogText keeps text at or under this length, cutting longer text to 77 characters
     * plus "...".
     */
    private static final int MAX_DIALOG_TEXT_LENGTH = 80;
    /**
     * Prefixes longer than this are shortened in safePrefix and given a four-character hash
     * suffix.
     */
    private static final int MAX_DIALOG_PREFIX_LENGTH = 24;

    private EasyNpcDialogCreator() {
    }

    /**
     * A blank or null name becomes "Quest NPC". An unknown type id falls back to
     * easy_npc:humanoid. The method throws only if that type is missing or cannot create an
     * entity.
     */
    public static Entity spawnNpc(ServerPlayer player, String npcName, String entityTypeId) throws Exception {
        ServerLevel level = player.m_284548_();
        String cleanedNpcName = npcName == null || npcName.isBlank() ? "Quest NPC" : npcName.trim();
        EntityType<?> entityType = resolveEntityType(entityTypeId);
        Entity entity = entityType.m_20615_(level);

        if (entity == null) {
            throw new IllegalStateException("Could not create entity type " + ForgeRegistries.ENTITY_TYPES.getKey(entityType));
        }

        // Spawn two blocks in front of the player, facing back towards them.
        Vec3 look = player.m_20154_();
        double x = player.m_20185_() + (look.f_82479_ * 2.0D);
        // The height is the player's own, so only the horizontal position is offset.
        double y = player.m_20186_();
        double z = player.m_20189_() + (look.f_82481_ * 2.0D);
        entity.m_7678_(x, y, z, player.m_146908_() + 180.0F, 0.0F);
        entity.m_6593_(Component.m_237113_(cleanedNpcName));
        entity.m_20340_(true);
        entity.m_20331_(true);

        if (entity instanceof Mob mob) {
            mob.m_21530_();
        }

        // The entity is added to the level before the owner is set, and owner assignment may do
        // nothing without any error.
        level.m_7967_(entity);
        trySetOwner(entity, player);
        return entity;
    }

    /**
     * A blank name defaults to the quest title. safePrefix gives the same result when run again on
     * its own output, so the helpers' repeated cleaning keeps this prefix. Dialogs are created
     * before the routing file, so if the entity is not an EasyNPC the NPC stays spawned and no
     * file is written.
     */
    public static Entity spawnReadyQuestNpc(ServerPlayer player, String npcName, QuestDefinition quest, String prefix, String entityTypeId) throws Exception {
        String cleanedNpcName = npcName == null || npcName.isBlank() ? quest.title() : npcName.trim();
        String cleanedPrefix = safePrefix(prefix, quest.id());
        Entity entity = spawnNpc(player, cleanedNpcName, entityTypeId);
        createDialogsOnNpc(entity, quest, cleanedPrefix);
        writeRoutingConfigForNpc(entity, quest, cleanedPrefix);
        return entity;
    }

    private static EntityType<?> resolveEntityType(String entityTypeId) {
        String requestedId = entityTypeId == null || entityTypeId.isBlank()
                ? "easy_npc:humanoid"
                : entityTypeId.trim();

        // A null result here means the id could not be parsed, and it is handled the same way as
        // an unregistered id.
        ResourceLocation requested = ResourceLocation.m_135820_(requestedId);
        // An unparsable or unregistered id falls back to easy_npc:humanoid without error. Only a
        // missing humanoid type throws. The registry answers an unknown id with its default type, so
        // the keys are checked first.
        EntityType<?> entityType = requested == null || !ForgeRegistries.ENTITY_TYPES.containsKey(requested) ? null : ForgeRegistries.ENTITY_TYPES.getValue(requested);
        if (entityType != null) {
            return entityType;
        }

        ResourceLocation fallback = new ResourceLocation("easy_npc", "humanoid");
        EntityType<?> fallbackType = ForgeRegistries.ENTITY_TYPES.containsKey(fallback) ? ForgeRegistries.ENTITY_TYPES.getValue(fallback) : null;
        if (fallbackType == null) {
            throw new IllegalStateException("EasyNPC entity type easy_npc:humanoid was not found. Is EasyNPC installed?");
        }
        return fallbackType;
    }

    private static void trySetOwner(Entity entity, ServerPlayer player) {
        // Do not fail NPC spawning if owner assignment is unsupported.
        tryInvoke(entity, "setNPCOwnerUUID", new Class<?>[] { UUID.class }, player.m_20148_());
        tryInvoke(entity, "setNPCOwner", new Class<?>[] { LivingEntity.class }, player);
    }

    /**
     * The rules in this file target the NPC by name; writeRoutingConfigForNpc targets it by UUID
     * instead.
     */
    public static Path writeRoutingConfig(String npcName, QuestDefinition quest, String prefix) throws Exception {
        return writeRoutingConfig(npcName, "", quest, prefix);
    }

    public static Path writeRoutingConfigForNpc(Entity npc, QuestDefinition quest, String prefix) throws Exception {
        return writeRoutingConfig("", npc.m_20148_().toString(), quest, prefix);
    }

    /**
     * If a UUID is given, it takes precedence over the name. If both are blank, neither key is
     * written and the file names no NPC.
     */
    private static Path writeRoutingConfig(String npcName, String npcUuid, QuestDefinition quest, String prefix) throws Exception {
        prefix = safePrefix(prefix, quest.id());

        // The folder is created first so that the write below does not fail on a fresh install.
        Files.createDirectories(ConfigBootstrap.EASYNPC_DIALOG_FOLDER);

        JsonObject root = new JsonObject();
        root.addProperty("id", prefix + "_routes");
        if (npcUuid != null && !npcUuid.isBlank()) {
            root.addProperty("npc_uuid", npcUuid);
        } else if (npcName != null && !npcName.isBlank()) {
            root.addProperty("npc_name", npcName);
        }
        root.addProperty("fallback_dialog", prefix + "_locked");

        JsonArray rules = new JsonArray();
        // The priorities fall from ready (500) to locked (100). When several states could match, a
        // claimable reward wins over the other rules, and locked is also the fallback dialog.
        addRule(rules, quest.id(), "ready", prefix + "_claim", 500);
        addRule(rules, quest.id(), "active", prefix + "_active", 400);
        addRule(rules, quest.id(), "completed", prefix + "_done", 300);
        addRule(rules, quest.id(), "available", prefix + "_offer", 200);
        addRule(rules, quest.id(), "locked", prefix + "_locked", 100);
        root.add("rules", rules);

        // For example, the prefix wolf_hunt gives wolf_hunt_dialogs.json with the id
        // wolf_hunt_routes. A second call with the same prefix overwrites that file.
        Path output = ConfigBootstrap.EASYNPC_DIALOG_FOLDER.resolve(prefix.replace(':', '_') + "_dialogs.json");
        Files.writeString(output, GSON.toJson(root), StandardCharsets.UTF_8);
        return output;
    }

    /**
     * Returns how many of the five dialogs were newly added, from 0 to 5. Labels that already
     * exist are skipped, so running it again on the same NPC returns 0. Throws
     * IllegalArgumentException before any change if the entity has no getEasyNPCDialogData method.
     */
    public static int createDialogsOnNpc(Entity npc, QuestDefinition quest, String prefix) throws Exception {
        if (!isLikelyEasyNpc(npc)) {
            throw new IllegalArgumentException("Target entity does not look like an EasyNPC.");
        }

        prefix = safePrefix(prefix, quest.id());
        int created = 0;

        // The command root depends on the category. For example, a SIDE quest with the id herbs
        // gives "sidequest accept herbs".
        String acceptCommand = commandRoot(quest.category()) + " accept " + quest.id();
        String claimCommand = commandRoot(quest.category()) + " claim " + quest.id();

        created += createDialog(npc, prefix + "_offer", quest.title(), offerText(quest), "Accept", acceptCommand) ? 1 : 0;

        String activeButton = "Close";
        String activeCommand = null;
        // Only CUSTOM quests give the active dialog a command button, which runs "qo custom" with
        // the quest target. Every other type shows a plain Close button.
        if (quest.type() == QuestType.CUSTOM) {
            activeButton = "Complete";
            activeCommand = "qo custom " + quest.target();
        }
        created += createDialog(npc, prefix + "_active", quest.title(), activeText(quest), activeButton, activeCommand) ? 1 : 0;

        created += createDialog(npc, prefix + "_claim", quest.title(), claimText(quest), "Claim", claimCommand) ? 1 : 0;

        String doneText = quest.category() == QuestCategory.DAILY
                ? "The sun has marked this done. Return tomorrow."
                : "Your mark is made. This task is finished.";
        created += createDialog(npc, prefix + "_done", quest.title(), limitDialogText(doneText), "Close", null) ? 1 : 0;

        created += createDialog(npc, prefix + "_locked", quest.title(), lockedText(quest), "Close", null) ? 1 : 0;

        return created;
    }

    private static void addRule(JsonArray rules, String questId, String state, String dialog, int priority) {
        JsonObject rule = new JsonObject();
        rule.addProperty("quest", questId);
        rule.addProperty("state", state);
        rule.addProperty("dialog", dialog);
        rule.addProperty("priority", priority);
        rules.add(rule);
    }

    /**
     * Returns false without changing anything in three cases: the NPC has no dialog data, the
     * label already maps to a stored dialog, or the new entry has no UUID id.
     */
    private static boolean createDialog(Entity npc, String label, String name, String text, String buttonName, String command) throws Exception {
        Object dialogData = invokeNoArgs(npc, "getEasyNPCDialogData");
        if (dialogData == null) {
            return false;
        }

        // The lookup goes through tryInvoke, so if these methods are missing the code simply goes
        // on to create the dialog.
        Object existingUuid = tryInvoke(dialogData, "getDialogId", new Class<?>[] { String.class }, label);
        if (existingUuid instanceof UUID uuid) {
            Object hasDialog = tryInvoke(dialogData, "hasDialog", new Class<?>[] { UUID.class }, uuid);
            if (hasDialog instanceof Boolean exists && exists) {
                return false;
            }
        }

        // Missing classes or constructors throw here, and the exception propagates to the caller
        // of createDialogsOnNpc.
        Class<?> dialogDataEntryClass = Class.forName("de.markusbordihn.easynpc.data.dialog.DialogDataEntry");
        Constructor<?> dialogConstructor = dialogDataEntryClass.getConstructor(String.class, String.class, String.class);
        // Labels built from safePrefix are at most 24 characters plus "_locked" (31 in total), so
        // the 32-character cap does not cut them.
        Object dialogEntry = dialogConstructor.newInstance(limitLabel(label), name, limitDialogText(text));

        if (buttonName != null && !buttonName.isBlank()) {
            Object button = createButton(buttonName, label + "_button", command);
            // The button's runtime class is passed as the parameter type, and findMethod's
            // assignability search then finds a setter declared with a supertype.
            invoke(dialogEntry, "setDialogButton", new Class<?>[] { button.getClass() }, button);

            // Action buttons get an extra Deny button that only closes the dialog.
            if (command != null && !command.isBlank()) {
                Object denyButton = createButton("Deny", label + "_deny", null);
                invoke(dialogEntry, "setDialogButton", new Class<?>[] { denyButton.getClass() }, denyButton);
            }
        }

        // The id is read back from the constructed entry and used as the key under which the NPC
        // stores the dialog.
        Object idObject = invokeNoArgs(dialogEntry, "getId");
        if (idObject instanceof UUID dialogUuid) {
            invoke(npc, "setDialog", new Class<?>[] { UUID.class, dialogDataEntryClass }, dialogUuid, dialogEntry);
            return true;
        }

        return false;
    }

    /**
     * Without a command, the button is of type CLOSE with an empty action set. With a command, it
     * is of type ACTION and its set holds a COMMAND entry followed by a CLOSE_DIALOG entry, so the
     * dialog closes after the command runs.
     */
    private static Object createButton(String name, String label, String command) throws Exception {
        Class<?> actionDataSetClass = Class.forName("de.markusbordihn.easynpc.data.action.ActionDataSet");
        Object actionDataSet = actionDataSetClass.getConstructor().newInstance();

        Class<?> dialogButtonTypeClass = Class.forName("de.markusbordihn.easynpc.data.dialog.DialogButtonType");
        boolean hasCommand = command != null && !command.isBlank();
        Object buttonType = Enum.valueOf(dialogButtonTypeClass.asSubclass(Enum.class), hasCommand ? "ACTION" : "CLOSE");

        if (hasCommand) {
            Class<?> actionDataTypeClass = Class.forName("de.markusbordihn.easynpc.data.action.ActionDataType");
            Class<?> actionDataEntryClass = Class.forName("de.markusbordihn.easynpc.data.action.ActionDataEntry");

            Object commandType = Enum.valueOf(actionDataTypeClass.asSubclass(Enum.class), "COMMAND");
            Constructor<?> commandConstructor = actionDataEntryClass.getConstructor(actionDataTypeClass, String.class, int.class, boolean.class);
            // Leading slashes are removed from the command before it is stored.
            Object commandEntry = commandConstructor.newInstance(commandType, cleanCommand(command), 2, true);
            invoke(actionDataSet, "add", new Class<?>[] { actionDataEntryClass }, commandEntry);

            Object closeType = Enum.valueOf(actionDataTypeClass.asSubclass(Enum.class), "CLOSE_DIALOG");
            Constructor<?> closeConstructor = actionDataEntryClass.getConstructor(actionDataTypeClass);
            Object closeEntry = closeConstructor.newInstance(closeType);
            invoke(actionDataSet, "add", new Class<?>[] { actionDataEntryClass }, closeEntry);
        }

        Class<?> dialogButtonEntryClass = Class.forName("de.markusbordihn.easynpc.data.dialog.DialogButtonEntry");
        Constructor<?> buttonConstructor = dialogButtonEntryClass.getConstructor(String.class, String.class, dialogButtonTypeClass, actionDataSetClass);
        return buttonConstructor.newInstance(name, label, buttonType, actionDataSet);
    }

    private static String limitLabel(String label) {
        // A null label becomes "dialog". Longer labels keep their first 32 characters.
        String cleaned = label == null ? "dialog" : label.trim();
        return cleaned.length() <= 32 ? cleaned : cleaned.substring(0, 32);
    }

    private static String cleanCommand(String command) {
        String cleaned = command == null ? "" : command.trim();
        // Repeated slashes, including ones separated by spaces, are all removed. For example, "/
        // /quest x" becomes "quest x".
        while (cleaned.startsWith("/")) {
            cleaned = cleaned.substring(1).trim();
        }
        return cleaned;
    }

    /**
     * The switch covers all four categories and gives each one its player command root.
     */
    private static String commandRoot(QuestCategory category) {
        return switch (category) {
            case NORMAL -> "quest";
            case SIDE -> "sidequest";
            case REPEATABLE -> "repeatquest";
            case DAILY -> "dailyquest";
        };
    }

    /**
     * Only the first required quest is named. Its title comes from QuestManager, and if that
     * lookup fails the raw quest id is shown instead.
     */
    private static String lockedText(QuestDefinition quest) {
        if (quest.requiresCompleted().isEmpty()) {
            return "Not yet. Another oath must be fulfilled first.";
        }

        String firstRequirement = quest.requiresCompleted().get(0);
        String requiredTitle = QuestManager.get(firstRequirement)
                .map(QuestDefinition::title)
                .orElse(firstRequirement);

        return limitDialogText("Locked. Complete first: " + requiredTitle);
    }

    /**
     * A blank or null description is replaced by a fixed line, and the result is capped at 80
     * characters.
     */
    private static String offerText(QuestDefinition quest) {
        String base = quest.description() == null || quest.description().isBlank()
                ? "A task waits for steady hands."
                : quest.description();

        return limitDialogText(base);
    }

    /**
     * Each quest type has a fixed line, and none of them includes the quest target or amount.
     */
    private static String activeText(QuestDefinition quest) {
        return switch (quest.type()) {
            case TALK -> limitDialogText("Right-click the target NPC to finish this talk objective.");
            case COLLECT -> limitDialogText("Gather what is needed. Drakora's stores run thin.");
            case KILL -> limitDialogText("Steel yourself. The road will be safer when this is done.");
            case BREAK_BLOCK -> limitDialogText("Break the marked stone and bring progress to the realm.");
            case PLACE_BLOCK -> limitDialogText("Place the supplies where Drakora needs them most.");
            case CRAFT -> limitDialogText("Craft it well. Good work echoes through the village.");
            case CUSTOM -> limitDialogText("Complete the task, then return for your due.");
        };
    }

    /**
     * The text is the same for every quest, and the quest argument is not read.
     */
    private static String claimText(QuestDefinition quest) {
        return limitDialogText("Well done. Take your coin; Drakora remembers service.");
    }

    /**
     * For example, "Wolf Hunt: Stage 1" is lowercased, its ':' and spaces become '_', giving
     * "wolf_hunt__stage_1", and the doubled underscore then collapses to "wolf_hunt_stage_1" (17
     * characters, returned as is). Hyphens survive, and a result that ends up empty becomes
     * "quest".
     */
    public static String safePrefix(String prefix, String questId) {
        String cleaned = prefix == null || prefix.isBlank() ? questId : prefix;
        cleaned = cleaned.trim().toLowerCase().replace(':', '_').replace(' ', '_');
        cleaned = cleaned.replaceAll("[^a-z0-9_\\-]", "_");
        // Collapsing runs of underscores leaves at most one underscore at each end, so the single
        // strips below are enough.
        while (cleaned.contains("__")) {
            cleaned = cleaned.replace("__", "_");
        }
        if (cleaned.startsWith("_")) {
            cleaned = cleaned.substring(1);
        }
        if (cleaned.endsWith("_")) {
            cleaned = cleaned.substring(0, cleaned.length() - 1);
        }
        if (cleaned.isBlank()) {
            cleaned = "quest";
        }

        if (cleaned.length() <= MAX_DIALOG_PREFIX_LENGTH) {
            return cleaned;
        }

        // The hash comes from the quest id, not the prefix. Its hex form has up to eight
        // characters, and only the first four are kept.
        String hash = Integer.toHexString((questId == null ? cleaned : questId).hashCode());
        if (hash.length() > 4) {
            hash = hash.substring(0, 4);
        }

        // With a four-character hash, keep = 24 - 4 - 1 = 19, so the result is 19 + 1 + 4 = 24
        // characters. A one-character hash gives keep = 22 and the same total of 24.
        int keep = Math.max(8, MAX_DIALOG_PREFIX_LENGTH - hash.length() - 1);
        return cleaned.substring(0, Math.min(keep, cleaned.length())) + "_" + hash;
    }

    private static String limitDialogText(String text) {
        // Runs of whitespace, including newlines, become single spaces. For example, 100
        // characters of text become 77 characters (fewer after trimming) plus "...", which is at
        // most 80.
        String cleaned = text == null ? "" : text.trim().replaceAll("\\s+", " ");
        if (cleaned.length() <= MAX_DIALOG_TEXT_LENGTH) {
            return cleaned;
        }
        return cleaned.substring(0, MAX_DIALOG_TEXT_LENGTH - 3).trim() + "...";
    }

    /**
     * For example, COLLECT with amount 5 and target minecraft:oak_log gives "Bring 5x
     * minecraft:oak_log". TALK leaves out the amount.
     */
    private static String objectiveText(QuestDefinition quest) {
        return switch (quest.type()) {
            case TALK -> "Talk to " + quest.target();
            case COLLECT -> "Bring " + quest.amount() + "x " + quest.target();
            case KILL -> "Kill " + quest.amount() + "x " + quest.target();
            case BREAK_BLOCK -> "Break " + quest.amount() + "x " + quest.target();
            case PLACE_BLOCK -> "Place " + quest.amount() + "x " + quest.target();
            case CRAFT -> "Craft " + quest.amount() + "x " + quest.target();
            case CUSTOM -> "Complete " + quest.amount() + "x " + quest.target();
        };
    }

    private static boolean isLikelyEasyNpc(Entity entity) {
        // The only test is whether the entity's class has a public no-argument
        // getEasyNPCDialogData method.
        return findMethod(entity.getClass(), "getEasyNPCDialogData").isPresent();
    }

    private static Object invokeNoArgs(Object target, String methodName) throws Exception {
        return invoke(target, methodName, new Class<?>[0]);
    }

    /**
     * Any exception, including a missing method or an exception thrown by the method itself, gives
     * null. A null result therefore does not tell failure apart from a genuine null return.
     */
    private static Object tryInvoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            return invoke(target, methodName, parameterTypes, args);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Method.invoke wraps exceptions thrown by the called method in InvocationTargetException.
     */
    private static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) throws Exception {
        Optional<Method> method = findMethod(target.getClass(), methodName, parameterTypes);
        if (method.isEmpty()) {
            throw new NoSuchMethodException(methodName);
        }
        return method.get().invoke(target, args);
    }

    /**
     * An exact public match is tried first. Otherwise the search takes the first public method
     * with the same name and number of parameters whose types are compatible, in the order
     * getMethods returns them.
     */
    private static Optional<Method> findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return Optional.of(method);
        } catch (Exception ignored) {
            // Fall back to compatible public-method search.
        }

        for (Method method : clazz.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            if (method.getParameterCount() != parameterTypes.length) {
                continue;
            }

            Class<?>[] actualTypes = method.getParameterTypes();
            boolean compatible = true;
            for (int i = 0; i < actualTypes.length; i++) {
                // Compatibility is accepted in either direction, so a declared supertype matches a
                // concrete runtime class, and a requested supertype matches a narrower declared
                // parameter.
                if (!actualTypes[i].isAssignableFrom(parameterTypes[i]) && !parameterTypes[i].isAssignableFrom(actualTypes[i])) {
                    compatible = false;
                    break;
                }
            }

            if (compatible) {
                method.setAccessible(true);
                return Optional.of(method);
            }
        }

        return Optional.empty();
    }
}
