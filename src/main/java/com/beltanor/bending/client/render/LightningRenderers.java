/*
 * Builds lightning visuals for two entities from thin boxes drawn with a plain block sprite
 * through a translucent CubeRenderer buffer. zigzag() turns a straight segment into a jittered
 * polyline, and drawBolt() renders any polyline as a chain of boxes, each turned to point from one
 * point to the next. Arc and Field both seed their random source from the entity id plus its age
 * divided by two. Each shape therefore holds for a span of ticks before changing, instead of being
 * redrawn differently every frame.
 */
package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.ArcEntity;
import com.beltanor.bending.entity.ElectricFieldEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/** Lightningbending geometry: crackling bolts and the field around the caster. */
@Environment(EnvType.CLIENT)
public final class LightningRenderers {
    /**
     * Every box in this class is drawn with this light value rather than the light passed to the
     * render methods.
     */
    private static final int GLOW = 0x00F000F0;
    /**
     * Halo colour without its alpha byte; drawBolt ORs in an alpha scaled from its own argument.
     */
    private static final int HALO = 0x008FD8FF;

    private LightningRenderers() {
    }

    static class_1058 white() {
        return CubeRenderer.sprite(class_2246.field_10107.method_9564());
    }

    /**
     * A zigzag polyline from {@code from} to {@code to}, offset sideways by
     * values drawn from the given random source.
     */
    static List<class_243> zigzag(class_243 from, class_243 to, class_5819 random, float jitter) {
        class_243 path = to.method_1020(from);
        double length = path.method_1033();
        // There are at least 3 segments, otherwise about 2.2 per unit of length. A length of 5
        // gives 11 segments, and so 12 points.
        int segments = Math.max(3, (int) (length * 2.2));
        class_243 dir = path.method_1029();
        // side is built from the bolt direction and the world vertical (0,1,0). When that result
        // is near zero length, as for a vertical bolt, the x axis is used instead. up then
        // completes a frame across the bolt for the two offsets.
        class_243 side = dir.method_1036(new class_243(0.0, 1.0, 0.0));
        if (side.method_1027() < 1.0E-4) {
            side = new class_243(1.0, 0.0, 0.0);
        }
        side = side.method_1029();
        class_243 up = side.method_1036(dir).method_1029();
        List<class_243> points = new ArrayList<>(segments + 1);
        for (int i = 0; i <= segments; i++) {
            float t = (float) i / segments;
            class_243 base = from.method_1019(path.method_1021(t));
            // The endpoints are added without any offset, so bolts and forks always meet exactly
            // at their anchors.
            if (i == 0 || i == segments) {
                points.add(base);
                continue;
            }
            // Jitter is largest mid-bolt and zero at the anchors.
            float envelope = class_3532.method_15374(t * 3.1415927F);
            // Each interior point draws two values from random. This advances the source shared
            // with the caller, so later forks depend on how many points were made here.
            double sideOffset = (random.method_43057() - 0.5F) * 2.0F * jitter * envelope;
            double upOffset = (random.method_43057() - 0.5F) * 2.0F * jitter * envelope;
            points.add(base.method_1019(side.method_1021(sideOffset)).method_1019(up.method_1021(upOffset)));
        }
        return points;
    }

    /**
     * Draws a polyline as a chain of thin oriented cubes: a white core inside
     * a wider pale blue halo.
     */
    static void drawBolt(class_4588 consumer, class_4587 matrices, List<class_243> points, float width, float alpha) {
        class_1058 sprite = white();
        // An alpha of 1 gives core alpha 255 and halo alpha 110; an alpha of 0.5 gives 128 and 55.
        int coreAlpha = Math.round(255.0F * alpha);
        int haloAlpha = Math.round(110.0F * alpha);
        for (int i = 0; i < points.size() - 1; i++) {
            class_243 a = points.get(i);
            class_243 b = points.get(i + 1);
            class_243 delta = b.method_1020(a);
            double length = delta.method_1033();
            // A step of near-zero length has no direction to orient a box along, so it is skipped.
            if (length < 1.0E-4) {
                continue;
            }
            // yaw and pitch come from the step's direction, in radians converted to degrees.
            // Together they turn the box's local +z axis onto the step.
            float yaw = (float) (class_3532.method_15349(delta.field_1350, delta.field_1352) * 57.2957763671875) - 90.0F;
            float pitch = (float) -(Math.asin(class_3532.method_15350(delta.field_1351 / length, -1.0, 1.0))
                    * 57.2957763671875);
            matrices.method_22903();
            matrices.method_22904(a.field_1352, a.field_1351, a.field_1350);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(pitch));
            class_4587.class_4665 entry = matrices.method_23760();
            float len = (float) length;
            // Core and halo are half-widths scaled by width, and the halo box encloses the core.
            // Both extend past 0 and len by their half-width, so neighbouring steps overlap at
            // their joints.
            float core = 0.035F * width;
            float halo = 0.1F * width;
            CubeRenderer.cube(consumer, entry, sprite, GLOW,
                    -core, -core, -core, core, core, len + core, (coreAlpha << 24) | 0x00FFFFFF);
            CubeRenderer.cube(consumer, entry, sprite, GLOW,
                    -halo, -halo, -halo, halo, halo, len + halo, (haloAlpha << 24) | HALO);
            matrices.method_22909();
        }
    }

    /**
     * The chain arc: a jagged bolt to its end point, reshaped every two ticks,
     * with a couple of short forks off the trunk.
     */
    @Environment(EnvType.CLIENT)
    public static class Arc extends class_897<ArcEntity> {
        public Arc(class_5617.class_5618 context) {
            super(context);
        }

        @Override
        public boolean method_3933(ArcEntity entity, class_4604 frustum, double x, double y, double z) {
            return true;
        }

        @Override
        public void method_3936(ArcEntity entity, float yaw, float tickDelta, class_4587 matrices,
                           class_4597 vertexConsumers, int light) {
            class_243 end = entity.getEnd();
            // An end vector with squared length under 1e-6 draws nothing.
            if (end.method_1027() < 1.0E-6) {
                return;
            }
            // Past ArcEntity.LIFETIME ticks the arc is no longer drawn.
            float life = (entity.field_6012 + tickDelta) / ArcEntity.LIFETIME;
            if (life >= 1.0F) {
                return;
            }
            // Hold at full brightness, then fade out.
            float alpha = life < 0.5F ? 1.0F : (1.0F - life) * 2.0F;
            // The end is made relative to the entity's position, so the trunk is built from a zero
            // origin.
            class_243 to = end.method_1020(entity.method_19538());
            // The seed changes only when the age divided by two changes. The same source then
            // feeds both the trunk and its forks, so all of them are reshaped together.
            class_5819 random = class_5819.method_43049(entity.method_5628() * 7919L + entity.field_6012 / 2);
            class_4588 consumer = CubeRenderer.translucent(vertexConsumers);
            float width = entity.getBoltWidth();
            List<class_243> main = zigzag(class_243.field_1353, to, random, 0.35F * width);
            drawBolt(consumer, matrices, main, width, alpha);
            // One or two forks are drawn, but only when the trunk has more than three points. Each
            // fork starts at an interior trunk point, heads roughly toward the end with a random
            // deviation, and has a length from 0.6 upward.
            int forks = 1 + random.method_43048(2);
            for (int f = 0; f < forks && main.size() > 3; f++) {
                class_243 from = main.get(1 + random.method_43048(main.size() - 2));
                class_243 dir = to.method_1029().method_1031(
                        (random.method_43057() - 0.5F) * 1.6,
                        (random.method_43057() - 0.5F) * 1.6,
                        (random.method_43057() - 0.5F) * 1.6).method_1029();
                class_243 tip = from.method_1019(dir.method_1021(0.6 + random.method_43057()));
                // Forks are drawn at 0.6 of the trunk width and 0.8 of its alpha, with a smaller
                // jitter of 0.15.
                drawBolt(consumer, matrices, zigzag(from, tip, random, 0.15F), width * 0.6F, alpha * 0.8F);
            }
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }

        @Override
        public class_2960 method_3931(ArcEntity entity) {
            return class_1059.field_5275;
        }
    }

    /**
     * The electric field: short arcs from around the owner's chest to random
     * nearby points, reshaped every two ticks.
     */
    @Environment(EnvType.CLIENT)
    public static class Field extends class_897<ElectricFieldEntity> {
        public Field(class_5617.class_5618 context) {
            super(context);
        }

        @Override
        public boolean method_3933(ElectricFieldEntity entity, class_4604 frustum, double x, double y, double z) {
            return true;
        }

        @Override
        public void method_3936(ElectricFieldEntity entity, float yaw, float tickDelta, class_4587 matrices,
                           class_4597 vertexConsumers, int light) {
            float growth = entity.getGrowth(tickDelta);
            if (growth <= 0.01F || !AirRenderers.pushOwner(entity, tickDelta, matrices)) {
                return;
            }
            class_4588 consumer = CubeRenderer.translucent(vertexConsumers);
            // Each field entity gets a different seed, and the seed is steady between reshapes.
            class_5819 random = class_5819.method_43049(entity.method_5628() * 104729L + entity.field_6012 / 2);
            // A local point one block above the origin; each arc starts within 0.2 of it
            // horizontally and 0.3 vertically.
            class_243 chest = new class_243(0.0, 1.0, 0.0);
            // Four arcs per frame. Each tip lies at a random angle, at a horizontal distance
            // growing with growth from 0.8*growth, and at a height from 0.1 upward.
            for (int i = 0; i < 4; i++) {
                double angle = random.method_43058() * 6.2831855F;
                double r = (0.8 + random.method_43058() * 2.2) * growth;
                class_243 tip = new class_243(Math.cos(angle) * r, 0.1 + random.method_43058() * 1.6,
                        Math.sin(angle) * r);
                // Every arc starts near chest height.
                class_243 from = chest.method_1031((random.method_43058() - 0.5) * 0.4,
                        (random.method_43058() - 0.5) * 0.6, (random.method_43058() - 0.5) * 0.4);
                drawBolt(consumer, matrices, zigzag(from, tip, random, 0.25F), 0.55F, 0.9F);
            }
            matrices.method_22909();
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }

        @Override
        public class_2960 method_3931(ElectricFieldEntity entity) {
            return class_1059.field_5275;
        }
    }
}
