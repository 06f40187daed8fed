// Stand-in for Minecraft's Button: not the real thing; a labelled box whose press runs its action.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void m_5691_() { onPress.onPress(this); }

    @Override
    protected void onClick(double mouseX, double mouseY) { m_5691_(); }

    /**
     * The look is a flat box whose fill marks inactive and hover states, unlike Minecraft's
     * button, which draws textured sprites.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY) {
        drawBox(graphics, !f_93623_ ? 0xFF303030 : isMouseOver(mouseX, mouseY) ? 0xFF7A7AA8 : 0xFF6A6A6A);
        drawLabel(graphics, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }
}
