// Stand-in for Forge's AddReloadListenerEvent: not the real thing; collects the data reload
// listeners that standin.Loader then runs over the datapack JSON files.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) { listeners.add(listener); }

    /** Host side: the listeners added, in order. */
    public List<PreparableReloadListener> getListeners() { return List.copyOf(listeners); }
}
