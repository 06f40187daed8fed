// Stand-in for Minecraft's GUI event listener: not the real thing; mouse press, drag and release,
// each answering whether it was handled.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    default boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
}
