// Stand-in for Minecraft's Player: not the real thing; a profile, a 36-slot inventory, experience,
// an op level, and chat/action-bar messages printed through standin.Messages.
package net.minecraft.world.entity.player;

import java.util.Locale;

import com.mojang.authlib.GameProfile;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import standin.Messages;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private int opLevel;
    public int experience;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
    }

    /** A player's name is its profile name. */
    @Override
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    public GameProfile m_36316_() { return profile; }

    public Inventory m_150109_() { return inventory; }

    /** The selected hotbar slot's stack. */
    @Override
    public ItemStack m_21205_() { return inventory.getSelected(); }

    /** Drops the stack as an item entity at the player's eye level, added to the level; null for an empty stack or no level. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack == null || stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    public void m_6756_(int points) { experience += points; }

    public int getPermissionLevel() { return opLevel; }
    public void setPermissionLevel(int level) { opLevel = level; }
    public boolean m_20310_(int level) { return opLevel >= level; }

    /** A chat line for this player. */
    public void m_213846_(Component message) {
        Messages.add("chat", colour(message), message.getString());
    }

    /** true: action bar, false: chat. */
    public void m_5661_(Component message, boolean actionBar) {
        Messages.add(actionBar ? "actionbar" : "chat", colour(message), message.getString());
    }

    /** Host helper: the component's colour as a lower-case ChatFormatting name, or null. */
    public static String colour(Component message) {
        ChatFormatting colour = message instanceof MutableComponent m ? m.colour() : null;
        return colour == null ? null : colour.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "['" + profile.getName() + "'/" + m_19879_() + "]"; }
}
