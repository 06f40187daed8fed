// Stand-in for Minecraft's Level: not the real thing; a block map, block entities, an entity list
// and a game clock; box queries over them, no physics.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final WorldBorder border = new WorldBorder();
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Game ticks; +1 per advanceTime(), saved with the level. */
    public long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public void advanceTime() { gameTime++; }
    public MinecraftServer m_7654_() { return null; }
    public WorldBorder m_6857_() { return border; }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }
    public boolean m_46805_(BlockPos pos) { return true; }

    // ---- blocks ----

    public Map<BlockPos, BlockState> blocks() { return blocks; }
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks().get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities().get(pos); }

    /**
     * Stores the state. When the block changes, the old block's m_6810_ runs while its block entity
     * is still present, then that entity is dropped; a BaseEntityBlock gets a new block entity.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (old.m_60734_() == state.m_60734_()) return;
        old.m_60734_().m_6810_(old, this, pos, state, false);
        blockEntities.remove(pos);
        if (state.m_60734_() instanceof BaseEntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
    }

    /** Sends a block change to clients: here the client level shows the server's objects, so nothing to send. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** Runs the ticker each current block entity's block hands out. */
    @SuppressWarnings("unchecked")
    public void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities().values())) {
            BlockPos pos = blockEntity.m_58899_();
            if (blockEntities().get(pos) != blockEntity) continue;
            BlockState state = getBlockState(pos);
            if (!(state.m_60734_() instanceof BaseEntityBlock block)) continue;
            BlockEntityTicker<BlockEntity> ticker = block.m_142354_(this, state, (BlockEntityType<BlockEntity>) blockEntity.getType());
            if (ticker != null) ticker.tick(this, pos, state, blockEntity);
        }
    }

    // ---- entities ----

    /** The live list of added entities. */
    public List<Entity> entities() { return entities; }

    public void addEntityDirect(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Adds a fresh entity; false when it was discarded or its UUID is taken. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || m_8791_(entity.m_20148_()) != null) return false;
        addEntityDirect(entity);
        return true;
    }

    public Entity m_8791_(UUID uuid) {
        for (Entity entity : entities()) if (entity.m_20148_().equals(uuid)) return entity;
        return null;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities()) if (entity.m_19879_() == id) return entity;
        return null;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities())) {
            if (entity != except && entity.m_20191_().intersects(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities())) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box)) found.add(type.cast(entity));
        }
        return found;
    }

    /** True when no non-air block and no other entity's box intersects the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!getBlockState(pos).isAir() && new AABB(pos).intersects(box)) return false;
                }
            }
        }
        for (Entity other : entities()) {
            if (other != entity && other.m_20191_().intersects(box)) return false;
        }
        return true;
    }
}
