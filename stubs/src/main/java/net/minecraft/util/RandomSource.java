// Stand-in for Minecraft's RandomSource: not the real thing; a java.util.Random behind the calls the mod makes.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_();

    float m_188501_();

    int nextInt(int bound);

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public double m_188500_() { return random.nextDouble(); }
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
        };
    }
}
