/*
 * Intercepts right-clicks on entities that look like easy_npc NPCs and opens one of their dialogs
 * through reflection on the object returned by getEasyNPCDialogData. openBestDialog first records
 * a talk target for quest progress, then asks EasyNpcDialogManager for a quest-driven rule. It
 * maps that rule's dialog name or UUID to a dialog the NPC actually has, and schedules the open
 * plus an optional voice-line packet on f_8924_. Without a rule it tries any default dialog, then
 * the entity's own interaction. Reflective lookups go through findMethod, and failures in the
 * dialog helpers are logged and turned into false or empty results instead of being thrown.
 */
package com.beldatia.simplequests.easynpc;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.network.PlayVoiceLinePacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;
import com.beldatia.simplequests.quest.QuestProgressUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Universal easy_npc dialog opener.
 * Works through server-side reflection on easy_npc's dialog data.
 */
@Mod.EventBusSubscriber(modid = SimpleQuestsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EasyNpcDialogEvents {
    private EasyNpcDialogEvents() {
    }

    /**
     * Outcome of openBestDialog; the event handler cancels the interaction only for OPENED and
     * MISSING_CONFIGURED_DIALOG and leaves the other three untouched.
     */
    public enum OpenResult {
        OPENED,
        NOT_EASYNPC,
        BLOCKED_BY_TOOL,
        NO_DIALOG,
        MISSING_CONFIGURED_DIALOG
    }

    /**
     * Highest priority plus receiveCanceled makes this handler run even when another listener has
     * already canceled the interaction.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onEntityInteractGeneral(PlayerInteractEvent.EntityInteract event) {
        // Only the server acts; on the client getEntity is not a ServerPlayer, so the method
        // returns at once.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Interaction events fire once per hand, so filtering to the main hand keeps a single
        // click from opening the dialog twice. The same click also posts EntityInteractSpecific
        // first; the dialog opens only here.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Entity target = event.getTarget();
        if (!isLikelyEasyNpc(target)) return;
        // While one of easy_npc's tools is held, the event is left alone so easy_npc's own
        // handling of that click still happens.
        if (isHoldingEasyNpcTool(player.m_21205_())) return;

        OpenResult result = openBestDialog(player, target);
        // SUCCESS marks the click as handled once a dialog is opened or scheduled.
        if (result == OpenResult.OPENED) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (result == OpenResult.MISSING_CONFIGURED_DIALOG) {
            // A configured but absent dialog also cancels, with FAIL, so no other dialog opens;
            // the player has already been sent a chat message explaining it.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Can be called directly as well as from the event. completeTalkTarget runs before the
     * easy_npc check, so talk objectives are credited for any non-null entity, even one that then
     * returns NOT_EASYNPC or BLOCKED_BY_TOOL.
     */
    public static OpenResult openBestDialog(ServerPlayer player, Entity target) {
        if (player == null || target == null) return OpenResult.NOT_EASYNPC;

        QuestProgressUtil.completeTalkTarget(player, target);

        if (!isLikelyEasyNpc(target)) return OpenResult.NOT_EASYNPC;
        if (isHoldingEasyNpcTool(player.m_21205_())) return OpenResult.BLOCKED_BY_TOOL;

        Optional<EasyNpcDialogManager.ResolvedDialog> resolved = EasyNpcDialogManager.resolveDialogRuleFor(player, target);
        if (resolved.isPresent()) {
            EasyNpcDialogManager.ResolvedDialog dialog = resolved.get();
            SimpleQuestsMod.LOGGER.info("SimpleQuests picked EasyNPC dialog for NPC '{}' ({}): {}", target.m_7755_().getString(), target.m_20148_(), dialog.debugSummary());

            Optional<UUID> dialogUuid = findDialogUuid(target, dialog.dialog());
            if (dialogUuid.isPresent()) {
                UUID selectedDialogUuid = dialogUuid.get();
                String selectedDialogName = dialog.dialog();
                // The open and the voice line run inside f_8924_.execute, and OPENED is returned
                // without waiting for them. openDialogByUuid checks hasDialog again when the task
                // runs.
                player.f_8924_.execute(() -> {
                    openDialogByUuid(target, player, selectedDialogUuid, selectedDialogName);
                    playVoiceLine(player, dialog);
                });
                return OpenResult.OPENED;
            }

            // A resolved rule whose dialog cannot be found never falls back to a default dialog;
            // it ends here with MISSING_CONFIGURED_DIALOG.
            SimpleQuestsMod.LOGGER.warn("Configured EasyNPC quest dialog '{}' was not found on NPC '{}' ({}) after resolving {}", dialog.dialog(), target.m_7755_().getString(), target.m_20148_(), dialog.debugSummary());
            player.m_213846_(Component.m_237113_("SimpleQuests: picked dialog '" + dialog.dialog() + "' but that dialog was not found on this NPC."));
            return OpenResult.MISSING_CONFIGURED_DIALOG;
        }

        if (openAnyDialog(target, player)) {
            return OpenResult.OPENED;
        }

        // Keep the NPC interactive even if easy_npc has no configured dialog.
        try {
            // Any result other than PASS counts as OPENED, including FAIL or CONSUME.
            InteractionResult normalResult = target.m_6096_(player, InteractionHand.MAIN_HAND);
            return normalResult == InteractionResult.PASS ? OpenResult.NO_DIALOG : OpenResult.OPENED;
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to run normal interaction for NPC '{}' ({})", target.m_7755_().getString(), target.m_20148_(), exception);
            return OpenResult.NO_DIALOG;
        }
    }


    /**
     * Picks the voice line for the rule's actualState, with two fallbacks: a blank "ready" line
     * falls back to the "claim" line, and a blank "completed" line falls back to "done". If the
     * line is still blank, or the quest id is blank or unknown, no packet is sent. The packet goes
     * only to this player.
     */
    private static void playVoiceLine(ServerPlayer player, EasyNpcDialogManager.ResolvedDialog dialog) {
        if (dialog == null || dialog.questId() == null || dialog.questId().isBlank()) return;
        QuestDefinition quest = QuestManager.get(dialog.questId()).orElse(null);
        if (quest == null) return;
        String state = dialog.actualState();
        String voice = quest.voiceLine(state);
        if (voice.isBlank() && "ready".equals(state)) voice = quest.voiceLine("claim");
        if (voice.isBlank() && "completed".equals(state)) voice = quest.voiceLine("done");
        if (voice.isBlank()) return;
        SimpleQuestsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PlayVoiceLinePacket(voice));
    }

    /**
     * Any one of three checks is enough, tried from most to least specific: the dialog-data getter
     * exists, the registry key contains easy_npc or easynpc, or the class name does. Lowercasing
     * lets a class name spelled EasyNPC match "easynpc".
     */
    private static boolean isLikelyEasyNpc(Entity entity) {
        if (entity == null) return false;

        if (findMethod(entity.getClass(), "getEasyNPCDialogData").isPresent()) return true;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId != null) {
            String id = entityId.toString().toLowerCase();
            if (id.contains("easy_npc") || id.contains("easynpc")) return true;
        }

        String className = entity.getClass().getName().toLowerCase();
        return className.contains("easy_npc") || className.contains("easynpc");
    }

    /**
     * Case-sensitive substring match on the full namespace:path text, so any item whose id
     * contains one of these fragments counts.
     */
    private static boolean isHoldingEasyNpcTool(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return false;

        String id = itemId.toString();
        return id.contains("easy_npc_wand")
                || id.contains("easy_npc_preset")
                || id.contains("move_easy_npc");
    }

    /**
     * Tries, in order, a one-argument openDialog(ServerPlayer), then four UUID getters. The first
     * UUID that openDialogByUuid accepts wins. Getters that are missing or fail give null through
     * tryInvoke and are skipped.
     */
    private static boolean openAnyDialog(Entity npcEntity, ServerPlayer player) {
        try {
            Object dialogData = invokeNoArgs(npcEntity, "getEasyNPCDialogData");
            if (dialogData == null) return false;

            Optional<Method> directOpen = findMethod(dialogData.getClass(), "openDialog", ServerPlayer.class);
            if (directOpen.isPresent()) {
                directOpen.get().invoke(dialogData, player);
                return true;
            }

            for (String methodName : List.of("getDefaultDialogId", "getCurrentDialogId", "getStartDialogId", "getDialogId")) {
                Object value;
                if ("getDialogId".equals(methodName)) {
                    // getDialogId takes a name, so it is tried with "default" and, if that yields
                    // no UUID, with "main".
                    value = tryInvoke(dialogData, methodName, new Class<?>[]{String.class}, "default");
                    if (!(value instanceof UUID)) {
                        value = tryInvoke(dialogData, methodName, new Class<?>[]{String.class}, "main");
                    }
                } else {
                    value = tryInvoke(dialogData, methodName, new Class<?>[0]);
                }
                // The getter's name is passed only as the label used in the error log.
                if (value instanceof UUID uuid && openDialogByUuid(npcEntity, player, uuid, methodName)) {
                    return true;
                }
            }

            return false;
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to open default EasyNPC dialog for {}", npcEntity, exception);
            return false;
        }
    }

    /**
     * Accepts either a UUID string or a dialog name. A name is mapped through getDialogId(String);
     * a missing method throws and is logged. The result is kept only when hasDialog returns
     * Boolean true, so a null or any non-Boolean answer gives empty.
     */
    private static Optional<UUID> findDialogUuid(Entity npcEntity, String dialogNameOrUuid) {
        try {
            Object dialogData = invokeNoArgs(npcEntity, "getEasyNPCDialogData");
            if (dialogData == null) return Optional.empty();

            UUID dialogUuid = parseUuid(dialogNameOrUuid).orElse(null);
            if (dialogUuid == null) {
                Object uuidObject = invoke(dialogData, "getDialogId", new Class<?>[]{String.class}, dialogNameOrUuid);
                if (uuidObject instanceof UUID uuid) dialogUuid = uuid;
            }

            if (dialogUuid == null) return Optional.empty();

            Object hasDialog = invoke(dialogData, "hasDialog", new Class<?>[]{UUID.class}, dialogUuid);
            if (!(hasDialog instanceof Boolean hasDialogBoolean) || !hasDialogBoolean) return Optional.empty();
            return Optional.of(dialogUuid);
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to resolve EasyNPC quest dialog '{}' for {}", dialogNameOrUuid, npcEntity, exception);
            return Optional.empty();
        }
    }

    /**
     * The return value of openDialog(ServerPlayer, UUID) is ignored; true only means the call
     * completed without throwing.
     */
    private static boolean openDialogByUuid(Entity npcEntity, ServerPlayer player, UUID dialogUuid, String originalDialogName) {
        try {
            Object dialogData = invokeNoArgs(npcEntity, "getEasyNPCDialogData");
            if (dialogData == null) return false;

            Object hasDialog = invoke(dialogData, "hasDialog", new Class<?>[]{UUID.class}, dialogUuid);
            if (!(hasDialog instanceof Boolean hasDialogBoolean) || !hasDialogBoolean) return false;

            invoke(dialogData, "openDialog", new Class<?>[]{ServerPlayer.class, UUID.class}, player, dialogUuid);
            return true;
        } catch (Exception exception) {
            SimpleQuestsMod.LOGGER.error("Failed to open EasyNPC quest dialog '{}' ({}) for {}", originalDialogName, dialogUuid, npcEntity, exception);
            return false;
        }
    }

    /**
     * Null or malformed text both give empty, because every exception from UUID.fromString is
     * caught.
     */
    private static Optional<UUID> parseUuid(String value) {
        try {
            return Optional.of(UUID.fromString(value));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * A null result means the method is missing, the call failed, or the method itself returned
     * null; callers cannot tell these apart.
     */
    private static Object tryInvoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            return invoke(target, methodName, parameterTypes, args);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Object invokeNoArgs(Object target, String methodName) throws Exception {
        return invoke(target, methodName, new Class<?>[0]);
    }

    /**
     * Throws NoSuchMethodException when findMethod finds nothing; exceptions thrown by the
     * reflected method propagate, wrapped by Method.invoke.
     */
    private static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) throws Exception {
        Optional<Method> method = findMethod(target.getClass(), methodName, parameterTypes);
        if (method.isEmpty()) throw new NoSuchMethodException(methodName);
        return method.get().invoke(target, args);
    }

    /**
     * Searches public methods only, including inherited ones. An exact signature is tried first,
     * and then a looser scan.
     */
    private static Optional<Method> findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            // setAccessible allows a public method declared on a non-public class to be invoked.
            method.setAccessible(true);
            return Optional.of(method);
        } catch (Exception ignored) {
        }

        // Fallback: match by name, parameter count and assignable parameter types in either direction.
        for (Method method : clazz.getMethods()) {
            if (!method.getName().equals(methodName)) continue;
            // A wrong parameter count rules a candidate out before any type is compared.
            if (method.getParameterCount() != parameterTypes.length) continue;

            Class<?>[] actualTypes = method.getParameterTypes();
            boolean compatible = true;
            for (int i = 0; i < actualTypes.length; i++) {
                // A requested UUID matches a declared Object parameter, and a requested Object
                // matches a declared UUID. Primitive and boxed types do not match each other.
                if (!(actualTypes[i].isAssignableFrom(parameterTypes[i]) || parameterTypes[i].isAssignableFrom(actualTypes[i]))) {
                    compatible = false;
                    break;
                }
            }

            // The first compatible candidate is returned; Class.getMethods returns methods in no
            // particular order, so among several overloads the choice is not fixed.
            if (compatible) {
                method.setAccessible(true);
                return Optional.of(method);
            }
        }

        return Optional.empty();
    }
}
