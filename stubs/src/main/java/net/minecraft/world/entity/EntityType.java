// Stand-in for Minecraft's EntityType: not the real thing; a factory with a name and a box size,
// plus the vanilla types the jobs name.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Mob> ZOMBIE = new EntityType<>(Mob::new, "Zombie", 0.6f, 1.95f);
    public static final EntityType<Mob> SKELETON = new EntityType<>(Mob::new, "Skeleton", 0.6f, 1.99f);
    public static final EntityType<Mob> PIG = new EntityType<>(Mob::new, "Pig", 0.9f, 0.9f);
    public static final EntityType<Mob> VILLAGER = new EntityType<>(Mob::new, "Villager", 0.6f, 1.95f);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, "Item", 0.25f, 0.25f);
    public static final EntityType<Arrow> ARROW = new EntityType<>(Arrow::new, "Arrow", 0.5f, 0.5f);
    /** Players are made by the server, not by their type: m_20615_ gives null. */
    public static final EntityType<Player> PLAYER = new EntityType<Player>((type, level) -> null, "Player", 0.6f, 1.8f);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final String descriptionName;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, String descriptionName, float width, float height) {
        this.factory = factory;
        this.descriptionName = descriptionName;
        this.width = width;
        this.height = height;
    }

    /** A new instance in that level, not yet added; null if this type can't be made that way. */
    public T m_20615_(Level level) { return factory.create(this, level); }

    public String getDescriptionName() { return descriptionName; }
    public float width() { return width; }
    public float height() { return height; }

    @Override
    public String toString() { return "EntityType[" + descriptionName + "]"; }
}
