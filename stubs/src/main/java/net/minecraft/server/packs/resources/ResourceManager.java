// Stand-in for Minecraft's ResourceManager: not the real thing; the host finds datapack files itself, so this holds nothing.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    ResourceManager EMPTY = new ResourceManager() {};
}
