/*
 * Spawns server-side particle effects. puff emits one colored PuffEffect with an exact velocity,
 * and dustCloud, burst and splash build on it, drawing angles, speeds and sizes from the world's
 * random source. dustColor turns a block's map color into a lighter tint for such puffs, while
 * debris and splash also spawn standard block and water particles directly.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.PuffEffect;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

/** Server-side particle helpers. */
public final class Fx {
    /**
     * Packed 0xRRGGBB colors for the color argument of puff and burst.
     */
    public static final int WATER = 0x3F8FE8;
    public static final int MIST = 0xCFE8FF;
    public static final int HEAL = 0x3FF2D0;

    private Fx() {}

    /** A single puff particle with an exact velocity. */
    public static void puff(class_3218 world, class_243 pos, class_243 vel, int color, float scale, boolean glow) {
        world.method_14199(new PuffEffect(color, scale, glow),
                pos.field_1352, pos.field_1351, pos.field_1350, 0, vel.field_1352, vel.field_1351, vel.field_1350,
                1.0);
    }

    /**
     * A block's map color, lifted 20% toward white — the particle style of vanilla
     * block dust without its pixelated texture sampling.
     */
    public static int dustColor(class_2680 state, class_1922 world, class_2338 pos) {
        // A map color of 0 counts as no color and gets the fallback.
        int base = state.method_26205(world, pos).field_16011;
        if (base == 0) base = 0x8B6A4A; // some blocks report no color
        int r = base >> 16 & 0xFF, g = base >> 8 & 0xFF, b = base & 0xFF;
        // Each channel moves a fifth of its gap to 255, using integer division: 0 becomes 51, 200
        // becomes 211, and 255 stays.
        r += (0xFF - r) / 5;
        g += (0xFF - g) / 5;
        b += (0xFF - b) / 5;
        return r << 16 | g << 8 | b;
    }

    /**
     * A low cloud of {@link #puff}s spreading outward around [center], each a slightly
     * different size.
     */
    public static void dustCloud(class_3218 world, class_243 center, int color, int count,
                                 double spread, double speed, float scale) {
        class_5819 random = world.field_9229;
        for (int i = 0; i < count; i++) {
            // One angle sets both the offset and the velocity, so each puff starts on a disc of
            // radius spread and drifts straight outward at 0.5 to 1.5 times speed, rising by 0.02
            // to 0.07. Sizes vary from 0.7 to 1.3 times scale.
            double angle = random.method_43058() * (float) (Math.PI * 2);
            double r = random.method_43058() * spread;
            class_243 pos = center.method_1031(Math.cos(angle) * r, random.method_43058() * 0.3,
                    Math.sin(angle) * r);
            class_243 vel = new class_243(Math.cos(angle) * speed * (0.5 + random.method_43058()),
                    0.02 + random.method_43058() * 0.05,
                    Math.sin(angle) * speed * (0.5 + random.method_43058()));
            puff(world, pos, vel, color, scale * (0.7f + random.method_43057() * 0.6f), false);
        }
    }

    /** A radial burst of [count] puffs. */
    public static void burst(class_3218 world, class_243 center, int color, int count, double speed, float scale,
                             boolean glow) {
        class_5819 random = world.field_9229;
        for (int i = 0; i < count; i++) {
            // A uniform height and angle give directions spread evenly over the sphere. Speed is
            // scaled by 0.4 to 1.0 and size by 0.7 to 1.3.
            double theta = random.method_43058() * (float) (2 * Math.PI);
            double y = random.method_43058() * 2 - 1;
            double r = Math.sqrt(1 - y * y);
            class_243 dir = new class_243(r * Math.cos(theta), y, r * Math.sin(theta))
                .method_1021(speed * (0.4 + random.method_43058() * 0.6));
            puff(world, center, dir, color, scale * (0.7f + random.method_43057() * 0.6f), glow);
        }
    }

    /** Block break particles of [state] around [center]. */
    public static void debris(class_3218 world, class_243 center, class_2680 state,
                              int count, double spread, double speed) {
        // A nonzero count makes the spreads random offsets, with the vertical one at 0.6 of the
        // horizontal.
        world.method_14199(new class_2388(class_2398.field_11217, state),
                center.field_1352, center.field_1351, center.field_1350, count, spread, spread * 0.6, spread, speed);
    }

    /**
     * A water splash scaled by [scale]: falling droplets, a ring of lateral jets and a
     * burst of mist and water puffs.
     */
    public static void splash(class_3218 world, class_243 at, float scale) {
        // Counts are rounded after scaling: 1.0 gives 50 drops, 20 of the next kind, 14 mist and 8
        // water puffs, and 0.5 gives 25, 10, 7 and 4. The 20 lateral jets stay at 20 at every
        // scale; only their speed scales.
        int drops = Math.round(50 * scale);
        world.method_14199(class_2398.field_11202, at.field_1352, at.field_1351, at.field_1350,
                drops, 0.4 * scale, 0.3 * scale, 0.4 * scale, 0.4);
        world.method_14199(class_2398.field_18306, at.field_1352, at.field_1351 + 0.3, at.field_1350,
                Math.round(20 * scale), 0.6 * scale, 0.4, 0.6 * scale, 0.1);
        for (int i = 0; i < 20; i++) {
            double angle = (float) (2 * Math.PI) * i / 20f;
            // Count 0 makes the offset a direction, outward with 0.45 upward, multiplied by 0.7
            // times scale.
            world.method_14199(class_2398.field_11202, at.field_1352, at.field_1351, at.field_1350, 0,
                    Math.cos(angle), 0.45, Math.sin(angle), 0.7 * scale);
        }
        burst(world, at, MIST, Math.round(14 * scale), 0.22 * scale, 0.5f * scale, false);
        burst(world, at, WATER, Math.round(8 * scale), 0.3 * scale, 0.35f * scale, false);
    }
}
