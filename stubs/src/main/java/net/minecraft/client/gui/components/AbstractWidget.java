// Stand-in for Minecraft's AbstractWidget: not the real thing; a labelled rectangle that is drawn when
// visible and takes left clicks when visible and active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    protected static final Font FONT = new Font();
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;
    private int x;
    private int y;
    private int width;
    private final int height;
    private Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_252865_(int x) { this.x = x; }

    public void m_253211_(int y) { this.y = y; }

    public void m_93674_(int width) { this.width = width; }

    public Component m_6035_() { return message; }

    public void m_93666_(Component message) { this.message = message; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Draws the widget when visible. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) renderWidget(graphics, mouseX, mouseY);
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY);

    /** A left click inside a visible, active widget is handled by onClick. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A handled click plays no sound in this stub, unlike Minecraft, whose widgets play the
        // button click sound before calling onClick.
        if (!f_93623_ || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!f_93623_ || !f_93624_ || button != 0) return false;
        onDrag(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) { return button == 0 && isMouseOver(mouseX, mouseY); }

    protected void onClick(double mouseX, double mouseY) {}

    protected void onDrag(double mouseX, double mouseY) {}

    /** Plain look shared by buttons and sliders: a grey box with a dark border. */
    protected void drawBox(GuiGraphics graphics, int argb) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, argb);
    }

    protected void drawLabel(GuiGraphics graphics, int argb) {
        graphics.m_280653_(FONT, message, x + width / 2, y + (height - 8) / 2, argb);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " '" + (message == null ? "" : message.getString()) + "' at " + x + "," + y + " " + width + "x" + height
                + (f_93624_ ? "" : " hidden") + (f_93623_ ? "" : " inactive");
    }
}
