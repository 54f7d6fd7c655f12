// Stand-in for Minecraft's ParticleManager (class_702): makes particles through the registered factories (a plain billboard for the game's own types), ticks them, and draws them into a recording buffer.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public class class_702 {
    /**
     * No cap in this stub; the game drops the oldest particles past a limit for each sheet.
     */
    private final List<Alive> particles = new ArrayList<>();

    private record Alive(String type, class_703 particle) {
    }

    public void addParticle(class_638 world, class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_703 particle = ParticleFactoryRegistry.getInstance().createParticle(effect, world, x, y, z, vx, vy, vz);
        if (particle == null && !ParticleFactoryRegistry.getInstance().hasFactory(effect.method_10295())) {
            particle = new Plain(world, x, y, z, vx, vy, vz);
        }
        if (particle != null) {
            particles.add(new Alive(String.valueOf(class_7923.field_41180.getId(effect.method_10295())), particle));
        }
    }

    public void tick() {
        Iterator<Alive> it = particles.iterator();
        while (it.hasNext()) {
            class_703 particle = it.next().particle();
            particle.method_3070();
            if (!particle.method_3086()) {
                it.remove();
            }
        }
    }

    /** Draws every particle; returns the alive count of each type and the vertices drawn. */
    public Map<String, Integer> render(class_4184 camera, float tickDelta, class_4588 consumer) {
        Map<String, Integer> alive = new TreeMap<>();
        for (Alive entry : particles) {
            entry.particle().method_3074(consumer, camera, tickDelta);
            alive.merge(entry.type(), 1, Integer::sum);
        }
        return alive;
    }

    public void clear() {
        particles.clear();
    }

    /** The game's own particle types: a small billboard that drifts and fades within a second or so. */
    private static final class Plain extends class_3940 {
        Plain(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
            super(world, x, y, z, vx, vy, vz);
            field_3847 = 10 + field_3840.method_43048(20);
        }

        @Override
        protected float minU() {
            return 0;
        }

        @Override
        protected float maxU() {
            return 1;
        }

        @Override
        protected float minV() {
            return 0;
        }

        @Override
        protected float maxV() {
            return 1;
        }

        @Override
        public class_3999 method_18122() {
            return class_3999.field_17829;
        }
    }
}
