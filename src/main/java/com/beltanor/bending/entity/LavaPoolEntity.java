/*
 * Keeps a lava patch whose radius and lifetime sit in two synced data slots, which default to 1
 * and 40 until setup overwrites them. getSpread and getCooling turn field_6012 plus a partial tick
 * into 0..1 eased values for drawing. The tick method either scatters particles over the current
 * spread radius while field_9236 is true, or otherwise removes the entity once field_6012 reaches
 * the lifetime. Both NBT hooks are empty.
 */
package com.beltanor.bending.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3532;

/**
 * Entidad que simula una mancha de lava en el suelo.
 * En el cliente burbujea con partículas de lava y llamas.
 */
public class LavaPoolEntity extends class_1297 {
    /**
     * Number of ticks getSpread takes to climb from 0 to 1.
     */
    public static final int GROW_TICKS = 6;
    // Los últimos ticks de vida se queda "lava enfriándose"
    public static final int COOL_TICKS = 12;

    /**
     * RADIUS and LIFETIME are data-tracker slots, so values set in setup reach both sides; their
     * defaults come from method_5693.
     */
    private static final class_2940<Float> RADIUS =
            class_2945.method_12791(LavaPoolEntity.class, class_2943.field_13320);
    private static final class_2940<Integer> LIFETIME =
            class_2945.method_12791(LavaPoolEntity.class, class_2943.field_13327);

    public LavaPoolEntity(class_1299<? extends LavaPoolEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    /**
     * Should run before the values are needed, so the synced radius and lifetime replace the
     * defaults. It also places the entity and gives it a random yaw between 0 and 360.
     */
    public void setup(class_243 at, float radius, int lifetime) {
        method_33574(at);
        method_36456(field_5974.method_43057() * 360f);
        field_6011.method_12778(RADIUS, radius);
        field_6011.method_12778(LIFETIME, lifetime);
    }

    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(RADIUS, 1f);
        builder.method_56912(LIFETIME, 40);
    }

    public float getRadius() {
        return field_6011.method_12789(RADIUS);
    }

    public int getLifetime() {
        return field_6011.method_12789(LIFETIME);
    }

    /** 0..1 progreso de expansión. */
    public float getSpread(float tickDelta) {
        // Quadratic ease-out: halfway (t = 0.5) gives 1 - 0.25 = 0.75, and past GROW_TICKS (6)
        // ticks t is clamped to 1.
        float t = class_3532.method_15363((field_6012 + tickDelta) / GROW_TICKS, 0f, 1f);
        return 1f - (1f - t) * (1f - t);
    }

    /** 0 mientras arde, sube a 1 enfriándose al final. */
    public float getCooling(float tickDelta) {
        // With lifetime 40 and field_6012 at 34, left = 6, so the result is 1 - 6/12 = 0.5. It
        // stays 0 until the last COOL_TICKS ticks and is clamped to 1 after the end.
        float left = getLifetime() - (field_6012 + tickDelta);
        return class_3532.method_15363(1f - left / COOL_TICKS, 0f, 1f);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) {
            // Uses the spread at tickDelta 0, so the particle area grows together with the pool.
            float radius = getRadius() * getSpread(0f);
            // Burbujeos de lava dentro del área
            int bubbles = Math.max(1, Math.round(radius * radius * 0.25f));
            for (int i = 0; i < bubbles; i++) {
                // Only about one candidate in four actually spawns a particle.
                if (field_5974.method_43048(4) != 0) continue;
                double angle = field_5974.method_43058() * (float) (Math.PI * 2);
                // The square root of a uniform value spreads points evenly over the disc instead
                // of bunching them near the centre.
                double r = Math.sqrt(field_5974.method_43058()) * radius;
                double x = method_23317() + Math.cos(angle) * r;
                double z = method_23321() + Math.sin(angle) * r;
                // One particle in five uses field_11239, the rest field_11251.
                method_37908().method_8406(
                        field_5974.method_43048(5) == 0 ? class_2398.field_11239 : class_2398.field_11251,
                        x, method_23318() + 0.1, z, 0, 0.02, 0);
            }
        } else if (field_6012 >= getLifetime()) {
            // Removal only happens on the branch where field_9236 is false.
            method_31472();
        }
    }

    protected void method_5749(class_2487 nbt) {}
    protected void method_5652(class_2487 nbt) {}
    @Override public boolean method_5863() { return false; }
    public boolean method_5732() { return false; }
    public boolean method_31746() { return false; }
}
