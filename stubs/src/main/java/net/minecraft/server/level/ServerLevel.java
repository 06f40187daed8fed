// Stand-in for Minecraft's ServerLevel: not the real thing; the server's level with its data
// storage, saved to and loaded from the world folder (blocks, block entities, non-player entities).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Dirs;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage(Dirs.world().resolve("data"));

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** Writes dirty SavedData. */
    public void saveAll() { dataStorage.save(); }

    public static Path levelFile() { return Dirs.world().resolve("level.dat"); }

    /** Writes game time, blocks (registry ids), block entity tags and non-player entities to level.dat. */
    public void saveLevel() {
        // Unlike Minecraft, which keeps blocks and entities in region files and only world-wide
        // settings in level.dat, this stub writes the whole level into that one file, including
        // blocks and non-player entities.
        CompoundTag root = new CompoundTag();
        root.m_128356_("GameTime", m_46467_());
        ListTag blockList = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : blocks().entrySet()) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(entry.getValue().m_60734_());
            if (id == null) continue;
            CompoundTag tag = posTag(entry.getKey());
            tag.m_128359_("Id", id.toString());
            BlockEntity blockEntity = blockEntities().get(entry.getKey());
            if (blockEntity != null) tag.m_128365_("BlockEntity", blockEntity.saveWithoutMetadata());
            blockList.add(tag);
        }
        root.m_128365_("Blocks", blockList);
        ListTag entityList = new ListTag();
        for (Entity entity : entities()) {
            if (!(entity instanceof Player)) entityList.add(entity.saveEntity());
        }
        root.m_128365_("Entities", entityList);
        NbtIo.write(root, levelFile());
    }

    /** Replaces blocks and non-player entities with what level.dat holds (nothing happens without the file). */
    public void loadLevel() {
        CompoundTag root = NbtIo.read(levelFile());
        if (root == null) return;
        gameTime = root.m_128454_("GameTime");
        blocks().clear();
        blockEntities().clear();
        for (Entity entity : new ArrayList<>(entities())) if (!(entity instanceof Player)) removeEntity(entity);
        ListTag blockList = root.m_128437_("Blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag tag = blockList.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Id"));
            Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
            if (block == null) continue;
            BlockPos pos = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
            // Only each block's registry id is saved, so a reload always gives the block's default
            // state, while Minecraft keeps the full state with all its properties.
            setBlock(pos, block.m_49966_());
            BlockEntity blockEntity = m_7702_(pos);
            if (blockEntity != null && tag.m_128441_("BlockEntity")) blockEntity.m_142466_(tag.m_128469_("BlockEntity"));
        }
        ListTag entityList = root.m_128437_("Entities", 10);
        for (int i = 0; i < entityList.size(); i++) {
            Entity entity = Entity.loadEntity(entityList.m_128728_(i), this);
            if (entity != null) addEntityDirect(entity);
        }
    }

    private static CompoundTag posTag(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }
}
