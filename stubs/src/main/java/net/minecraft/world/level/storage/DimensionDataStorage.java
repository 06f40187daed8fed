// Stand-in for Minecraft's DimensionDataStorage: not the real thing; SavedData cached by name and
// stored as <folder>/<name>.dat through NbtIo.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    public Path file(String name) { return folder.resolve(name + ".dat"); }

    /** The cached instance for name; else loaded from its file; else newly created. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = NbtIo.read(file(name));
            data = tag != null ? load.apply(tag) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty instance and clears its flag. */
    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            NbtIo.write(entry.getValue().m_7176_(new CompoundTag()), file(entry.getKey()));
            entry.getValue().setDirty(false);
        }
    }
}
