/*
 * Spawns and animates a small ember particle. The nested factory builds one per spawn from the
 * shared sprite set. The constructor randomises the ember's lifetime, size and green tint. Each
 * tick then re-picks the sprite for its age and recomputes alpha from the fraction of life used,
 * with a random flicker.
 */
package com.beltanor.bending.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * A small, fully lit ember that falls under gravity, flickers, fades out and cools from orange toward red.
 */
@Environment(EnvType.CLIENT)
public class EmberParticle extends class_4003 {
    private final class_4002 sprites;

    protected EmberParticle(class_638 world, double x, double y, double z, double vx, double vy,
                            double vz, class_4002 sprites) {
        super(world, x, y, z);
        this.sprites = sprites;
        this.field_3852 = vx;
        this.field_3869 = vy;
        this.field_3850 = vz;
        this.field_28786 = 0.94f;
        this.field_3844 = 0.5f;
        this.field_3862 = true;
        // Lifetime is 20 plus 0 to 24 ticks, so 20 to 44 ticks.
        this.field_3847 = 20 + this.field_3840.method_43048(25);
        this.field_17867 = 0.05f + this.field_3840.method_43057() * 0.05f;
        // Red stays at 1.0 and green is drawn from 0.55 to 0.90, giving tints from yellow-orange
        // to orange.
        method_3084(1.0f, 0.55f + this.field_3840.method_43057() * 0.35f, 0.1f);
        method_18142(sprites);
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // The superclass tick may have ended the particle at the end of its lifetime, so a removed
        // particle is not updated further.
        if (this.field_3843) {
            return;
        }
        method_18142(this.sprites);
        // Alpha is 1 minus the square of the life fraction, so it stays high early and drops fast
        // late. At t = 0.5 it is 0.75. On a 15% chance each tick it is scaled by 0.4, down to 0.3,
        // which makes it flicker.
        float t = (float) this.field_3866 / this.field_3847;
        float flicker = this.field_3840.method_43057() < 0.15f ? 0.4f : 1.0f;
        this.field_3841 = (1.0f - t * t) * flicker;
        this.field_3842 = Math.max(0.15f, this.field_3842 - 0.012f);
    }

    /**
     * 0xF000F0 packs the maximum block and sky light, so the ember is drawn fully lit in any
     * surroundings.
     */
    @Override
    protected int method_3068(float tint) {
        return 0xF000F0;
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
            return new EmberParticle(world, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
