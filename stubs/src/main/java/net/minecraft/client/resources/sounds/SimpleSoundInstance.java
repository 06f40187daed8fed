// Stand-in for Minecraft's simple sound instance: not the real thing; a non-positional sound by id with
// pitch and volume.
package net.minecraft.client.resources.sounds;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float pitch;
    private final float volume;

    public SimpleSoundInstance(ResourceLocation location, float pitch, float volume) {
        this.location = location;
        this.pitch = pitch;
        this.volume = volume;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(idOf(sound), pitch, volume);
    }

    @Override public ResourceLocation location() { return location; }

    public float pitch() { return pitch; }

    public float volume() { return volume; }

    // The sound event's id, from its public no-arg method returning a ResourceLocation (its getter is not
    // part of the shared surface), else parsed from toString().
    private static ResourceLocation idOf(SoundEvent sound) {
        for (Method m : sound.getClass().getMethods()) {
            if (m.getParameterCount() == 0 && m.getReturnType() == ResourceLocation.class && !Modifier.isStatic(m.getModifiers())) {
                try {
                    return (ResourceLocation) m.invoke(sound);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    break;
                }
            }
        }
        return ResourceLocation.m_135820_(sound.toString());
    }
}
