/*
 * Turns server-side Forge game events into quest work. Logins push quest, nearby NPC icon and
 * dialogue style data to the player, and a throttled player tick resends the icons. Attacks,
 * entity interactions and item or block right-clicks try to complete talk objectives on the
 * clicked or looked-at entity. Kills, block breaks, placements, crafts and pickups add progress to
 * KILL, BREAK_BLOCK, PLACE_BLOCK, CRAFT and COLLECT quests, keyed by registry id strings. Mobs
 * tagged by the quest spawner are handed to QuestSpawnerEvents on death and give no kill progress.
 */
package com.beldatia.simplequests.event;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.data.ActiveQuest;
import com.beldatia.simplequests.data.PlayerQuestRecord;
import com.beldatia.simplequests.data.QuestSavedData;
import com.beldatia.simplequests.network.DialogueStyleSync;
import com.beldatia.simplequests.network.NpcQuestIconSync;
import com.beldatia.simplequests.network.QuestSync;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;
import com.beldatia.simplequests.quest.QuestProgressUtil;
import com.beldatia.simplequests.quest.QuestReloadListener;
import com.beldatia.simplequests.quest.QuestType;
import com.beldatia.simplequests.spawner.QuestSpawnerEvents;
import com.beldatia.simplequests.util.InventoryUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = SimpleQuestsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CommonForgeEvents {
    private CommonForgeEvents() {}

    @SubscribeEvent
    public static void addReloadListeners(AddReloadListenerEvent event) {
        // A new QuestReloadListener is added each time the server gathers reload listeners, so
        // quest definitions are rebuilt whenever server data resources reload.
        event.addListener(new QuestReloadListener());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are synced; client-side login events fall through the
        // instanceof check.
        if (event.getEntity() instanceof ServerPlayer player) {
            QuestSync.sync(player);
            NpcQuestIconSync.sync(player);
            DialogueStyleSync.sync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // This event fires on both sides and in both phases, so work runs once per tick, in the
        // END phase, for server players only.
        if (!(event.player instanceof ServerPlayer player) || event.phase != TickEvent.Phase.END) {
            return;
        }

        // Limits the icon sync to ticks where f_19797_ is a multiple of 20, which is one call in
        // twenty instead of every tick.
        if ((player.f_19797_ % 20) != 0) {
            return;
        }

        NpcQuestIconSync.sync(player);
    }

    /**
     * HIGHEST priority with receiveCanceled makes this run first and still run when another
     * listener has cancelled the attack, so hitting an NPC also counts as talking to it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onAttackEntityForTalkQuest(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        handleTalkQuestClick(player, event.getTarget());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onEntityInteractForTalkQuest(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        handleTalkQuestClick(player, event.getTarget());
    }

    /**
     * Same talk check for position-specific interactions; completeTalkTarget decides whether a
     * click changes anything, so a click seen by several handlers only counts where it reports a
     * change.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onEntityInteractSpecificForTalkQuest(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        handleTalkQuestClick(player, event.getTarget());
    }

    /**
     * Item and block right-clicks carry no entity target, so the target comes from a ray from the
     * player's eyes; a miss gives null, which handleTalkQuestClick ignores.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onRightClickItemForTalkQuest(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        handleTalkQuestClick(player, findLookedAtEntity(player));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onRightClickBlockForTalkQuest(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        handleTalkQuestClick(player, findLookedAtEntity(player));
    }

    /**
     * Returns the nearest living, pickable entity in the player's line of sight whose box, grown by
     * its pick radius plus 0.35, crosses a 6-block ray from the eye. Returns null if there is none.
     */
    private static Entity findLookedAtEntity(ServerPlayer player) {
        if (player == null) {
            return null;
        }

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // The same 6.0 sets both the ray end and how far the search box is stretched, so change
        // the two together.
        Vec3 end = eye.m_82549_(look.m_82490_(6.0D));
        AABB searchBox = player.m_20191_()
                .m_82369_(look.m_82490_(6.0D))
                .m_82400_(1.0D);

        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (Entity entity : player.m_284548_().m_6249_(player, searchBox,
                candidate -> candidate.m_6084_() && candidate.m_6087_() && player.m_142582_(candidate))) {
            // With a pick radius of 0, every side of the box grows by 0.35, so thin NPCs are
            // easier to hit than their raw box allows.
            AABB box = entity.m_20191_().m_82400_(entity.m_6143_() + 0.35D);
            // An empty result means the ray misses the grown box.
            if (box.m_82371_(eye, end).isEmpty()) {
                continue;
            }

            double distance = eye.m_82557_(entity.m_20182_());
            // Only a strictly smaller distance replaces the current pick, so the first of two
            // equally close entities wins.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = entity;
            }
        }

        return closest;
    }

    /**
     * A null player or target returns quietly; icons are resent only when completeTalkTarget
     * reports a change, so a click that completes nothing sends no packet.
     */
    private static void handleTalkQuestClick(ServerPlayer player, Entity target) {
        if (player == null || target == null) {
            return;
        }

        boolean changed = QuestProgressUtil.completeTalkTarget(player, target);
        if (changed) {
            NpcQuestIconSync.sync(player);
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // The damage is cancelled only when QuestSpawnerEvents.shouldCancelDamage returns true for
        // this entity and damage source.
        if (QuestSpawnerEvents.shouldCancelDamage(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    /**
     * LOWEST priority lets other listeners act first. Spawner-tagged mobs go only to handleDeath
     * and never add KILL progress.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (QuestSpawnerEvents.isTaggedSpawnerMob(event.getEntity())) {
            QuestSpawnerEvents.handleDeath(event.getEntity(), event.getSource());
            return;
        }

        ServerPlayer player = resolveKillerPlayer(event);
        if (player == null) return;

        // The progress key is the victim's entity type id as a string, and each kill adds exactly
        // 1.
        ResourceLocation killedType = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
        if (killedType == null) return;

        QuestProgressUtil.addProgress(player, QuestType.KILL, killedType.toString(), 1);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        // Breaks and placements both match on the block's registry id string and add 1 per event.
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(event.getState().m_60734_());
        if (blockId != null) {
            QuestProgressUtil.addProgress(player, QuestType.BREAK_BLOCK, blockId.toString(), 1);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Blocks placed by entities other than server players are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(event.getPlacedBlock().m_60734_());
        if (blockId != null) {
            QuestProgressUtil.addProgress(player, QuestType.PLACE_BLOCK, blockId.toString(), 1);
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack crafted = event.getCrafting();
        if (crafted.m_41619_()) {
            return;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(crafted.m_41720_());
        if (itemId != null) {
            // Adds the crafted stack's count, floored at 1, so a stack of 4 adds 4.
            QuestProgressUtil.addProgress(player, QuestType.CRAFT, itemId.toString(), Math.max(1, crafted.m_41613_()));
        }
    }

    /**
     * Checks in order: the causing entity, then the direct entity, then the victim's
     * kill credit (getKillCredit, m_21232_ at runtime). Each can resolve a projectile to its player
     * owner.
     */
    private static ServerPlayer resolveKillerPlayer(LivingDeathEvent event) {
        ServerPlayer player = playerFromEntity(event.getSource().m_7639_());
        if (player != null) {
            return player;
        }

        player = playerFromEntity(event.getSource().m_7640_());
        if (player != null) {
            return player;
        }

        try {
            // The method is looked up by name on the victim's runtime class; any failure,
            // including a missing method, yields null instead of throwing out of the death event.
            Object killCredit = event.getEntity().getClass().getMethod("m_21232_").invoke(event.getEntity());
            return playerFromEntity(killCredit instanceof Entity entity ? entity : null);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static ServerPlayer playerFromEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return player;
        }

        // A projectile credits its owner, but only when that owner is a server player; any other
        // entity gives null.
        if (entity instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer shooter) {
            return shooter;
        }

        return null;
    }

    /**
     * Checks active COLLECT quests and updates progress from the inventory count
     * plus the picked-up stack.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemEntity itemEntity = event.getItem();
        if (itemEntity == null || itemEntity.m_32055_().m_41619_()) return;

        ResourceLocation pickedItem = ForgeRegistries.ITEMS.getKey(itemEntity.m_32055_().m_41720_());
        if (pickedItem == null) return;

        // The player's record comes from the server-wide saved data, and a change is only
        // persisted when markChanged is called below.
        QuestSavedData savedData = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = savedData.getPlayer(player.m_20148_());

        boolean changed = false;
        // Loops over a shallow copy of the record's list; setProgress acts on the shared
        // ActiveQuest objects, so updates still reach the record.
        List<ActiveQuest> activeQuests = new ArrayList<>(record.activeQuests());

        for (ActiveQuest activeQuest : activeQuests) {
            QuestDefinition quest = QuestManager.get(activeQuest.questId()).orElse(null);
            if (quest == null || quest.type() != QuestType.COLLECT) continue;
            if (!pickedItem.toString().equals(quest.target())) continue;

            // Items already in the inventory plus the stack being picked up
            int current = InventoryUtil.count(player, quest.target());
            // Capped at the quest amount: with amount 10, 4 already held and a stack of 3, this
            // gives 7; a stack of 8 gives min(10, 12) = 10.
            int newProgress = Math.min(quest.amount(), current + itemEntity.m_32055_().m_41613_());

            // Progress only rises here; a lower count, for example after items were dropped,
            // leaves it unchanged.
            if (newProgress > activeQuest.progress()) {
                activeQuest.setProgress(newProgress);
                changed = true;
            }
        }

        // Saves and syncs at once, then queues a second sync through the server's executor.
        if (changed) {
            savedData.markChanged();
            QuestSync.sync(player);

            player.f_8924_.execute(() -> QuestSync.sync(player));
        }
    }
}
