package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.WaterOctopusEntity;

import java.util.ArrayList;
import java.util.List;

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
 * Draws the water octopus around its owner: a crown of sixteen water voxels circling the waist and
 * eight swaying arms, one of which can lash out towards the current strike target.
 */
@Environment(EnvType.CLIENT)
public class WaterOctopusRenderer extends class_897<WaterOctopusEntity> {

    /**
     * Each arm is a chain of SEGMENTS + 1 points, so it is drawn as 14 pieces.
     */
    private static final int SEGMENTS = 14;
    /** Radius of the crown and of the arm roots around the owner. */
    private static final double BASE_RADIUS = 0.45;
    /** Height of the crown and of the arm roots above the owner's feet. */
    private static final double WAIST = 0.9;

    public WaterOctopusRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.field_4673 = 1.2F;
    }

    @Override
    public boolean method_3933(WaterOctopusEntity entity, class_4604 frustum, double x, double y, double z) {
        // the arms reach far beyond the entity's own bounding box
        return true;
    }

    @Override
    public void method_3936(WaterOctopusEntity entity, float yaw, float tickDelta, class_4587 poses,
                            class_4597 buffer, int light) {
        class_1297 caster = entity.getOwner();
        float g = entity.getGrowth(tickDelta);
        // An arm needs the owner as its anchor. A growth at or below 0.01 draws nothing rather
        // than near-invisible voxels.
        if (caster == null || g <= 0.01F) return;

        class_243 casterAt = new class_243(
            class_3532.method_16436(tickDelta, caster.field_6014, caster.method_23317()),
            class_3532.method_16436(tickDelta, caster.field_6036, caster.method_23318()),
            class_3532.method_16436(tickDelta, caster.field_5969, caster.method_23321()));
        class_243 foot = new class_243(
            class_3532.method_16436(tickDelta, entity.field_6014, entity.method_23317()),
            class_3532.method_16436(tickDelta, entity.field_6036, entity.method_23318()),
            class_3532.method_16436(tickDelta, entity.field_5969, entity.method_23321()));
        // The pose stack already sits at this entity. So waist, and everything placed from it, is
        // the owner's position relative to the entity.
        class_243 waist = casterAt.method_1020(foot);

        float ageF = entity.field_6012 + tickDelta;
        double t = ageF * 0.02; // slow global orbital rotation

        float lash = entity.strikeProgress(tickDelta);
        // A negative strike progress means no strike is running. Then no target is fetched and no
        // arm straightens.
        class_1297 target = lash >= 0.0F ? entity.getStrikeTarget() : null;
        class_243 targetLocal = null;
        if (target != null) {
            // The aim point is 0.55 of the target's height above its feet, in the same
            // entity-relative space as waist.
            targetLocal = new class_243(
                class_3532.method_16436(tickDelta, target.field_6014, target.method_23317()),
                class_3532.method_16436(tickDelta, target.field_6036, target.method_23318())
                    + target.method_17682() * 0.55,
                class_3532.method_16436(tickDelta, target.field_5969, target.method_23321())).method_1020(foot);
        }

        class_1058 sprite = WaterRender.sprite();
        class_4588 translucent = CubeRenderer.translucent(buffer);

        // the crown: sixteen voxels circling the owner's waist, gently pulsing and bobbing
        poses.method_22903();
        poses.method_22904(waist.field_1352, waist.field_1351 + WAIST, waist.field_1350);
        for (int i = 0; i < 16; i++) {
            float angle = (float) (6.2831855F * i / 16.0F + t);
            poses.method_22903();
            // The ring radius swells and shrinks between 0.92 and 1.08 times BASE_RADIUS.
            double scale = 1.0 + 0.08 * Math.sin(ageF * 0.07);
            poses.method_22904(Math.cos(angle) * BASE_RADIUS * scale, Math.sin(ageF * 0.2 + i) * 0.04,
                    Math.sin(angle) * BASE_RADIUS * scale);
            // Turning by -angle points local x outward and local z along the ring. Each voxel's
            // long side (1.4 s) then follows the circle.
            poses.method_22907(class_7833.field_40716.rotation(-angle));
            float s = 0.13F * g;
            CubeRenderer.cube(
                translucent, poses.method_23760(), sprite, light,
                -s, -s * 0.7F, -s * 1.4F, s, s * 0.7F, s * 1.4F,
                0xA0 << 24 | WaterRender.WATER);
            poses.method_22909();
        }
        poses.method_22909();

        // the arms: each a chain of points rising out of the crown and curling in at the tip
        for (int arm = 0; arm < WaterOctopusEntity.ARMS; arm++) {
            double angle = arm * 6.2831855F / WaterOctopusEntity.ARMS + t;
            class_243 out = new class_243(Math.cos(angle), 0.0, Math.sin(angle));
            class_243 side = new class_243(-out.field_1350, 0.0, out.field_1352);
            class_243 root = waist.method_1019(out.method_1021(BASE_RADIUS)).method_1031(0.0, WAIST, 0.0);

            double seed = arm * 0.8;
            boolean struck = targetLocal != null && arm == entity.getStrikeArm();
            // For lash from 0 to 1, reach rises to 1 at lash 0.5 and falls back to 0, so the arm
            // shoots out and returns.
            double reach = struck ? Math.sin(lash * Math.PI) : 0.0;
            double breath = Math.sin(ageF * 0.07); // breathing of the whole body
            double phase = arm * 6.2831855F / WaterOctopusEntity.ARMS;
            // a wave travelling around the crown from arm to arm
            double pulse = Math.sin(ageF * 0.11 - phase);

            // a periodic flex, offset between the arms
            double cycle = (ageF + arm % 4 * 37) % 90.0F / 90.0;
            // Only the first quarter of each cycle flexes. For example, cycle 0.125 gives snap =
            // sin(π/2) = 1.
            double snap = cycle < 0.25 ? Math.sin(cycle / 0.25 * Math.PI) : 0.0;

            double eddy = 0.5 + 0.5 * Math.sin(ageF * 0.09 + seed * 1.7);

            List<class_243> chain = new ArrayList<>(SEGMENTS + 1);
            for (int i = 0; i <= SEGMENTS; i++) {
                double sr = i / (double) SEGMENTS;
                // This is 0 over the first 55% of the arm and rises linearly to 1 at the tip. For
                // example, sr = 0.775 gives 0.5.
                double tip = Math.max(0.0, sr - 0.55) / 0.45;
                double outward = (0.25 + sr * (1.6 - 0.12 * breath - 0.35 * snap)) * g;
                double rise = (Math.sin(sr * Math.PI * 0.85) * (1.35 + 0.18 * breath + 0.9 * snap)
                        + sr * 0.35) * g;
                double sway = Math.sin(ageF * 0.17 + seed + sr * 4.0) * 0.28 * sr;
                double bob = Math.sin(ageF * 0.13 + seed * 1.3 + sr * 3.0) * 0.14 * sr
                        + pulse * 0.32 * Math.pow(sr, 1.5);
                double curlIn = tip * tip * eddy * 0.9;
                class_243 rest = root.method_1019(out.method_1021(outward - curlIn))
                        .method_1031(0.0, rise + bob - curlIn * 0.6, 0.0)
                        .method_1019(side.method_1021(sway + Math.sin(ageF * 0.05 + seed) * tip * 0.25));
                if (struck) {
                    // the striking arm straightens towards the target
                    class_243 line = root.method_35590(targetLocal, sr);
                    // With reach 1 the point lies on the straight line from root to target. With
                    // reach 0 it keeps its resting pose.
                    rest = rest.method_35590(line, reach);
                }
                chain.add(rest);
            }

            float thick0 = 0.17F * g;
            float thickT = 0.04F * g;
            // The striking arm is drawn more opaque than the resting ones.
            WaterRender.chain(translucent, poses, sprite, light, chain, thick0, thickT, struck ? 175 : 140);
        }

        super.method_3936(entity, yaw, tickDelta, poses, buffer, light);
    }

    /** Rendered with the block atlas. */
    @Override
    public class_2960 method_3931(WaterOctopusEntity entity) {
        return class_1059.field_5275;
    }
}
