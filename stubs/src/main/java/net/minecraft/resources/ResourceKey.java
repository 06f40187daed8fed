// Stand-in for Minecraft's ResourceKey: not the real thing; an interned (registry, location) pair, so == compares keys.
package net.minecraft.resources;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("root");
    private static final Map<List<ResourceLocation>, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return intern(registryKey.location, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) { return intern(ROOT, location); }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(List.of(registry, location), k -> new ResourceKey<>(registry, location));
    }

    public ResourceLocation m_135782_() { return location; }

    /** The location of the registry this key belongs to. */
    public ResourceLocation registry() { return registry; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
