// Stand-in for Minecraft's game window: not the real thing; just the GUI-scaled size the host chose.
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;

    public Window(int guiWidth, int guiHeight) { setSize(guiWidth, guiHeight); }

    public int m_85445_() { return width; }

    public int m_85446_() { return height; }

    /** Host: a new GUI-scaled size (Minecraft.resize also re-inits the open screen). */
    public void setSize(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }
}
