// Stand-in for Forge's RegisterKeyMappingsEvent: not the real thing; collects the mod's key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) { mappings.add(mapping); }

    /** Host side: the registered mappings, in order. */
    public List<KeyMapping> mappings() { return List.copyOf(mappings); }
}
