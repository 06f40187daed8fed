// Stand-in for Minecraft's game window: not the real thing; just the GUI-scaled size the host chose.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;

    public Window(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int m_85445_() { return width; }

    public int m_85446_() { return height; }
}
