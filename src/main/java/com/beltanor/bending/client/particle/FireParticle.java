package com.beltanor.bending.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3532;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * A billowing flame puff - the building block of the fire styles. Each puff rises, opens at half scale,
 * reaches full size early and keeps swelling, and cools from near-white through saturated yellow, orange
 * and deep red to dark embers, revolving as it goes. Many staggered puffs make up a larger flame.
 */
@Environment(EnvType.CLIENT)
public class FireParticle extends class_4003 {
    private final class_4002 sprites;
    private final float baseScale;
    private final float spin;

    protected FireParticle(class_638 world, double x, double y, double z, double vx, double vy,
                       double vz, class_4002 sprites, float sizeMultiplier, int lifeBase) {
        super(world, x, y, z);
        this.sprites = sprites;
        this.field_3852 = vx;
        this.field_3869 = vy;
        this.field_3850 = vz;
        this.field_28786 = 0.86f;
        this.field_3844 = -0.035f;              // negative gravity: flames rise
        this.field_3862 = false;                // passes through blocks
        // The random bound is lifeBase / 2 + 1, e.g. 9 for the normal factory's 16 and 14 for the
        // big one's 26. The +1 keeps the bound at least 1.
        this.field_3847 = lifeBase + this.field_3840.method_43048(lifeBase / 2 + 1);
        this.baseScale = (0.22f + this.field_3840.method_43057() * 0.22f) * sizeMultiplier;
        this.field_17867 = this.baseScale;
        // Centred on zero, so half the puffs turn each way, by at most 0.125 per tick.
        this.spin = (this.field_3840.method_43057() - 0.5f) * 0.25f;
        this.field_3839 = this.field_3840.method_43057() * ((float) Math.PI * 2f);
        // Starts equal to field_3839, matching the one-tick lag that the tick method keeps between
        // the two.
        this.field_3857 = this.field_3839;
        method_18142(sprites);
        updateColor();
    }

    @Override
    public void method_3070() {
        super.method_3070();
        if (this.field_3843) {
            return;
        }
        method_18142(this.sprites);
        // Copied before the spin is added, so field_3857 always holds the previous tick's angle.
        this.field_3857 = this.field_3839;
        this.field_3839 += this.spin;
        updateColor();
    }

    private void updateColor() {
        float t = (float) this.field_3866 / this.field_3847;
        float r;
        float g;
        float b;
        // white-hot ignition -> yellow core -> bright orange -> deep red -> dark cooling ember
        if (t < 0.12f) {
            float k = t / 0.12f;
            r = 1.0f;
            g = class_3532.method_16439(k, 0.98f, 0.85f);
            b = class_3532.method_16439(k, 0.75f, 0.35f);
        } else if (t < 0.4f) {
            float k = (t - 0.12f) / 0.28f;
            r = 1.0f;
            g = class_3532.method_16439(k, 0.85f, 0.45f);
            b = class_3532.method_16439(k, 0.35f, 0.06f);
        } else if (t < 0.68f) {
            float k = (t - 0.4f) / 0.28f;
            r = class_3532.method_16439(k, 1.0f, 0.70f);
            g = class_3532.method_16439(k, 0.45f, 0.10f);
            b = class_3532.method_16439(k, 0.06f, 0.03f);
        } else {
            float k = (t - 0.68f) / 0.32f;
            r = class_3532.method_16439(k, 0.70f, 0.16f);
            g = class_3532.method_16439(k, 0.10f, 0.14f);
            b = class_3532.method_16439(k, 0.03f, 0.13f);
        }
        // The alpha below stays at 0.95 up to t = 0.68, then steps to 0.75 and falls linearly to 0
        // at t = 1. The clamp holds it at 0 if t passes 1.
        method_3084(r, g, b);
        // crisp while bright, fading only at the cooling tail
        this.field_3841 = t < 0.68f ? 0.95f : class_3532.method_15363((1.0f - t) / 0.32f * 0.75f, 0f, 1f);
    }

    /** Opens at half size, reaches full size over the first 15% of its life, then keeps swelling. */
    @Override
    public float method_18132(float tickDelta) {
        float t = (this.field_3866 + tickDelta) / this.field_3847;
        // grow is 0.5 at t = 0 and 1.0 at t = 0.15, joining without a jump. By t = 1 it is 1 +
        // 0.85 × 0.9 = 1.765.
        float grow = t < 0.15f ? 0.5f + (t / 0.15f) * 0.5f : 1.0f + (t - 0.15f) * 0.9f;
        return this.baseScale * grow;
    }

    @Override
    protected int method_3068(float tint) {
        float t = (float) this.field_3866 / this.field_3847;
        // Full-bright only until t = 0.62, a little before the colour reaches its dark tail at
        // 0.68.
        return t < 0.62f ? 0xF000F0 : super.method_3068(tint);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public static class Factory implements class_707<class_2400> {
        private final class_4002 sprites;

        public Factory(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z,
                                        double vx, double vy, double vz) {
            return new FireParticle(world, x, y, z, vx, vy, vz, this.sprites, 1.0f, 16);
        }
    }

    /** Bigger, longer-lived puffs. */
    @Environment(EnvType.CLIENT)
    public static class BigFactory implements class_707<class_2400> {
        private final class_4002 sprites;

        public BigFactory(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z,
                                        double vx, double vy, double vz) {
            return new FireParticle(world, x, y, z, vx, vy, vz, this.sprites, 2.6f, 26);
        }
    }
}
