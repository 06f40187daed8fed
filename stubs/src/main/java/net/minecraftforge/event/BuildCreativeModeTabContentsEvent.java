// Stand-in for Forge's BuildCreativeModeTabContentsEvent: not the real thing; posted once per
// creative tab on the mod bus, collecting the items added to that tab.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    /** accept: adds one of the item to this tab. */
    public void m_246326_(ItemLike item) { entries.add(new ItemStack(item, 1)); }

    /** Host side: the tab's items, in the order added. */
    public List<ItemStack> entries() { return List.copyOf(entries); }
}
