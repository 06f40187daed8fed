// Stand-in for Forge's DeferredRegister: not the real thing; queues entries, and once attached to
// a mod bus registers them when the loader runs registration (registerAll: blocks, then items,
// then entity types, then block entity types), calling each supplier at that time.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();

    private final IForgeRegistry<T> registry;
    private final String namespace;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("registration for " + namespace + " already ran; cannot add " + name);
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(namespace, name));
        for (RegistryObject<? extends T> existing : entries.keySet())
            if (existing.getId().equals(object.getId())) throw new IllegalArgumentException("duplicate entry " + object.getId());
        entries.put(object, supplier);
        return object;
    }

    /**
     * The bus argument is ignored in this stub, and entries are registered only when registerAll
     * runs; Forge instead adds a listener for its registry event to the given bus.
     */
    public void register(IEventBus modBus) {
        synchronized (ATTACHED) {
            if (attached) throw new IllegalStateException("DeferredRegister for " + namespace + " is already attached to a bus");
            attached = true;
            ATTACHED.add(this);
        }
    }

    /** Host side: registers every attached register not yet done, registry by registry in Forge's order. */
    public static void registerAll() {
        List<DeferredRegister<?>> todo;
        synchronized (ATTACHED) { todo = new ArrayList<>(ATTACHED); }
        List<IForgeRegistry<?>> order = new ArrayList<>(List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.ENTITY_TYPES, ForgeRegistries.BLOCK_ENTITY_TYPES));
        for (DeferredRegister<?> r : todo) if (!order.contains(r.registry)) order.add(r.registry);
        for (IForgeRegistry<?> registry : order)
            for (DeferredRegister<?> r : todo) if (r.registry == registry && !r.registered) r.registerEntries();
    }

    @SuppressWarnings("unchecked")
    private void registerEntries() {
        registered = true;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            registry.register(e.getKey().getId(), value);
            ((RegistryObject<T>) e.getKey()).bind(value);
        }
    }
}
