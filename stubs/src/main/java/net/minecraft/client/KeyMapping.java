// Stand-in for Minecraft's KeyMapping: not the real thing; a named key binding that counts presses the
// host reports (press()) until the mod consumes them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final String category;
    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
    }

    /** True once per pending press, using it up. */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public Component m_90863_() { return Component.m_237113_(InputConstants.keyName(key)); }

    /** Host: one press of the bound key (made while no screen is open). */
    public void press() { clicks++; }

    public int getKey() { return key; }

    public String getName() { return name; }
}
