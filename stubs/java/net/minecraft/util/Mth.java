// Plain stand-in for net.minecraft.util.Mth (Minecraft 1.20.1).
package net.minecraft.util;

/** Math helpers. lerp-style methods take (delta, start, end). */
public final class Mth {
    /**
     * The game's Mth holds many more helpers, such as sine, cosine and square root; only these
     * clamp, floor, ceil and lerp methods exist here.
     */
    private Mth() {}

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14107_(double value) { return (int) Math.floor(value); }

    public static int m_14143_(float value) { return (int) Math.floor(value); }

    public static int m_14165_(double value) { return (int) Math.ceil(value); }

    public static int m_14167_(float value) { return (int) Math.ceil(value); }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** Interpolates angles in degrees the short way round. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }

    /** Angle brought into [-180, 180). */
    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
