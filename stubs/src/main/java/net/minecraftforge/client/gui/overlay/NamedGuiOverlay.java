// Stand-in for Forge's NamedGuiOverlay: not the real thing; an overlay with its id, compared by identity.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
