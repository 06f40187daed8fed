// Stand-in for Forge's ForgeRegistries: not the real thing; the four registries the mod uses,
// pre-filled with the stand-in's vanilla constants (minecraft:<field name in lower case>, SRG-named
// fields from a small table) and, when the EasyNPC stand-in is present, easy_npc:humanoid and
// easy_npc:easy_npc_wand. Entity types are defaulted to minecraft:pig, as in the real game.
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(new ResourceLocation("minecraft", "block"));
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("minecraft", "item"));
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("minecraft", "entity_type"), new ResourceLocation("minecraft", "pig"));
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("minecraft", "block_entity_type"));

    /** Vanilla constants the mod reaches by SRG name: field → path under minecraft. */
    private static final Map<String, String> SRG_IDS = Map.of("f_50016_", "air", "f_50723_", "crying_obsidian");

    static {
        fill(BLOCKS, Blocks.class, Block.class);
        fill(ITEMS, Items.class, Item.class);
        fill(ENTITY_TYPES, EntityType.class, EntityType.class);
        try {
            Class<?> types = Class.forName("de.markusbordihn.easynpc.entity.EasyNpcEntityTypes");
            Object humanoid = types.getField("HUMANOID").get(null);
            ResourceLocation id = new ResourceLocation("easy_npc", "humanoid");
            if (humanoid instanceof EntityType<?> type && !ENTITY_TYPES.containsKey(id) && ENTITY_TYPES.getKey(type) == null)
                ENTITY_TYPES.register(id, type);
            Object wand = Class.forName("de.markusbordihn.easynpc.item.EasyNpcItems").getField("EASY_NPC_WAND").get(null);
            if (wand instanceof Item item && ITEMS.getKey(item) == null) ITEMS.register(new ResourceLocation("easy_npc", "easy_npc_wand"), item);
        } catch (ReflectiveOperationException | LinkageError e) {
            // no EasyNPC stand-in on the class path
        }
    }

    private ForgeRegistries() {}

    // Registers the public static constants of `holder` that are `type`s: SRG-named ones from the
    // table, UPPER_CASE ones as minecraft:lower_case. A value or id met twice is kept once.
    @SuppressWarnings("unchecked")
    private static <V> void fill(ForgeRegistry<V> registry, Class<?> holder, Class<?> type) {
        for (boolean srgPass : new boolean[] { true, false }) {
            for (Field f : holder.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !type.isAssignableFrom(f.getType())) continue;
                String path = srgPass ? SRG_IDS.get(f.getName())
                        : f.getName().matches("[A-Z][A-Z0-9_]*") ? f.getName().toLowerCase() : null;
                if (path == null) continue;
                try {
                    V value = (V) f.get(null);
                    ResourceLocation id = new ResourceLocation("minecraft", path);
                    if (value != null && !registry.containsKey(id) && registry.getKey(value) == null) registry.register(id, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
