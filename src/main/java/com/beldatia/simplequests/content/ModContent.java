/*
 * Registers one quest spawner block, its block item and its block entity type through Forge
 * deferred registers under the "drakoraquests" namespace, then lists the item in a creative tab.
 * The static fields only queue suppliers; register attaches the three registers and the
 * creative-tab listener to the mod event bus, so it has to run while that bus still accepts
 * registrations. The item and block entity suppliers call QUEST_SPAWNER.get(), so they depend on
 * the block being registered before them.
 */
package com.beldatia.simplequests.content;

import com.beldatia.simplequests.spawner.QuestSpawnerBlock;
import com.beldatia.simplequests.spawner.QuestSpawnerBlockEntity;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModContent {
    /**
     * Namespace for every entry below, so the full ids are drakoraquests:quest_spawner in each
     * registry.
     */
    public static final String SPAWNER_NAMESPACE = "drakoraquests";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, SPAWNER_NAMESPACE);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, SPAWNER_NAMESPACE);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, SPAWNER_NAMESPACE);

    /**
     * The block, its item and its block entity type all use the path "quest_spawner"; this causes
     * no clash because each is in a different registry.
     */
    public static final RegistryObject<Block> QUEST_SPAWNER = BLOCKS.register(
            "quest_spawner",
            QuestSpawnerBlock::new
    );

    public static final RegistryObject<Item> QUEST_SPAWNER_ITEM = ITEMS.register(
            "quest_spawner",
            () -> new BlockItem(QUEST_SPAWNER.get(), new Item.Properties())
    );

    public static final RegistryObject<BlockEntityType<QuestSpawnerBlockEntity>> QUEST_SPAWNER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register(
            "quest_spawner",
            () -> BlockEntityType.Builder.m_155273_(QuestSpawnerBlockEntity::new, QUEST_SPAWNER.get()).m_58966_(null)
    );

    private ModContent() {
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        modBus.addListener(ModContent::addToCreativeTabs);
    }

    /**
     * Adds the spawner item only when the tab being built has the key CreativeModeTabs.f_256791_;
     * every other tab is left unchanged.
     */
    private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.m_246326_(QUEST_SPAWNER_ITEM.get());
        }
    }
}
