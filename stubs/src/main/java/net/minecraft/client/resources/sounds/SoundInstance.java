// Stand-in for Minecraft's sound instance: not the real thing; a sound id to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** Host: the id of the sound played. */
    ResourceLocation location();
}
