// Stand-in for Minecraft's sound manager: not the real thing; a played sound is printed as
// "[sound] <id>" (standin.Messages).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import standin.Messages;

public class SoundManager {
    public void m_120367_(SoundInstance sound) {
        Messages.add("sound", null, String.valueOf(sound.location()));
    }
}
