/*
 * Runs a per-player quest encounter spawner: a player activates it, either by a call to
 * tryActivate or, in proximity mode, during a sweep every 20 ticks, and it spawns a configured
 * number of tagged mobs around the block for that player. Five collections hold per-player state:
 * tracked mob UUIDs, players who used the spawner along with the quest cycle they used it in,
 * failed encounters, and retry deadlines in game time. tryActivate fills that state, while
 * onSpawnerMobDeath and cleanupEncounterState release it, and the clear methods reset it.
 * applyConfiguration sanitizes the settings and wipes all encounters when they change. Saving and
 * loading round-trip both the settings and the state, while the update tag carries only the
 * settings.
 */
package com.beldatia.simplequests.spawner;

import com.beldatia.simplequests.SimpleQuestsMod;
import com.beldatia.simplequests.content.ModContent;
import com.beldatia.simplequests.data.PlayerQuestRecord;
import com.beldatia.simplequests.data.QuestSavedData;
import com.beldatia.simplequests.quest.QuestCategory;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public class QuestSpawnerBlockEntity extends BlockEntity {
    /**
     * MAX_MOBS caps mobCount in both applyConfiguration and loading; MIN_RADIUS also floors
     * spawnRadius and is the smallest spawn distance from the block centre.
     */
    private static final int MAX_MOBS = 64;
    private static final int MIN_RADIUS = 1;
    private static final int MAX_RADIUS = 64;

    /**
     * 15 seconds at 20 ticks each gives 300 ticks, added to the current game time when an
     * encounter fails or its mobs all vanish.
     */
    private static final int RETRY_DELAY_TICKS = 15 * 20;

    /**
     * A blank questId stops the proximity sweep, makes hasRequiredActiveQuest false and makes
     * non-test activations return INVALID_CONFIGURATION.
     */
    private String questId = "";
    /**
     * The mob and appearance defaults match the fallbacks that applyConfiguration and loading use
     * for blank or missing values.
     */
    private String mobId = "minecraft:zombie";
    private String appearanceBlockId = "minecraft:crying_obsidian";
    private int mobCount = 1;
    private QuestSpawnerActivationMode activationMode = QuestSpawnerActivationMode.INTERACT;
    private int activationRadius = 8;
    private int spawnRadius = 4;
    /**
     * Compared against the squared player distance to the block centre, so 32 allows up to 1024.
     */
    private int despawnDistance = 32;
    private boolean allowHelp = true;

    // Per-player encounter state, saved with the block. After a reload, saved mob UUIDs that are
    // missing or dead release the player's claim.
    private final Map<UUID, Set<UUID>> activeMobs = new HashMap<>();
    /**
     * Owners whose non-test encounter consumed the spawner; usedQuestCycles keeps the cycle string
     * recorded at that moment, so a later cycle reopens the spawner.
     */
    private final Set<UUID> usedPlayers = new HashSet<>();
    private final Map<UUID, String> usedQuestCycles = new HashMap<>();
    /**
     * Owners with at least one mob that died without a successful kill; this is read when their
     * last mob goes.
     */
    private final Set<UUID> failedEncounters = new HashSet<>();
    /**
     * Absolute game time before which a non-test activation returns RETRY_LATER.
     */
    private final Map<UUID, Long> retryAfter = new HashMap<>();

    public QuestSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.QUEST_SPAWNER_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Work happens only on a server level, and only when game time is a multiple of 20, so cleanup
     * and proximity checks run once per 20 ticks.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, QuestSpawnerBlockEntity spawner) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (serverLevel.m_46467_() % 20L != 0L) return;
        spawner.tickServer(serverLevel);
    }

    private void tickServer(ServerLevel level) {
        // Cleanup runs first, so claims and retry deadlines released in this sweep are already
        // visible to tryActivate below.
        cleanupEncounterState(level);

        if (activationMode != QuestSpawnerActivationMode.PROXIMITY || questId.isBlank()) return;

        // Candidates are players inside the block's box grown by activationRadius on every side.
        AABB area = new AABB(f_58858_).m_82400_(activationRadius);
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class, area)) {
            if (player.m_5833_()) continue;

            // Proximity activation is non-test, so it needs the quest and honours used and retry
            // state; only SPAWNED produces a message, and every other result stays silent.
            QuestSpawnerResult result = tryActivate(player, false);
            if (result == QuestSpawnerResult.SPAWNED) {
                player.m_5661_(Component.m_237113_("The quest encounter begins!").m_130940_(ChatFormatting.GOLD), true);
            }
        }
    }

    private void cleanupEncounterState(ServerLevel level) {
        long gameTime = level.m_46467_();

        Iterator<Map.Entry<UUID, Set<UUID>>> iterator = activeMobs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Set<UUID>> entry = iterator.next();
            UUID owner = entry.getKey();
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner);

            // Any of these drops the player's whole encounter with no retry delay: owner offline,
            // in another dimension, beyond despawnDistance (squared, so 32 compares against 1024),
            // or no longer holding the quest, unless its mobs are test mobs, which need no quest.
            if (player == null
                    || player.m_9236_() != level
                    || player.m_20275_(f_58858_.m_123341_() + 0.5D, f_58858_.m_123342_() + 0.5D, f_58858_.m_123343_() + 0.5D) > despawnDistance * despawnDistance
                    || (!hasRequiredActiveQuest(player) && entry.getValue().stream().map(level::m_8791_).noneMatch(mob -> mob != null && QuestSpawnerTags.isTestMob(mob)))) {
                discardMobs(level, entry.getValue());
                iterator.remove();
                usedPlayers.remove(owner);
                usedQuestCycles.remove(owner);
                failedEncounters.remove(owner);
                retryAfter.remove(owner);
                m_6596_();
                continue;
            }

            // Drops UUIDs of mobs that the level no longer finds or whose m_6084_ check fails.
            int before = entry.getValue().size();
            entry.getValue().removeIf(uuid -> {
                Entity entity = level.m_8791_(uuid);
                return entity == null || !entity.m_6084_();
            });

            // Once all tracked mobs are gone, release the claim and start the retry delay.
            if (entry.getValue().isEmpty() && before > 0) {
                iterator.remove();
                usedPlayers.remove(owner);
                usedQuestCycles.remove(owner);
                failedEncounters.remove(owner);
                retryAfter.put(owner, gameTime + RETRY_DELAY_TICKS);
                m_6596_();
            }
        }

        // Second pass: a used claim of an online owner ends when they lose the quest or their
        // cycle moves on, e.g. saved "repeatable:2" against current "repeatable:3". Offline owners
        // keep their claim because a null owner never matches.
        int usedBefore = usedPlayers.size();
        usedPlayers.removeIf(ownerId -> {
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
            boolean shouldRemove = owner != null && (!hasRequiredActiveQuest(owner) || !usedQuestCycles.getOrDefault(ownerId, "").equals(currentQuestCycle(owner)));
            if (shouldRemove) usedQuestCycles.remove(ownerId);
            return shouldRemove;
        });

        // A deadline equal to the current game time counts as expired, e.g. a deadline of 1300 is
        // removed at game time 1300.
        int retriesBefore = retryAfter.size();
        retryAfter.entrySet().removeIf(entry -> entry.getValue() <= gameTime);

        // The block is marked changed here only when one of the passes actually removed something.
        if (usedBefore != usedPlayers.size() || retriesBefore != retryAfter.size()) m_6596_();
    }

    /**
     * Checks run in order: mob type and quest configuration, quest held, an encounter already
     * running, used in the same cycle, then retry delay. A test encounter skips every check except
     * the mob type and the running-encounter check, and clears the owner's old state. Spawning is
     * all-or-nothing.
     */
    public QuestSpawnerResult tryActivate(ServerPlayer player, boolean testEncounter) {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return QuestSpawnerResult.INVALID_CONFIGURATION;

        EntityType<?> entityType = configuredEntityType();
        if (entityType == null || (!testEncounter && !isQuestConfigurationValid())) return QuestSpawnerResult.INVALID_CONFIGURATION;

        UUID owner = player.m_20148_();
        if (!testEncounter && !hasRequiredActiveQuest(player)) return QuestSpawnerResult.NO_ACTIVE_QUEST;
        if (activeMobs.containsKey(owner) && !activeMobs.get(owner).isEmpty()) return QuestSpawnerResult.ALREADY_ACTIVE;

        // A claim from an earlier cycle is dropped here, so the player passes on to the retry
        // check.
        if (!testEncounter && usedPlayers.contains(owner)) {
            String savedCycle = usedQuestCycles.getOrDefault(owner, "");
            String currentCycle = currentQuestCycle(player);
            if (savedCycle.equals(currentCycle)) return QuestSpawnerResult.ALREADY_USED;

            usedPlayers.remove(owner);
            usedQuestCycles.remove(owner);
        }

        if (!testEncounter && retryAfter.getOrDefault(owner, 0L) > serverLevel.m_46467_()) {
            return QuestSpawnerResult.RETRY_LATER;
        }

        // Clearing with clearUsedState true also removes any used claim and retry deadline this
        // owner had.
        if (testEncounter) clearOwnerEncounter(owner, true);

        Set<UUID> spawned = new HashSet<>();
        for (int i = 0; i < mobCount; i++) {
            Entity entity = entityType.m_20615_(serverLevel);
            // An entity that is not a Mob is discarded and counts as not spawned.
            if (!(entity instanceof Mob mob)) {
                if (entity != null) entity.m_146870_();
                continue;
            }

            if (!positionMobSafely(serverLevel, mob)) {
                mob.m_146870_();
                continue;
            }

            // An exception from m_6518_ is logged, and the mob is still tagged and added.
            try {
                mob.m_6518_(serverLevel, serverLevel.m_6436_(mob.m_20183_()), MobSpawnType.SPAWNER, null, null);
            } catch (Exception exception) {
                SimpleQuestsMod.LOGGER.warn("Mob type '{}' threw an error during quest-spawner initialization. Spawning it without finalized data.", mobId, exception);
            }
            mob.m_21530_();
            // The tags record the owner, quest, packed block position, dimension id, help flag and
            // test flag; discardMobs later removes only entities that
            // QuestSpawnerTags.isSpawnerMob accepts.
            QuestSpawnerTags.tagMob(mob, owner, questId, f_58858_.m_121878_(), serverLevel.m_46472_().m_135782_(), allowHelp, testEncounter);

            if (serverLevel.m_7967_(mob)) {
                spawned.add(mob.m_20148_());
            } else {
                mob.m_146870_();
            }
        }

        // For example, with mobCount 5 and only 4 placed, those 4 are discarded and SPAWN_FAILED
        // returns without recording any claim or retry.
        if (spawned.size() < mobCount) {
            discardMobs(serverLevel, spawned);
            return QuestSpawnerResult.SPAWN_FAILED;
        }

        // On success the new set replaces any old one, and failure and retry state are cleared;
        // only non-test runs record a used claim with the current cycle.
        activeMobs.put(owner, spawned);
        failedEncounters.remove(owner);
        retryAfter.remove(owner);
        if (!testEncounter) {
            usedPlayers.add(owner);
            usedQuestCycles.put(owner, currentQuestCycle(player));
        }
        m_6596_();

        return QuestSpawnerResult.SPAWNED;
    }

    /**
     * Tries up to 30 random points, each at heights 1 to 4 above the block, for at most 120
     * placements. The distance runs from MIN_RADIUS to MIN_RADIUS plus effectiveRadius, e.g. from
     * 1 to 5 for spawnRadius 4. A placement is accepted when both level checks on the mob's
     * bounding box pass.
     */
    private boolean positionMobSafely(ServerLevel level, Mob mob) {
        int effectiveRadius = Math.max(MIN_RADIUS, spawnRadius);
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double distance = MIN_RADIUS + level.f_46441_.m_188500_() * effectiveRadius;
            double x = f_58858_.m_123341_() + 0.5D + Math.cos(angle) * distance;
            double z = f_58858_.m_123343_() + 0.5D + Math.sin(angle) * distance;

            for (int yOffset = 1; yOffset <= 4; yOffset++) {
                double y = f_58858_.m_123342_() + yOffset;
                mob.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
                if (level.m_6857_().m_61935_(mob.m_20191_()) && level.m_45756_(mob, mob.m_20191_())) return true;
            }
        }
        return false;
    }

    /**
     * Returns null when mobId does not parse; tryActivate treats a null result as
     * INVALID_CONFIGURATION.
     */
    private EntityType<?> configuredEntityType() {
        ResourceLocation id = ResourceLocation.m_135820_(mobId);
        if (id == null) return null;
        return ForgeRegistries.ENTITY_TYPES.getValue(id);
    }

    private boolean isQuestConfigurationValid() {
        // The quest id must be non-blank and known to QuestManager.
        return !questId.isBlank() && QuestManager.get(questId).isPresent();
    }

    public boolean hasRequiredActiveQuest(ServerPlayer player) {
        // Returns false for a null player or a blank questId; otherwise it checks whether the
        // player's saved record holds this quest as active.
        if (player == null || questId.isBlank()) return false;
        QuestSavedData data = QuestSavedData.get(player.f_8924_);
        PlayerQuestRecord record = data.getPlayer(player.m_20148_());
        return record.activeQuest(questId).isPresent();
    }

    /**
     * Takes one mob's outcome and ignores owners that have no tracked set. Any unsuccessful death
     * marks the encounter as failed. When the last mob goes, a test encounter leaves no claim, a
     * failed one releases the claim with a 300-tick retry, and a successful one keeps the spawner
     * used; the cycle was stored at activation.
     */
    public void onSpawnerMobDeath(UUID owner, UUID mobUuid, boolean successfulKill, boolean testMob) {
        Set<UUID> mobs = activeMobs.get(owner);
        if (mobs == null) return;
        mobs.remove(mobUuid);

        if (!successfulKill) failedEncounters.add(owner);

        if (mobs.isEmpty()) {
            activeMobs.remove(owner);
            boolean failed = failedEncounters.remove(owner);
            if (testMob) {
                // Test encounters never consume the spawner.
                usedPlayers.remove(owner);
                usedQuestCycles.remove(owner);
                retryAfter.remove(owner);
            } else if (failed) {
                usedPlayers.remove(owner);
                usedQuestCycles.remove(owner);
                // The retry deadline is set only when a level is attached.
                if (f_58857_ != null) retryAfter.put(owner, f_58857_.m_46467_() + RETRY_DELAY_TICKS);
            } else {
                usedPlayers.add(owner);
                retryAfter.remove(owner);
            }
        }
        m_6596_();
    }

    public void clearAllEncounterMobs() {
        // Mobs are discarded only on a server level; the state is cleared in either case, but the
        // block is marked changed only on the server branch.
        if (f_58857_ instanceof ServerLevel serverLevel) {
            for (Set<UUID> mobs : activeMobs.values()) {
                discardMobs(serverLevel, mobs);
            }
            activeMobs.clear();
            usedPlayers.clear();
            usedQuestCycles.clear();
            failedEncounters.clear();
            retryAfter.clear();
            m_6596_();
        } else {
            activeMobs.clear();
            usedPlayers.clear();
            usedQuestCycles.clear();
            failedEncounters.clear();
            retryAfter.clear();
        }
    }

    /**
     * With clearUsedState false, the owner's mobs, failure flag and retry deadline are dropped
     * while a consumed claim stays in place.
     */
    public void clearOwnerEncounter(UUID owner, boolean clearUsedState) {
        if (owner == null) return;
        if (f_58857_ instanceof ServerLevel serverLevel) {
            Set<UUID> mobs = activeMobs.remove(owner);
            if (mobs != null) discardMobs(serverLevel, mobs);
        } else {
            activeMobs.remove(owner);
        }
        failedEncounters.remove(owner);
        retryAfter.remove(owner);
        if (clearUsedState) {
            usedPlayers.remove(owner);
            usedQuestCycles.remove(owner);
        }
        m_6596_();
    }

    private static void discardMobs(ServerLevel level, Set<UUID> mobs) {
        // Iterates over a copy of the set; UUIDs that the level cannot find, or whose entities are
        // not tagged spawner mobs, are skipped.
        for (UUID mobUuid : new ArrayList<>(mobs)) {
            Entity entity = level.m_8791_(mobUuid);
            if (entity != null && QuestSpawnerTags.isSpawnerMob(entity)) {
                entity.m_146870_();
            }
        }
    }

    /**
     * Repeatable quests give "repeatable:" plus the completion count, and daily quests give
     * "daily:" plus the ISO date in the server's system zone. Every other category gives its fixed
     * serialized name, so for those quests a used claim never expires by cycle. An unknown quest
     * or a null player gives an empty string.
     */
    private String currentQuestCycle(ServerPlayer player) {
        QuestDefinition quest = QuestManager.get(questId).orElse(null);
        if (quest == null || player == null) return "";

        PlayerQuestRecord record = QuestSavedData.get(player.f_8924_).getPlayer(player.m_20148_());
        if (quest.category() == QuestCategory.REPEATABLE) {
            return "repeatable:" + record.repeatableCompletionCount(questId);
        }
        if (quest.category() == QuestCategory.DAILY) {
            return "daily:" + LocalDate.now(ZoneId.systemDefault()).toString();
        }
        return quest.category().serializedName();
    }

    /**
     * Trims strings, substitutes defaults for blanks, and clamps values: mobCount to 1–64,
     * activationRadius to 1–64, spawnRadius to 1–32, despawnDistance to 8–128. For example,
     * spawnRadius 50 becomes 32, and despawnDistance 0 becomes 8. A change to any setting except
     * appearanceBlockId wipes every encounter and claim.
     */
    public void applyConfiguration(String questId, String mobId, String appearanceBlockId, int mobCount, QuestSpawnerActivationMode activationMode,
                                   int activationRadius, int spawnRadius, int despawnDistance, boolean allowHelp) {
        String cleanedQuestId = questId == null ? "" : questId.trim();
        String cleanedMobId = mobId == null || mobId.isBlank() ? "minecraft:zombie" : mobId.trim();
        String cleanedAppearanceBlockId = appearanceBlockId == null || appearanceBlockId.isBlank()
                ? "minecraft:crying_obsidian" : appearanceBlockId.trim();
        int cleanedMobCount = Mth.m_14045_(mobCount, 1, MAX_MOBS);
        QuestSpawnerActivationMode cleanedMode = activationMode == null ? QuestSpawnerActivationMode.INTERACT : activationMode;
        int cleanedActivationRadius = Mth.m_14045_(activationRadius, MIN_RADIUS, MAX_RADIUS);
        int cleanedSpawnRadius = Mth.m_14045_(spawnRadius, MIN_RADIUS, 32);
        int cleanedDespawnDistance = Mth.m_14045_(despawnDistance, 8, 128);

        boolean changedConfig = !this.questId.equals(cleanedQuestId)
                || !this.mobId.equals(cleanedMobId)
                || this.mobCount != cleanedMobCount
                || this.activationMode != cleanedMode
                || this.activationRadius != cleanedActivationRadius
                || this.spawnRadius != cleanedSpawnRadius
                || this.despawnDistance != cleanedDespawnDistance
                || this.allowHelp != allowHelp;

        if (changedConfig) clearAllEncounterMobs();

        this.questId = cleanedQuestId;
        this.mobId = cleanedMobId;
        this.appearanceBlockId = cleanedAppearanceBlockId;
        this.mobCount = cleanedMobCount;
        this.activationMode = cleanedMode;
        this.activationRadius = cleanedActivationRadius;
        this.spawnRadius = cleanedSpawnRadius;
        this.despawnDistance = cleanedDespawnDistance;
        this.allowHelp = allowHelp;

        m_6596_();
        // After marking the block changed, it passes the unchanged state to the level with flag 3,
        // and only when a level is attached.
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    public String questId() { return questId; }
    public String mobId() { return mobId; }
    public String appearanceBlockId() { return appearanceBlockId; }

    /**
     * Falls back to Blocks.f_50723_ when the id does not parse, is unregistered, is
     * Blocks.f_50016_, or is the quest spawner itself, so the spawner never shows itself as its
     * appearance.
     */
    public BlockState appearanceState() {
        ResourceLocation id = ResourceLocation.m_135820_(appearanceBlockId);
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        if (block == null || block == Blocks.f_50016_ || block == ModContent.QUEST_SPAWNER.get()) block = Blocks.f_50723_;
        return block.m_49966_();
    }

    public int mobCount() { return mobCount; }
    public QuestSpawnerActivationMode activationMode() { return activationMode; }
    public int activationRadius() { return activationRadius; }
    public int spawnRadius() { return spawnRadius; }
    public int despawnDistance() { return despawnDistance; }
    public boolean allowHelp() { return allowHelp; }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("QuestId", questId);
        tag.m_128359_("MobId", mobId);
        tag.m_128359_("AppearanceBlockId", appearanceBlockId);
        tag.m_128405_("MobCount", mobCount);
        tag.m_128359_("ActivationMode", activationMode.serializedName());
        tag.m_128405_("ActivationRadius", activationRadius);
        tag.m_128405_("SpawnRadius", spawnRadius);
        tag.m_128405_("DespawnDistance", despawnDistance);
        tag.m_128379_("AllowHelp", allowHelp);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Because the update tag has no encounter lists, loading it leaves every per-player
        // collection on the receiving side empty.
        m_142466_(tag);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("QuestId", questId);
        tag.m_128359_("MobId", mobId);
        tag.m_128359_("AppearanceBlockId", appearanceBlockId);
        tag.m_128405_("MobCount", mobCount);
        tag.m_128359_("ActivationMode", activationMode.serializedName());
        tag.m_128405_("ActivationRadius", activationRadius);
        tag.m_128405_("SpawnRadius", spawnRadius);
        tag.m_128405_("DespawnDistance", despawnDistance);
        tag.m_128379_("AllowHelp", allowHelp);

        ListTag encounters = new ListTag();
        for (Map.Entry<UUID, Set<UUID>> entry : activeMobs.entrySet()) {
            CompoundTag encounterTag = new CompoundTag();
            encounterTag.m_128362_("Owner", entry.getKey());

            ListTag mobList = new ListTag();
            for (UUID mobUuid : entry.getValue()) {
                CompoundTag mobTag = new CompoundTag();
                mobTag.m_128362_("UUID", mobUuid);
                mobList.add(mobTag);
            }
            encounterTag.m_128365_("Mobs", mobList);
            encounterTag.m_128379_("Failed", failedEncounters.contains(entry.getKey()));
            encounters.add(encounterTag);
        }
        tag.m_128365_("ActiveEncounters", encounters);

        ListTag used = new ListTag();
        for (UUID owner : usedPlayers) {
            CompoundTag ownerTag = new CompoundTag();
            ownerTag.m_128362_("UUID", owner);
            ownerTag.m_128359_("Cycle", usedQuestCycles.getOrDefault(owner, ""));
            used.add(ownerTag);
        }
        tag.m_128365_("UsedPlayers", used);

        ListTag retries = new ListTag();
        for (Map.Entry<UUID, Long> entry : retryAfter.entrySet()) {
            CompoundTag retryTag = new CompoundTag();
            retryTag.m_128362_("UUID", entry.getKey());
            retryTag.m_128356_("Until", entry.getValue());
            retries.add(retryTag);
        }
        tag.m_128365_("RetryAfter", retries);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Missing ints read as 0 and are then clamped, giving mobCount 1, activationRadius 1,
        // spawnRadius 1 and despawnDistance 8. AllowHelp defaults to true when absent, and only
        // the mob and appearance ids fall back to default strings.
        super.m_142466_(tag);
        questId = tag.m_128461_("QuestId");
        mobId = tag.m_128425_("MobId", 8) ? tag.m_128461_("MobId") : "minecraft:zombie";
        appearanceBlockId = tag.m_128425_("AppearanceBlockId", 8)
                ? tag.m_128461_("AppearanceBlockId") : "minecraft:crying_obsidian";
        mobCount = Mth.m_14045_(tag.m_128451_("MobCount"), 1, MAX_MOBS);
        activationMode = QuestSpawnerActivationMode.fromString(tag.m_128461_("ActivationMode"));
        activationRadius = Mth.m_14045_(tag.m_128451_("ActivationRadius"), MIN_RADIUS, MAX_RADIUS);
        spawnRadius = Mth.m_14045_(tag.m_128451_("SpawnRadius"), MIN_RADIUS, 32);
        despawnDistance = Mth.m_14045_(tag.m_128451_("DespawnDistance"), 8, 128);
        allowHelp = !tag.m_128441_("AllowHelp") || tag.m_128471_("AllowHelp");

        // Clearing first makes a load replace the per-player state instead of merging into it.
        activeMobs.clear();
        usedPlayers.clear();
        usedQuestCycles.clear();
        failedEncounters.clear();
        retryAfter.clear();

        ListTag encounters = tag.m_128437_("ActiveEncounters", 10);
        for (int i = 0; i < encounters.size(); i++) {
            CompoundTag encounterTag = encounters.m_128728_(i);
            // Entries without an owner UUID are skipped; an owner whose mob list is empty is not
            // tracked, yet its Failed flag is still restored.
            if (!encounterTag.m_128403_("Owner")) continue;

            UUID owner = encounterTag.m_128342_("Owner");
            Set<UUID> mobs = new HashSet<>();
            ListTag mobList = encounterTag.m_128437_("Mobs", 10);
            for (int j = 0; j < mobList.size(); j++) {
                CompoundTag mobTag = mobList.m_128728_(j);
                if (mobTag.m_128403_("UUID")) mobs.add(mobTag.m_128342_("UUID"));
            }
            if (!mobs.isEmpty()) activeMobs.put(owner, mobs);
            if (encounterTag.m_128471_("Failed")) failedEncounters.add(owner);
        }

        // Restore used and retry state so consumed or cooling-down spawners stay closed after a reload.
        ListTag used = tag.m_128437_("UsedPlayers", 10);
        for (int i = 0; i < used.size(); i++) {
            CompoundTag ownerTag = used.m_128728_(i);
            if (!ownerTag.m_128403_("UUID")) continue;
            UUID owner = ownerTag.m_128342_("UUID");
            usedPlayers.add(owner);
            usedQuestCycles.put(owner, ownerTag.m_128461_("Cycle"));
        }

        // Deadlines are restored as absolute game times, so any that have passed expire on the
        // next cleanup.
        ListTag retries = tag.m_128437_("RetryAfter", 10);
        for (int i = 0; i < retries.size(); i++) {
            CompoundTag retryTag = retries.m_128728_(i);
            if (retryTag.m_128403_("UUID")) retryAfter.put(retryTag.m_128342_("UUID"), retryTag.m_128454_("Until"));
        }
    }
}
