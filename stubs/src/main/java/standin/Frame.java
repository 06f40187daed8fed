// Stand-in host helper (not Minecraft): a blank frame image, writing it as a PNG, and listing what a
// frame drew (texts with positions) and what a screen holds (widgets with bounds).
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Frame {
    /** Stands for the world behind the GUI. */
    public static final int BACKDROP = 0xFF3C5A78;

    private Frame() {}

    /** An opaque image guiWidth*pixelScale by guiHeight*pixelScale filled with BACKDROP. */
    public static BufferedImage newImage(int guiWidth, int guiHeight, int pixelScale) {
        BufferedImage image = new BufferedImage(guiWidth * pixelScale, guiHeight * pixelScale, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(BACKDROP, true));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }

    public static void writePng(BufferedImage image, Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One line per drawn text, in drawing order: "x,y #AARRGGBB text". */
    public static List<String> lines(GuiGraphics frame) {
        List<String> lines = new ArrayList<>();
        for (GuiGraphics.Text text : frame.drawnTexts()) lines.add(text.toString());
        return lines;
    }

    public static void printTexts(GuiGraphics frame) { lines(frame).forEach(line -> System.out.println("  " + line)); }

    /** One line per widget: "Button 'Save' at x,y wxh" (plus hidden / inactive). */
    public static List<String> widgets(Screen screen) {
        List<String> lines = new ArrayList<>();
        for (AbstractWidget widget : screen.widgets()) lines.add(widget.toString());
        return lines;
    }
}
