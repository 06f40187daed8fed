// Stand-in for Minecraft's SoundType: not the real thing; a named block sound set.
package net.minecraft.world.level.block;

public class SoundType {
    /** One vanilla block sound set (only handed to Properties). */
    public static final SoundType f_56742_ = new SoundType("metal");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
