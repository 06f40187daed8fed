// Stand-in for the EasyNPC mod's items: not the real thing; only its NPC wand, which the stand-in's
// ForgeRegistries registers as easy_npc:easy_npc_wand.
package de.markusbordihn.easynpc.item;

import net.minecraft.world.item.Item;

public final class EasyNpcItems {
    public static final Item EASY_NPC_WAND = new Item(new Item.Properties().stacksTo(1));

    private EasyNpcItems() {
    }
}
