// Stand-in for Minecraft's Screen: not the real thing; a titled set of widgets the host initialises,
// draws and feeds mouse, key and typed input to (see the host entry points below).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements GuiEventListener {
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected final Component f_96539_;

    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component m_96636_() { return f_96539_; }

    protected void m_7856_() {}

    public boolean m_7043_() { return true; }

    protected <T extends GuiEventListener> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** Draws the widgets (visible ones) in the order they were added. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child instanceof AbstractWidget widget) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Dims what is behind the screen. */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }

    /** The first widget that takes the click gets the focus (and the drag, for the left button). */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                focus(child);
                dragging = button == 0;
                return true;
            }
        }
        focus(null);
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    // ---- host entry points ----

    /** Sets size and font, drops the old widgets and focus, then runs m_7856_. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.f_96547_ = minecraft.f_91062_;
        children.clear();
        focused = null;
        dragging = false;
        m_7856_();
    }

    /** The widgets added so far (by m_7856_ and by ScreenEvent.Init.Post listeners). */
    public List<AbstractWidget> widgets() {
        List<AbstractWidget> widgets = new ArrayList<>();
        for (GuiEventListener child : children) if (child instanceof AbstractWidget widget) widgets.add(widget);
        return widgets;
    }

    /** The adder for ScreenEvent.Init.Post: the widget is drawn and gets clicks like the screen's own. */
    public void addWidgetFromEvent(GuiEventListener widget) { children.add(widget); }

    /** Escape closes; Tab moves to the next edit box; other keys go to the focused edit box. */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        if (key == GLFW.GLFW_KEY_TAB) {
            List<EditBox> boxes = new ArrayList<>();
            for (GuiEventListener child : children) if (child instanceof EditBox box && box.f_93624_ && box.f_93623_) boxes.add(box);
            if (boxes.isEmpty()) return false;
            focus(boxes.get((boxes.indexOf(focused) + 1) % boxes.size()));
            return true;
        }
        return focused instanceof EditBox box && box.keyPressed(key);
    }

    /** A typed character goes to the focused edit box. */
    public boolean charTyped(char c) { return focused instanceof EditBox box && box.charTyped(c); }

    private void focus(GuiEventListener widget) {
        if (focused instanceof AbstractWidget old) old.setFocused(false);
        focused = widget;
        if (widget instanceof AbstractWidget now) now.setFocused(true);
    }
}
