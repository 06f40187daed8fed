// Stand-in for Forge's RegisterGuiOverlaysEvent: not the real thing; the mod adds HUD overlays
// (ids in the mod's namespace) around the vanilla ones; the host draws overlays() in order.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;
    private final List<NamedGuiOverlay> order = new ArrayList<>();

    /** The vanilla overlays come pre-placed; new ids are made in {@code namespace}. */
    public RegisterGuiOverlaysEvent(String namespace) {
        this.namespace = namespace;
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) order.add(v.type());
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) { order.add(named(id, overlay)); }

    /** Host side: every overlay, vanilla included, from the first drawn to the last. */
    public List<NamedGuiOverlay> overlays() { return List.copyOf(order); }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        if (order.stream().anyMatch(o -> o.id().equals(key))) throw new IllegalStateException("overlay already registered: " + key);
        return new NamedGuiOverlay(key, overlay);
    }
}
