// Stand-in for Minecraft's Entity: not the real thing; position, rotation, box, name, id/UUID,
// persistent data and save/load; no physics.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot, yHeadRot;
    private Component customName;
    private boolean customNameVisible, invulnerable, removed, shiftKeyDown;
    private CompoundTag persistentData = new CompoundTag();
    public final float bbWidth;
    public final float bbHeight;
    public int f_19797_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bbWidth = type == null ? 0.6f : type.width();
        this.bbHeight = type == null ? 1.8f : type.height();
    }

    public CompoundTag getPersistentData() { return persistentData; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }

    /** The custom name if set, else the type's description name. */
    public Component m_7755_() {
        if (customName != null) return customName;
        // Without a custom name this is a literal of the type's description name, where Minecraft
        // gives a translatable component.
        return Component.m_237113_(type == null ? getClass().getSimpleName() : type.getDescriptionName());
    }
    public void m_6593_(Component name) { customName = name; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }

    /** Discard: marks removed and takes it out of its level. */
    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public boolean m_6087_() { return false; }
    public float m_6143_() { return 0.0f; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean m_5833_() { return false; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        yHeadRot = yRot;
    }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public float getEyeHeight() { return bbHeight * 0.85f; }
    public double m_20188_() { return y + getEyeHeight(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }

    public AABB m_20191_() {
        double h = bbWidth / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + bbHeight, z + h);
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /**
     * Pitch is clamped to [-90, 90] here, while Minecraft's setter stores any finite value as
     * given.
     */
    public void m_146926_(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }
    public void m_5616_(float rot) { yHeadRot = rot; }
    public float getYHeadRot() { return yHeadRot; }

    /** Unit look vector: yaw 0 faces +Z, yaw 90 faces -X, positive pitch looks down. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float m_278726_() { return bbHeight + 0.5f; }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    // ---- saving (host side) ----

    /** Type id, UUID, position, rotation, name flags and persistent data, plus saveExtra. */
    public CompoundTag saveEntity() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        tag.m_128359_("id", id == null ? "" : id.toString());
        tag.m_128362_("UUID", uuid);
        // Position and rotation go into separate X, Y, Z, YRot and XRot tags, where Minecraft
        // writes Pos and Rotation lists. CustomName below holds plain text rather than a JSON text
        // component, so a coloured name comes back uncoloured after loadEntity.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128365_("ForgeData", persistentData.copy());
        saveExtra(tag);
        return tag;
    }

    /** Creates the entity from its type id and restores it (not added to the level); null when the type is unknown. */
    public static Entity loadEntity(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType<?> type = id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id) ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity == null) return null;
        if (tag.m_128403_("UUID")) entity.uuid = tag.m_128342_("UUID");
        entity.m_7678_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("YRot"), tag.getFloat("XRot"));
        if (tag.m_128441_("CustomName")) entity.customName = Component.m_237113_(tag.m_128461_("CustomName"));
        entity.customNameVisible = tag.m_128471_("CustomNameVisible");
        entity.invulnerable = tag.m_128471_("Invulnerable");
        entity.persistentData = tag.m_128469_("ForgeData").copy();
        entity.loadExtra(tag);
        return entity;
    }

    protected void saveExtra(CompoundTag tag) {}
    protected void loadExtra(CompoundTag tag) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + String.format(", %.2f, %.2f, %.2f]", x, y, z);
    }
}
