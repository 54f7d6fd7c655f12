package com.beltanor.bending.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Colour arithmetic for the HUD and screens. Colours are packed 0xAARRGGBB ints; an rgb argument's
 * own alpha byte is ignored.
 */
@Environment(EnvType.CLIENT)
public final class ColorUtil {

    private ColorUtil() {
    }

    /** The rgb colour with the given alpha (0-255, clamped), replacing whatever alpha it had. */
    public static int argb(int alpha, int rgb) {
        // Shift binds tighter than | and & binds tighter than |, so this is (alpha << 24) | (rgb &
        // 0xFFFFFF) with no extra brackets.
        return Math.clamp(alpha, 0, 255) << 24 | rgb & 0xFFFFFF;
    }

    /** The colour with full alpha. */
    public static int opaque(int rgb) {
        return argb(255, rgb);
    }

    /** Each channel moved the given fraction (0-1) of the way towards white. */
    public static int lighten(int rgb, float amount) {
        return mix(rgb, 0xFFFFFF, amount);
    }

    /** Each channel moved the given fraction (0-1) of the way towards black. */
    public static int darken(int rgb, float amount) {
        return mix(rgb, 0x000000, amount);
    }

    /**
     * The alpha byte of the result is always 0, so lighten and darken results must go through argb
     * or opaque before drawing.
     */
    private static int mix(int rgb, int target, float amount) {
        float t = Math.clamp(amount, 0.0F, 1.0F);
        int out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int from = rgb >> shift & 0xFF;
            int to = target >> shift & 0xFF;
            // The clamp on t keeps every channel within 0-255. For example, 0x00 towards 0xFF at t
            // 0.5 rounds 127.5 up to 128 (0x80).
            out |= Math.round(from + (to - from) * t) << shift;
        }
        return out;
    }
}
