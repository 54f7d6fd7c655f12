package com.beltanor.bending.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;

/**
 * Client-side camera impulse with quadratic decay and a deterministic
 * jitter derived from the clock, plus a short full-screen flash.
 */
@Environment(EnvType.CLIENT)
public final class CameraShake {
    private static float intensity;
    private static long startMs;
    private static long durationMs;

    /** Full-screen warm flash for heavy impacts. */
    private static float flash;
    private static long flashStartMs;
    private static final long FLASH_MS = 450;

    private CameraShake() {
    }

    /** An impulse at least as strong as the current one replaces it. */
    public static void add(float amount, int ticks, float flashAmount) {
        long now = class_156.method_658();
        // A weaker impulse is ignored while a stronger one is still decaying. It is compared
        // against the decayed value, not the original amount.
        if (amount >= currentIntensity()) {
            intensity = amount;
            startMs = now;
            // Ticks convert at 50 ms each, so 10 ticks last 500 ms.
            durationMs = ticks * 50L;
        }
        if (flashAmount > 0.01f && flashAmount >= currentFlash()) {
            flash = flashAmount;
            flashStartMs = now;
        }
    }

    private static float currentIntensity() {
        if (durationMs <= 0) {
            return 0;
        }
        float t = (class_156.method_658() - startMs) / (float) durationMs;
        if (t >= 1f) {
            return 0;
        }
        // Quadratic falloff: halfway through, strength is a quarter of the impulse.
        return intensity * (1f - t) * (1f - t);
    }

    /** Decaying screen-flash strength. */
    public static float currentFlash() {
        // Linear decay over 450 ms. Before any flash, flash is 0, so this returns 0.
        float t = (class_156.method_658() - flashStartMs) / (float) FLASH_MS;
        return t >= 1f ? 0f : flash * (1f - t);
    }

    /** Camera shake offset on the given axis. */
    public static float offset(int axis) {
        float amp = currentIntensity();
        if (amp <= 0.001f) {
            return 0;
        }
        double t = (class_156.method_658() - startMs) / 1000.0;
        // The second axis is phase-shifted so the x and y offsets don't move in lockstep. The
        // three sines are weighted 0.6, 0.3 and 0.1, so the wave stays within ±amp.
        double phase = axis == 0 ? 0.0 : 17.3;
        double wave = Math.sin(t * 41.0 + phase) * 0.6
                + Math.sin(t * 67.0 + phase * 2.0) * 0.3
                + Math.sin(t * 97.0 + phase * 3.0) * 0.1;
        return (float) (wave * amp);
    }

    public static void reset() {
        intensity = 0;
        durationMs = 0;
        flash = 0;
    }
}
