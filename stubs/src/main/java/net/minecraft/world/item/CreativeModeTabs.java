// Stand-in for Minecraft's CreativeModeTabs: not the real thing; the tab keys the mod names (interned).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "creative_mode_tab"));

    /** The functional-blocks tab. */
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks");

    private static final List<ResourceKey<CreativeModeTab>> ALL = List.of(f_256791_);

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> key(String path) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", path));
    }

    /** Every tab key; BuildCreativeModeTabContentsEvent is posted once for each. */
    public static List<ResourceKey<CreativeModeTab>> allTabs() { return ALL; }
}
