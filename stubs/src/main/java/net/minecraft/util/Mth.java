// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.util.Mth.
package net.minecraft.util;

/**
 * The math helpers the mod calls, computed exactly (no lookup tables).
 */
public final class Mth {
    private Mth() {
    }

    /** sin of radians. */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    /** cos of radians. */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** floor of a double, as an int. */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** floor of a float, as an int. */
    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    /** ceiling of a double, as an int. */
    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    /** clamp of a double. */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp of a float. */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp of an int. */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** lerp(delta, start, end) of doubles. */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** lerp(delta, start, end) of floats. */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** atan2(y, x) in radians. */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** wrapDegrees: the angle brought into [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /** approach: moves current toward target by at most step. */
    public static float m_14121_(float current, float target, float step) {
        step = Math.abs(step);
        return current < target ? m_14036_(current + step, current, target) : m_14036_(current - step, target, current);
    }

    /** rotLerp: interpolates angles in degrees along the shorter way round. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }
}
