// Stand-in for Minecraft's Mth: not the real thing; the clamp, angle and lerp helpers the mod uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static float m_14036_(float v, float min, float max) { return Math.min(Math.max(v, min), max); }

    public static double m_14008_(double v, double min, double max) { return Math.min(Math.max(v, min), max); }

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** Degrees wrapped into [-180, 180). */
    public static float m_14177_(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
}
