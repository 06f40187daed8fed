// Stand-in for Minecraft's simple sound instance: not the real thing; a non-positional sound by id
// (pitch and volume are not kept: the sound manager only prints the id).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;

    public SimpleSoundInstance(ResourceLocation location) {
        this.location = location;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation());
    }

    @Override public ResourceLocation location() { return location; }
}
