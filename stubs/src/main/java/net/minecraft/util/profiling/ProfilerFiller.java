// Stand-in for Minecraft's ProfilerFiller: not the real thing; a profiler that records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller NONE = new ProfilerFiller() {};
}
