/*
 * Spawns fire particles and sends screen shakes from the server. The particle helpers all end in
 * particle, which emits one particle with a set velocity. burst, jet, embers and ring build those
 * velocities from the world's random source, and burst and embers take their directions from
 * randomDirection. shake instead sends a payload to each player in range.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.BendingParticles;
import com.beltanor.bending.network.ShakePayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

/** Server-side fire particle and shake helpers. */
public final class FireFx {
    private FireFx() {}

    /** A single particle with an exact velocity (x,y,z all carry real speed). */
    public static void particle(class_3218 world, class_2394 type, class_243 pos, class_243 vel) {
        // Count 0 makes the three offsets a velocity, times the final speed of 1.0, so vel reaches
        // the particle unchanged.
        world.method_14199(type, pos.field_1352, pos.field_1351, pos.field_1350, 0,
                vel.field_1352, vel.field_1351, vel.field_1350, 1.0);
    }

    /** A radial burst of fire particles. */
    public static void burst(class_3218 world, class_243 center, int count, double speed, boolean big) {
        class_5819 random = world.field_9229;
        for (int i = 0; i < count; i++) {
            // Speed is scaled by a random 0.4 to 1.0, so speed 0.5 gives 0.2 to 0.5.
            class_243 dir = randomDirection(random).method_1021(speed * (0.4 + random.method_43058() * 0.6));
            particle(world, big ? BendingParticles.FIRE_BIG : BendingParticles.FIRE, center, dir);
        }
    }

    /** Dense exhaust trail: tight cone around [direction] with slight speed variance. */
    public static void jet(class_3218 world, class_243 from, class_243 direction, int count, double spread,
                           double speed) {
        class_5819 random = world.field_9229;
        class_243 dir = direction.method_1029();
        for (int i = 0; i < count; i++) {
            // Gaussian jitter times spread bends each direction off the normalized axis.
            // Normalizing again keeps the length at 1, so spread only widens the cone, and the
            // speed then varies from 0.7 to 1.2 times speed.
            class_243 jitter = new class_243(random.method_43059(), random.method_43059(), random.method_43059())
                    .method_1021(spread);
            class_243 vel = dir.method_1019(jitter).method_1029()
                    .method_1021(speed * (0.7 + random.method_43058() * 0.5));
            particle(world, BendingParticles.FIRE, from, vel);
        }
    }

    /** Rising embers around a point. */
    public static void embers(class_3218 world, class_243 center, int count, double speed) {
        class_5819 random = world.field_9229;
        for (int i = 0; i < count; i++) {
            class_243 dir = randomDirection(random);
            // The absolute vertical part plus 0.15 makes every ember rise.
            class_243 vel = new class_243(dir.field_1352 * speed, Math.abs(dir.field_1351) * speed + 0.15,
                    dir.field_1350 * speed);
            particle(world, BendingParticles.EMBER, center, vel);
        }
    }

    /** Expanding/contracting blast ring on the horizontal plane. */
    public static void ring(class_3218 world, class_243 center, double radius, int points, double outward,
                            boolean big) {
        for (int i = 0; i < points; i++) {
            // With 4 points the angles are 0, 90, 180 and 270 degrees. A positive outward expands
            // the ring and a negative one contracts it.
            double angle = (float) (2 * Math.PI) * i / points;
            double dx = Math.cos(angle), dz = Math.sin(angle);
            class_243 pos = center.method_1031(dx * radius, 0, dz * radius);
            particle(world, big ? BendingParticles.FIRE_BIG : BendingParticles.FIRE, pos,
                    new class_243(dx * outward, 0.03 + world.field_9229.method_43058() * 0.05, dz * outward));
        }
    }

    /** One big core flash at the detonation point. */
    public static void flash(class_3218 world, class_243 at) {
        world.method_14199(class_2398.field_17909, at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
    }

    /** Screen shake for every nearby player, scaled by distance. */
    public static void shake(class_3218 world, class_243 center, double radius, float intensity, int ticks,
                             float flash) {
        for (class_3222 viewer : world.method_18456()) {
            double distance = viewer.method_19538().method_1022(center);
            if (distance > radius) continue;
            // Falloff runs from 1 at the centre to 0 at the radius: with radius 14 and distance 7,
            // intensity 1.2 becomes 0.6. Ticks are not scaled.
            float falloff = (float) (1.0 - distance / radius);
            ServerPlayNetworking.send(viewer, new ShakePayload(
                    intensity * falloff, ticks, flash * falloff));
        }
    }

    /** Uniform random unit vector. */
    private static class_243 randomDirection(class_5819 random) {
        // A uniform height in [-1, 1] with a uniform angle spreads directions evenly over the
        // sphere, and r keeps the length at 1.
        double theta = random.method_43058() * (float) (Math.PI * 2);
        double y = random.method_43058() * 2.0 - 1.0;
        double r = Math.sqrt(1.0 - y * y);
        return new class_243(r * Math.cos(theta), y, r * Math.sin(theta));
    }
}
