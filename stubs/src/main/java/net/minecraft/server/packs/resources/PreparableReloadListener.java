// Stand-in for Minecraft's PreparableReloadListener: not the real thing; a marker for data reload listeners.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
