// Stand-in for Forge's VanillaGuiOverlay: not the real thing; a few vanilla HUD elements in drawing
// order. Only the crosshair draws something here (a small white cross in the middle).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CROSSHAIR("crosshair", (gui, g, partialTick, w, h) -> {
        g.m_280509_(w / 2 - 4, h / 2, w / 2 + 5, h / 2 + 1, 0xFFFFFFFF);
        g.m_280509_(w / 2, h / 2 - 4, w / 2 + 1, h / 2 + 5, 0xFFFFFFFF);
    }),
    PLAYER_HEALTH("player_health", (gui, g, partialTick, w, h) -> {}),
    FOOD_LEVEL("food_level", (gui, g, partialTick, w, h) -> {}),
    EXPERIENCE_BAR("experience_bar", (gui, g, partialTick, w, h) -> {}),
    HOTBAR("hotbar", (gui, g, partialTick, w, h) -> {}),
    CHAT_PANEL("chat_panel", (gui, g, partialTick, w, h) -> {});

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id, IGuiOverlay overlay) {
        this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id), overlay);
    }

    public ResourceLocation id() { return type.id(); }

    public NamedGuiOverlay type() { return type; }
}
