// Stand-in for Minecraft's EditBox: not the real thing; a one-line text field that takes typed
// characters and Backspace while focused (cursor kept at the end), with a grey hint while empty.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    // The game's default length limit is 32: longer values are cut, further typing is ignored.
    private int maxLength = 32;
    private String value = "";
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_257771_(Component hint) { this.hint = hint; }

    public String m_94155_() { return value; }

    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    /** Sets the length limit, cutting the present value to it. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    /** Host: a typed character; kept when focused, editable and not a control character or '§'. */
    public boolean charTyped(char c) {
        if (!isFocused() || !f_93623_ || !f_93624_ || c < ' ' || c == 127 || c == '§') return false;
        if (value.length() < maxLength) value += c;
        return true;
    }

    /** Host: Backspace removes the last character while focused. */
    public boolean keyPressed(int key) {
        if (!isFocused() || !f_93623_ || key != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = getX();
        int y = getY();
        graphics.m_280509_(x, y, x + getWidth(), y + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x + 1, y + 1, x + getWidth() - 1, y + getHeight() - 1, 0xFF000000);
        int textY = y + (getHeight() - 8) / 2;
        // The end of a long value stays in view, as the cursor is there.
        String shown = value;
        while (font.m_92895_(shown) > getWidth() - 8) shown = shown.substring(1);
        if (value.isEmpty() && hint != null) {
            graphics.m_280614_(font, hint, x + 4, textY, 0xFF707070, false);
        } else {
            graphics.m_280056_(font, shown, x + 4, textY, 0xFFE0E0E0, false);
        }
        if (isFocused()) {
            int cursorX = x + 4 + font.m_92895_(shown);
            graphics.m_280509_(cursorX, textY + 8, cursorX + 5, textY + 9, 0xFFE0E0E0);
        }
    }
}
