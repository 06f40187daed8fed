// Stand-in for Forge's IForgeRegistry: not the real thing; an id ↔ value registry (see ForgeRegistry).
package net.minecraftforge.registries;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value; for an unknown id null, or the default value of a defaulted registry. */
    V getValue(ResourceLocation key);

    /** The id, or null for a value that is not registered. */
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    boolean containsKey(ResourceLocation key);

    void register(ResourceLocation key, V value);
}
