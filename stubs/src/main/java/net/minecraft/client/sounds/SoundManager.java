// Stand-in for Minecraft's sound manager: not the real thing; a played sound is printed as
// "[sound] <id>" (standin.Messages) and kept in played().
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import standin.Messages;

public class SoundManager {
    private final List<String> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        String id = String.valueOf(sound.location());
        played.add(id);
        Messages.add("sound", null, id);
    }

    /** Host: the ids played so far, oldest first. */
    public List<String> played() { return List.copyOf(played); }
}
