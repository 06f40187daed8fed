// Stand-in for Forge's FMLJavaModLoadingContext: not the real thing; hands the mod being
// constructed its own mod event bus (set by standin.Loader).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) { this.modBus = modBus; }

    public static FMLJavaModLoadingContext get() {
        if (current == null) throw new IllegalStateException("no mod is being loaded");
        return current;
    }

    /** Host side: the context of the mod the loader is about to construct. */
    public static void set(FMLJavaModLoadingContext context) { current = context; }

    public IEventBus getModEventBus() { return modBus; }
}
