// Stand-in for Forge's ForgeGui: not the real thing; the HUD object handed to overlays (no state here).
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
