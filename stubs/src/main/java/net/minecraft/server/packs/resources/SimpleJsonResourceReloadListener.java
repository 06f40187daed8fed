// Stand-in for Minecraft's SimpleJsonResourceReloadListener: not the real thing; a listener over
// data/<ns>/<directory>/**.json; the host reads the files and calls reload(map).
package net.minecraft.server.packs.resources;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.directory = directory;
    }

    /** Receives every JSON file, keyed <ns>:<path under the directory without .json>. */
    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler);

    /** Host entry: hands the parsed files to m_5787_. */
    public void reload(Map<ResourceLocation, JsonElement> objects) {
        m_5787_(objects, ResourceManager.EMPTY, ProfilerFiller.NONE);
    }

    public String directory() { return directory; }
}
