// Stand-in for Forge's ForgeRegistry: not the real thing; ids kept in registration order, values
// compared by identity; an id or a value can be registered only once. A defaulted registry answers
// an unknown id with its default value, as the real one does.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultKey;

    public ForgeRegistry(ResourceLocation name) { this(name, null); }

    public ForgeRegistry(ResourceLocation name, ResourceLocation defaultKey) { this.name = name; this.defaultKey = defaultKey; }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (key == null || value == null) throw new IllegalArgumentException(name + ": null id or value");
        if (byId.containsKey(key)) throw new IllegalStateException(name + ": " + key + " is already registered");
        if (byValue.containsKey(value)) throw new IllegalStateException(name + ": value already registered as " + byValue.get(value));
        byId.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        V value = byId.get(key);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) { return value == null ? null : byValue.get(value); }

    @Override
    public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet())); }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) { return byId.containsKey(key); }

    @Override
    public String toString() { return "ForgeRegistry[" + name + ", " + byId.size() + " entries]"; }
}
