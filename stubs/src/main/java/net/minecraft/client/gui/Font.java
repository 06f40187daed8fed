// Stand-in for Minecraft's Font: not the real thing; fixed metrics (6 px a character, 9 px a line),
// prefix cutting, word wrap, and world-space text drawn into the current frame (GuiGraphics.current()).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public int m_92895_(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    public int m_92852_(Component text) { return text == null ? 0 : m_92895_(text.getString()); }

    /** Longest prefix no wider than maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) return text;
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /**
     * Word wrap: lines break at spaces (dropped at the break) and at '\n'; a word wider than a line
     * is cut. Each line keeps the component's colour. Empty text gives no lines.
     */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String all = text.getString();
        if (all.isEmpty()) return lines;
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : all.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                int lineLen = line.codePointCount(0, line.length());
                int wordLen = word.codePointCount(0, word.length());
                if (lineLen > 0 && lineLen + 1 + wordLen > max) {
                    lines.add(sequence(text, line.toString()));
                    line.setLength(0);
                    lineLen = 0;
                } else if (lineLen > 0) {
                    line.append(' ');
                }
                // The line is empty here whenever the word alone is too long for it.
                while (wordLen > max) {
                    int cut = word.offsetByCodePoints(0, max);
                    lines.add(sequence(text, word.substring(0, cut)));
                    word = word.substring(cut);
                    wordLen -= max;
                }
                line.append(word);
            }
            lines.add(sequence(text, line.toString()));
        }
        return lines;
    }

    private static FormattedCharSequence sequence(Component source, String line) {
        MutableComponent piece = Component.m_237113_(line);
        if (source instanceof MutableComponent m && m.colour() != null) piece.m_130940_(m.colour());
        return piece.m_7532_();
    }

    /**
     * World-space text (name tags, NPC icons): drawn into GuiGraphics.current() with the matrix mapping
     * text units to screen coordinates; nothing when no frame is being drawn. Returns the end x.
     */
    public int m_271703_(String text, float x, float y, int argb, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundArgb, int packedLight) {
        GuiGraphics frame = GuiGraphics.current();
        if (frame == null) return (int) x + m_92895_(text);
        if ((backgroundArgb >>> 24) != 0) frame.fill(matrix, x - 1, y - 1, x + m_92895_(text), y + LINE_HEIGHT - 1, backgroundArgb);
        return frame.drawText(matrix, text, x, y, argb, shadow);
    }
}
