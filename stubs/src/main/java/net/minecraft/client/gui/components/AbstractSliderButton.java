// Stand-in for Minecraft's slider: not the real thing; a value in [0, 1] set from the mouse x on a
// click or drag, after which the subclass applies it (m_5697_) and relabels (m_5695_).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int KNOB = 8;

    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    /** Host: the current value. */
    public double value() { return f_93577_; }

    @Override
    protected void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    protected void onDrag(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    // The knob's centre follows the mouse: the track is the width less the knob.
    private void setValueFromMouse(double mouseX) {
        double v = (mouseX - (getX() + KNOB / 2.0)) / (getWidth() - KNOB);
        f_93577_ = Math.max(0.0, Math.min(1.0, v));
        m_5697_();
        m_5695_();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY) {
        drawBox(graphics, 0xFF404040);
        int knobX = getX() + (int) (f_93577_ * (getWidth() - KNOB));
        graphics.m_280509_(knobX, getY(), knobX + KNOB, getY() + getHeight(), f_93623_ ? 0xFFC0C0C0 : 0xFF707070);
        drawLabel(graphics, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
