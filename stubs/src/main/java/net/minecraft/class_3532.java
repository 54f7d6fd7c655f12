// Stand-in for Minecraft's MathHelper (class_3532): static float/double math helpers.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /**
     * Exact Math.sin and Math.cos, unlike the game's, which read a lookup table, so the last
     * digits can differ.
     */
    public static float method_15374(float a) { // sin (radians)
        return (float) Math.sin(a);
    }

    public static float method_15362(float a) { // cos (radians)
        return (float) Math.cos(a);
    }

    public static float method_15355(float v) { // sqrt
        return (float) Math.sqrt(v);
    }

    public static double method_15349(double y, double x) { // atan2
        return Math.atan2(y, x);
    }

    public static int method_15386(float v) { // ceil
        return (int) Math.ceil(v);
    }

    public static int method_15340(int v, int min, int max) { // clamp
        return v < min ? min : Math.min(v, max);
    }

    public static float method_15363(float v, float min, float max) { // clamp
        return v < min ? min : Math.min(v, max);
    }

    public static double method_15350(double v, double min, double max) { // clamp
        return v < min ? min : Math.min(v, max);
    }

    public static double method_16436(double delta, double start, double end) { // lerp
        return start + delta * (end - start);
    }

    public static float method_16439(float delta, float start, float end) { // lerp
        return start + delta * (end - start);
    }

    /** lerp for ints: start plus the floored fraction of the way to end. */
    public static int method_48781(float delta, int start, int end) {
        return start + (int) Math.floor(delta * (end - start));
    }

    /** wrapDegrees: the same angle in [-180, 180). */
    public static double method_15338(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** lerpAngleDegrees: lerp along the shorter way round from start to end. */
    public static float method_17821(float delta, float start, float end) {
        return start + delta * (float) method_15338(end - start);
    }
}
