/*
 * Animates one puff of a composite effect. The factory passes each spawn's PuffEffect to the
 * constructor, which reads its size, colour and glow once to set lifetime, scale, tint and rise.
 * Each tick re-picks the sprite for the puff's age, turns it by a fixed random spin and recomputes
 * alpha from the life fraction. The drawn size is recomputed every frame from the same fraction.
 * Glow sets the rise speed, the peak alpha and whether world light is ignored.
 */
package com.beltanor.bending.client.particle;

import com.beltanor.bending.PuffEffect;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * One of the puffs in a composite effect - a single sprite that fades in, drifts, spins and swells as it
 * fades out. The {@link PuffEffect}'s colour, size and glow drive how it behaves.
 */
@Environment(EnvType.CLIENT)
public class PuffParticle extends class_4003 {
    private final class_4002 sprites;
    private final float baseScale;
    private final boolean glow;
    private final float spin;

    protected PuffParticle(class_638 world, double x, double y, double z, double vx, double vy,
                          double vz, PuffEffect effect, class_4002 sprites) {
        super(world, x, y, z);
        this.sprites = sprites;
        this.glow = effect.glow();
        this.field_3852 = vx;
        this.field_3869 = vy;
        this.field_3850 = vz;
        this.field_28786 = 0.87f;
        this.field_3844 = this.glow ? -0.01f : -0.004f;   // glowing puffs rise faster
        this.field_3862 = false;
        // Size is floored at 0.05, then varied by 0.85 to 1.15. For example, size 0.5 gives 0.425
        // to 0.575.
        this.baseScale = Math.max(0.05f, effect.size()) * (0.85f + this.field_3840.method_43057() * 0.3f);
        this.field_17867 = this.baseScale;
        // Bigger puffs live longer. For example, size 0.5 gives round(29) plus 0 to 9 ticks.
        this.field_3847 = Math.round(18f + effect.size() * 22f) + this.field_3840.method_43048(10);
        this.spin = (this.field_3840.method_43057() - 0.5f) * 0.12f;
        this.field_3839 = this.field_3840.method_43057() * ((float) Math.PI * 2f);
        this.field_3857 = this.field_3839;
        int col = effect.color();
        // The colour is unpacked from 0xRRGGBB, and every channel is darkened by the same random
        // shade of 0.9 to 1.0.
        float shade = 0.9f + this.field_3840.method_43057() * 0.1f;
        method_3084(((col >> 16) & 0xFF) / 255f * shade, ((col >> 8) & 0xFF) / 255f * shade,
            (col & 0xFF) / 255f * shade);
        method_18142(sprites);
        updateAlpha();
    }

    @Override
    public void method_3070() {
        super.method_3070();
        if (this.field_3843) {
            return;
        }
        method_18142(this.sprites);
        // The current angle is copied to the previous one before it advances, so rendering can
        // interpolate the turn.
        this.field_3857 = this.field_3839;
        this.field_3839 += this.spin;
        updateAlpha();
    }

    private void updateAlpha() {
        float t = (float) this.field_3866 / this.field_3847;
        float fadeIn = Math.min(1f, t / 0.1f);
        // Alpha ramps in over the first 10% of life, holds, and falls linearly after half life. At
        // t = 0.75 a puff without glow has 0.5 × 0.75 = 0.375.
        float fadeOut = t > 0.5f ? (1f - t) / 0.5f : 1f;
        this.field_3841 = class_3532.method_15363(fadeIn * fadeOut * (this.glow ? 0.9f : 0.75f), 0f, 1f);
    }

    @Override
    public float method_18132(float tickDelta) {
        // tickDelta smooths growth between ticks, from 0.7× to 1.6× the base scale over the puff's
        // life.
        float t = (this.field_3866 + tickDelta) / this.field_3847;
        return this.baseScale * (0.7f + t * 0.9f);
    }

    @Override
    protected int method_3068(float tint) {
        return this.glow ? 0xF000F0 : super.method_3068(tint);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public static class Factory implements class_707<PuffEffect> {
        private final class_4002 sprites;

        public Factory(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(PuffEffect effect, class_638 world, double x, double y, double z,
                                        double vx, double vy, double vz) {
            return new PuffParticle(world, x, y, z, vx, vy, vz, effect, this.sprites);
        }
    }
}
