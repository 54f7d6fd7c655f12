package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.AirBallEntity;
import com.beltanor.bending.entity.AirBlastEntity;
import com.beltanor.bending.entity.AirShieldEntity;
import com.beltanor.bending.entity.FollowerEntity;
import com.beltanor.bending.entity.TornadoEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Renderers for the Air Blast, Air Shield, Air Ball and Tornado entities. The shield and the ball follow
 * their owner, so they are drawn offset from the entity to the owner's position.
 */
@Environment(EnvType.CLIENT)
public final class AirRenderers {
    /** Vertical offset of the Air Ball's centre. */
    public static final float CENTER_Y = 0.02f;

    private AirRenderers() {
    }

    /**
     * Pushes a pose translated from the entity's interpolated position to its owner's, so an entity can
     * draw around its owner instead of at its own position. Returns false, pushing nothing, when there is
     * no owner; callers then draw nothing.
     */
    static boolean pushOwner(FollowerEntity entity, float tickDelta, class_4587 matrices) {
        class_1297 owner = entity.getOwner();
        if (owner == null) {
            return false;
        }
        class_243 ownerPos = new class_243(
                class_3532.method_16436(tickDelta, owner.field_6014, owner.method_23317()),
                class_3532.method_16436(tickDelta, owner.field_6036, owner.method_23318()),
                class_3532.method_16436(tickDelta, owner.field_5969, owner.method_23321()));
        class_243 pos = new class_243(
                class_3532.method_16436(tickDelta, entity.field_6014, entity.method_23317()),
                class_3532.method_16436(tickDelta, entity.field_6036, entity.method_23318()),
                class_3532.method_16436(tickDelta, entity.field_5969, entity.method_23321()));
        // Both positions are interpolated with the same tickDelta, so the offset stays smooth
        // between ticks.
        class_243 offset = ownerPos.method_1020(pos);
        // Pushed only on success. Every caller that gets true must pop this exactly once after
        // drawing.
        matrices.method_22903();
        matrices.method_22904(offset.field_1352, offset.field_1351, offset.field_1350);
        return true;
    }

    /**
     * The Air Blast: a few spinning wind rings around a small hazy core, aligned with the flight direction
     * and growing in over the first ticks.
     */
    @Environment(EnvType.CLIENT)
    public static class Blast extends class_897<AirBlastEntity> {
        public Blast(class_5617.class_5618 context) {
            super(context);
        }

        @Override
        public void method_3936(AirBlastEntity entity, float yaw, float tickDelta, class_4587 matrices,
                                class_4597 vertexConsumers, int light) {
            class_1058 sprite = WindRender.sprite();
            class_4588 buffer = CubeRenderer.translucent(vertexConsumers);
            float time = entity.field_6012 + tickDelta;
            // 0.3 scale until tick 0.9, then it ramps up to full size from tick 3.
            float grow = class_3532.method_15363(time / 3f, 0.3f, 1f);
            matrices.method_22903();
            matrices.method_22904(0, 0.15, 0);
            // parallel the flight direction
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));
            // The order matters: pitch is applied in the frame that yaw has already turned.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(entity.method_36455() + 90f));
            matrices.method_22905(grow, grow, grow);
            // three rings, each further back, wider, thinner and fainter, at different phases
            for (int i = 0; i < 3; i++) {
                matrices.method_22903();
                // Ring i sits 0.28 × i further back. Radius is 0.22, 0.34, 0.46, width is 0.09,
                // 0.075, 0.06, and the last value is 170, 130, 90.
                matrices.method_46416(0, -0.28f * i, 0);
                // A phase step of 2.1 per ring keeps the rings out of step with each other.
                matrices.method_22907(class_7833.field_40716.rotation(time * 0.9f + i * 2.1f));
                float radius = 0.22f + i * 0.12f;
                // 4.3982296 equals 1.4π.
                WindRender.arc(buffer, matrices, sprite, light, radius, 0f, 4.3982296f, 12, 0.09f - i * 0.015f, 170 - i * 40);
                matrices.method_22909();
            }
            // a small hazy core
            CubeRenderer.cube(buffer, matrices.method_23760(), sprite, light, -0.1f, -0.1f, -0.1f, 0.1f, 0.1f, 0.1f, 0x90F4F8FC);
            // Pops the pose pushed above before the superclass draws, so the stack is returned as
            // received.
            matrices.method_22909();
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }

        @Override
        public class_2960 method_3931(AirBlastEntity entity) {
            return class_1059.field_5275;
        }
    }

    /**
     * The Air Shield: a sphere of crossing, slowly turning wind arcs around the owner, scaled by its growth.
     */
    @Environment(EnvType.CLIENT)
    public static class Shield extends class_897<AirShieldEntity> {
        public Shield(class_5617.class_5618 context) {
            super(context);
        }

        @Override
        public boolean method_3933(AirShieldEntity entity, class_4604 frustum, double x, double y, double z) {
            return true;
        }

        @Override
        public void method_3936(AirShieldEntity entity, float yaw, float tickDelta, class_4587 matrices,
                                class_4597 vertexConsumers, int light) {
            // Growth is tested first and short-circuits, so pushOwner is never reached when growth
            // is tiny. Nothing is pushed in that case, which keeps the early return balanced.
            float growth = entity.getGrowth(tickDelta);
            // nothing to draw while not grown in or without an owner
            if (growth <= 0.01f || !AirRenderers.pushOwner(entity, tickDelta, matrices)) {
                return;
            }
            class_1058 sprite = WindRender.sprite();
            class_4588 buffer = CubeRenderer.translucent(vertexConsumers);
            float time = entity.field_6012 + tickDelta;
            // For example, 1.15 at half growth.
            float radius = 2.3f * growth;
            // Applied after pushOwner, so the lift of 1.0 is relative to the owner.
            matrices.method_22904(0, 1.0, 0);
            // each ring: {tilt in degrees, spin rate}
            float[][] rings = {{0f, 1f}, {55f, -1.3f}, {-55f, 1.15f}, {90f, -0.9f}, {25f, 1.6f}};
            for (int i = 0; i < rings.length; i++) {
                matrices.method_22903();
                // A base turn of i × 37° plus 3° per tick spreads the five rings around the owner.
                // Each then tilts by its own angle and spins at 0.35 × its rate, with negative
                // rates turning the other way.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(i * 37f + time * 3f));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(rings[i][0]));
                matrices.method_22907(class_7833.field_40716.rotation(time * 0.35f * rings[i][1]));
                // a long arc and a shorter, slightly smaller one opposite it
                WindRender.arc(buffer, matrices, sprite, light, radius, 0f, 2.8274333f, 16,
                        0.08f, 110);
                // The literals are 0.9π for the long arc and π and 0.6π here; keep that form when
                // retuning.
                WindRender.arc(buffer, matrices, sprite, light, radius * 0.97f, 3.1415927f, 1.8849558f, 10,
                        0.06f, 80);
                matrices.method_22909();
            }
            // Pops the pose from pushOwner. The ring loop balances its own pushes.
            matrices.method_22909();
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }

        @Override
        public class_2960 method_3931(AirShieldEntity entity) {
            return class_1059.field_5275;
        }
    }

    /**
     * The Air Ball: two translucent, fully lit cubes tumbling out of phase around the owner, scaled by its
     * growth.
     */
    @Environment(EnvType.CLIENT)
    public static class Ball extends class_897<AirBallEntity> {
        private static final int DARK = 0x6FBFFF;
        private static final int LIGHT = 0xCFEEFF;

        public Ball(class_5617.class_5618 context) {
            super(context);
            this.field_4673 = 0.5f;
        }

        @Override
        public boolean method_3933(AirBallEntity entity, class_4604 frustum, double x, double y, double z) {
            return true;
        }

        @Override
        public void method_3936(AirBallEntity entity, float yaw, float tickDelta, class_4587 matrices,
                                class_4597 vertexConsumers, int light) {
            float growth = entity.getGrowth(tickDelta);
            // nothing to draw while not grown in or without an owner
            if (growth <= 0.01f || !AirRenderers.pushOwner(entity, tickDelta, matrices)) {
                return;
            }
            class_1058 sprite = WindRender.sprite();
            class_4588 buffer = CubeRenderer.translucent(vertexConsumers);
            // Both cubes use this full light value instead of the world light.
            int full = 0xF000F0;
            float time = entity.field_6012 + tickDelta;
            // Cube half-extent is 0.38 × growth, so the edge is 0.76 at full growth.
            float size = 0.38f * growth;
            matrices.method_46416(0, CENTER_Y, 0);
            // two cubes of the same size, tumbling with different phases
            drawCube(buffer, matrices, sprite, full, time, size, 0f, 0x80000000 | DARK);
            // Seed 7.3 shifts every sway phase, so the two cubes never tumble in step.
            drawCube(buffer, matrices, sprite, full, time, size, 7.3f, 0x68000000 | LIGHT);
            // Matches the push made by pushOwner.
            matrices.method_22909();
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }

        /** One cube tumbling under three decorrelated angle-drifts. */
        private static void drawCube(class_4588 buffer, class_4587 matrices, class_1058 sprite, int full,
                                     float time, float size, float seed, int argb) {
            matrices.method_22903();
            matrices.method_22907(class_7833.field_40716.rotation(spin(time, seed, 0.21f, 0.13f)));
            // The seed offsets of 3.1 and 5.7 and the differing rates keep the three axes from
            // moving together.
            matrices.method_22907(class_7833.field_40714.rotation(spin(time, seed + 3.1f, 0.17f, 0.11f)));
            matrices.method_22907(class_7833.field_40718.rotation(spin(time, seed + 5.7f, 0.19f, 0.07f)));
            CubeRenderer.cube(buffer, matrices.method_23760(), sprite, full,
                    -size, -size, -size, size, size, size, argb);
            matrices.method_22909();
        }

        /** Linear drift plus two interfering sways. */
        private static float spin(float time, float seed, float drift, float wobble) {
            // Drift grows without bound over time. The sways have amplitudes 1.6 and 0.7, with the
            // second running at 2.7 times the rate.
            return time * drift
                    + class_3532.method_15374(time * wobble + seed) * 1.6f
                    + class_3532.method_15374(time * wobble * 2.7f + seed * 1.9f) * 0.7f;
        }

        @Override
        public class_2960 method_3931(AirBallEntity entity) {
            return class_1059.field_5275;
        }
    }

    /**
     * The Tornado: a swaying column of stacked, alternately rotating cube levels that widen toward the top,
     * each circled by wind arcs, with a cluster of cubes at its crown, debris cubes orbiting its body and a
     * swirl at its base.
     */
    @Environment(EnvType.CLIENT)
    public static class Tornado extends class_897<TornadoEntity> {
        private static final int LEVELS = 4;
        // base colours, alpha is added where they are used
        private static final int OUTER = 0xE8F6FF;
        private static final int INNER = 0xFFFFFF;
        private static final int DEBRIS = 0xC8BFAA;

        public Tornado(class_5617.class_5618 context) {
            super(context);
            this.field_4673 = 0.45f;
        }

        @Override
        public void method_3936(TornadoEntity entity, float yaw, float tickDelta, class_4587 matrices,
                                class_4597 vertexConsumers, int light) {
            float growth = entity.getGrowth(tickDelta);
            if (growth > 0.01f) {
                class_1058 sprite = WindRender.sprite();
                class_4588 buffer = CubeRenderer.translucent(vertexConsumers);
                float time = entity.field_6012 + tickDelta;
                // At full growth the column is 2.2 tall.
                float height = TornadoEntity.HEIGHT * growth;
                // where the top level ends, for the crown
                float topY = 0f, topX = 0f, topZ = 0f;
                // the column stands up from the entity's own position
                for (int i = 0; i < LEVELS; i++) {
                    // t is 0, 1/3, 2/3 and 1 across the four levels. LEVELS must stay above 1, or
                    // this divides by zero.
                    float t = i / (float) (LEVELS - 1);
                    // Half-size runs from 0.16 to 0.42 × growth. y runs from 0.12 to 0.9 of
                    // height, i.e. 0.264 to 1.98 at full growth.
                    float size = (0.16f + t * 0.26f) * growth;           // wider above - the funnel shape
                    float y = (0.12f + t * 0.78f) * height;
                    // levels lean progressively apart in slow waves, so the column sways and corkscrews
                    float sway = 0.14f * t;
                    float ox = class_3532.method_15374(time * 0.25f + i * 1.7f) * sway;
                    float oz = class_3532.method_15362(time * 0.22f + i * 1.3f) * sway;
                    // Alternate levels spin in opposite directions, and higher ones spin slower,
                    // with the rate falling from 0.55 to 0.40.
                    float spin = time * (0.55f - t * 0.15f) * ((i % 2 == 0) ? 1 : -1) + i * 0.8f;
                    // each level breathes, squashing while keeping its volume
                    float squash = 1f + 0.14f * class_3532.method_15374(time * 0.45f + i * 1.1f);
                    matrices.method_22903();
                    matrices.method_46416(ox, y, oz);
                    // This inner push limits the arc rotation to the arcs, so the cubes get only
                    // the translation plus their own spin and tilt.
                    matrices.method_22903();
                    // wind arcs around each level, alternating direction
                    matrices.method_22907(class_7833.field_40716.rotation(time * 0.9f * ((i % 2 == 0) ? 1 : -1) + i));
                    WindRender.arc(buffer, matrices, sprite, light, size * 1.55f, 0f, 2.5132742f, 8,
                            0.035f, 150);
                    WindRender.arc(buffer, matrices, sprite, light, size * 1.4f, 3.1415927f, 1.8849558f, 6,
                            0.030f, 110);
                    matrices.method_22909();
                    matrices.method_22907(class_7833.field_40716.rotation(spin));
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15374(time * 0.3f + i) * 10f));
                    // x and z scale by 1/√squash and y by squash, so the product is 1 and the
                    // volume is kept.
                    matrices.method_22905(1f / class_3532.method_15355(squash),
                            squash, 1f / class_3532.method_15355(squash));
                    // All three cubes of the level share this pose entry.
                    class_4587.class_4665 entry = matrices.method_23760();
                    float h = size * 0.7f;
                    // inner core, outer body, and a thin cap at the top of the level
                    CubeRenderer.cube(buffer, entry, sprite, light, -size * 0.55f, -h * 0.55f, -size * 0.55f,
                            size * 0.55f, h * 0.55f, size * 0.55f, 0x90000000 | INNER);
                    CubeRenderer.cube(buffer, entry, sprite, light, -size, -h, -size, size, h, size, 0x60000000 | OUTER);
                    CubeRenderer.cube(buffer, entry, sprite, light, -size * 1.04f, h * 0.85f, -size * 1.04f,
                            size * 1.04f, h * 1.02f, size * 1.04f, 0x70000000 | INNER);
                    matrices.method_22909();
                    // Only the last level sets the crown position. topY uses the unsquashed size.
                    if (i == LEVELS - 1) {
                        topY = y + size * 0.8f;
                        topX = ox;
                        topZ = oz;
                    }
                }
                // the crown: three bobbing cubes around the top, slowly turning
                matrices.method_22903();
                matrices.method_46416(topX, topY, topZ);
                matrices.method_22907(class_7833.field_40716.rotation(time * 0.15f));
                for (int k = 0; k < 3; k++) {
                    // The three cubes sit 120° apart. Half-sizes are 0.16, 0.20 and 0.24 × growth,
                    // and each is flattened to 0.6 of that in height.
                    float a = k * (float) (Math.PI * 2) / 3f;
                    float r = 0.22f * growth;
                    float s = (0.16f + 0.04f * k) * growth;
                    float bob = class_3532.method_15374(time * 0.3f + k) * 0.04f;
                    float cx = class_3532.method_15362(a) * r, cz = class_3532.method_15374(a) * r;
                    CubeRenderer.cube(buffer, matrices.method_23760(), sprite, light, cx - s, bob - s * 0.6f, cz - s,
                            cx + s, bob + s * 0.6f, cz + s, 0x80000000 | INNER);
                }
                matrices.method_22909();
                // debris: small tumbling cubes orbiting the column at different heights, bobbing up and down
                for (int i = 0; i < 4; i++) {
                    // The four cubes start 90° apart, and each orbits a little faster (0.35 to
                    // 0.50 per tick) and wider (0.45 to 0.84 × growth) than the one before.
                    float angle = time * (0.35f + i * 0.05f) + i * (float) (Math.PI * 2) / 4f;
                    float r = (0.45f + i * 0.13f) * growth;
                    float y = (0.25f + i * 0.42f + class_3532.method_15374(time * 0.2f + i) * 0.15f) * growth;
                    // Half-size alternates between 0.05 and 0.065 × growth.
                    float s = (0.05f + 0.015f * (i % 2)) * growth;
                    matrices.method_22903();
                    matrices.method_46416(class_3532.method_15362(angle) * r, y,
                            class_3532.method_15374(angle) * r);
                    matrices.method_22907(class_7833.field_40716.rotation(time * 0.8f + i));
                    matrices.method_22907(class_7833.field_40714.rotation(time * 0.6f + i));
                    CubeRenderer.cube(buffer, matrices.method_23760(), sprite, light, -s, -s, -s, s, s, s, 0xC0000000 | DEBRIS);
                    matrices.method_22909();
                }
                // a swirl at the base of the column
                matrices.method_22903();
                matrices.method_22907(class_7833.field_40716.rotation(time * 0.7f));
                WindRender.arc(buffer, matrices, sprite, light, 0.55f * growth, 0f, 4.3982296f, 10,
                        0.05f, 120);
                matrices.method_22909();
            }
            // Called whether or not anything was drawn, with no pose left pushed here.
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }

        @Override
        public class_2960 method_3931(TornadoEntity entity) {
            return class_1059.field_5275;
        }
    }
}
