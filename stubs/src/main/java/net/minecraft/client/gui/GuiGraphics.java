// Stand-in for Minecraft's GuiGraphics: not the real thing; paints alpha-blended rects and fixed-width
// text into a java.awt BufferedImage through its PoseStack, and records every drawn string with its
// screen position. The newest GuiGraphics is the "current frame" that world-space text draws into.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    // Set when the JVM has no usable font: text is then drawn as one small block per character.
    private static boolean noFonts;
    private static GuiGraphics current;

    /** A drawn string: GUI-scaled position of its top-left corner and its ARGB colour. */
    public record Text(String text, int x, int y, int argb) {
        @Override public String toString() { return String.format("%d,%d #%08X %s", x, y, argb, text); }
    }

    private final BufferedImage image;
    private final Graphics2D g;
    private final int pixelScale;
    private final PoseStack pose = new PoseStack();
    private final List<Text> drawn = new ArrayList<>();

    /** One image pixel per GUI unit. Becomes the current frame. */
    public GuiGraphics(BufferedImage image) { this(image, 1); }

    /** pixelScale image pixels per GUI unit (the image is guiWidth*scale wide). Becomes the current frame. */
    public GuiGraphics(BufferedImage image, int pixelScale) {
        this.image = image;
        this.pixelScale = pixelScale;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        current = this;
    }

    /** The frame being drawn (the newest GuiGraphics), or null. */
    public static GuiGraphics current() { return current; }

    public BufferedImage image() { return image; }

    /** The drawn strings, in drawing order. */
    public List<String> texts() { return drawn.stream().map(Text::text).toList(); }

    public List<Text> drawnTexts() { return List.copyOf(drawn); }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        fill(pose.m_85850_().m_252922_(), Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), argb);
    }

    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        return drawText(pose.m_85850_().m_252922_(), text, x, y, argb, shadow);
    }

    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, colourOf(text, argb), shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        StringBuilder sb = new StringBuilder();
        text.m_13731_((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return m_280056_(font, sb.toString(), x, y, argb, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int argb) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, argb, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int argb) {
        m_280137_(font, text.getString(), centerX, y, colourOf(text, argb));
    }

    /** Host: fills the rectangle (x1,y1)-(x2,y2) of the space the matrix maps to the screen. */
    public void fill(Matrix4f matrix, float x1, float y1, float x2, float y2, int argb) {
        if ((argb >>> 24) == 0) return;
        g.setTransform(toScreen(matrix));
        g.setColor(new Color(argb, true));
        g.fill(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1));
    }

    /** Host: draws and records text in the space the matrix maps to the screen; returns the end x. */
    public int drawText(Matrix4f matrix, String text, float x, float y, int argb, boolean shadow) {
        // As in the game, a colour with (almost) no alpha bits means opaque.
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        if (shadow) paint(matrix, text, x + 1, y + 1, (argb & 0xFF000000) | (argb & 0xFCFCFC) >> 2);
        paint(matrix, text, x, y, argb);
        if (!text.isBlank()) {
            Vector3f at = matrix.transformPosition(new Vector3f(x, y, 0));
            drawn.add(new Text(text, Math.round(at.x), Math.round(at.y), argb));
        }
        return (int) x + text.codePointCount(0, text.length()) * Font.CHAR_WIDTH + (shadow ? 1 : 0);
    }

    /** Host: records a label (e.g. "block minecraft:stone") at a position without painting it. */
    public void record(String text, int x, int y, int argb) { drawn.add(new Text(text, x, y, argb)); }

    private void paint(Matrix4f matrix, String text, float x, float y, int argb) {
        g.setTransform(toScreen(matrix));
        g.setColor(new Color(argb, true));
        int[] codePoints = text.codePoints().toArray();
        for (int i = 0; i < codePoints.length; i++) {
            float cx = x + i * Font.CHAR_WIDTH;
            if (Character.isWhitespace(codePoints[i])) continue;
            if (!noFonts) {
                try {
                    g.setFont(GLYPHS);
                    g.drawString(new String(codePoints, i, 1), cx, y + 7);
                    continue;
                } catch (Throwable noFont) {
                    noFonts = true;
                }
            }
            g.fill(new Rectangle2D.Float(cx, y + 1, 5, 7));
        }
    }

    private AffineTransform toScreen(Matrix4f m) {
        AffineTransform t = AffineTransform.getScaleInstance(pixelScale, pixelScale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return t;
    }

    // A component's own colour replaces the RGB of the given colour; the alpha is kept.
    private static int colourOf(Component text, int argb) {
        if (text instanceof MutableComponent m && m.colour() != null && m.colour().color() != null) {
            if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
            return (argb & 0xFF000000) | m.colour().color();
        }
        return argb;
    }
}
