/*
 * Renders the orb in two passes: first, only while the entity reports ORBITING and has an owner, a
 * trail of ARC_SEGMENTS voxels placed at earlier angles along the orbit; then the orb itself as
 * three nested cubes scaled by the form progress. Trail positions are worked out in world space
 * from the orbit centre, then turned into offsets from the orb's interpolated position, because
 * drawing happens relative to the entity. Each transform is pushed and popped around its cubes, so
 * the stack is unchanged when the superclass render runs.
 */
package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.WaterOrbEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Draws the water orb: a spinning, wobbling cluster of water voxels that grows in as it forms and,
 * while orbiting its owner, trails a fading arc behind it.
 */
@Environment(EnvType.CLIENT)
public class WaterOrbRenderer extends class_897<WaterOrbEntity> {

    /**
     * Packed as 0xRRGGBB with an empty top byte; every use ORs an alpha into bits 24 to 31.
     */
    private static final int WATER = 0x3f76e4;
    /** Number of voxels in the trailing arc. */
    private static final int ARC_SEGMENTS = 11;
    /** Angle, in radians, covered by the trailing arc behind the orb. */
    private static final float ARC_SPAN = 1.9268435F;

    public WaterOrbRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.field_4673 = 0.2F;
    }

    @Override
    public void method_3936(WaterOrbEntity entity, float yaw, float tickDelta, class_4587 poses,
                            class_4597 buffer, int light) {
        float form = entity.getFormProgress(tickDelta);
        // At or below 0.01 form progress the method returns before anything is drawn, including
        // the superclass render call at the end.
        if (form <= 0.01F) return;
        class_1058 sprite = CubeRenderer.sprite(class_2246.field_10382.method_9564());
        class_4588 translucent = CubeRenderer.translucent(buffer);
        float ageF = entity.field_6012 + tickDelta;
        class_1297 owner = entity.getOwner();

        // the trailing arc is only drawn while orbiting the owner
        if (entity.getState() == WaterOrbEntity.ORBITING && owner != null) {
            class_243 ownerAt = new class_243(
                class_3532.method_16436(tickDelta, owner.field_6014, owner.method_23317()),
                class_3532.method_16436(tickDelta, owner.field_6036, owner.method_23318()),
                class_3532.method_16436(tickDelta, owner.field_5969, owner.method_23321()));
            class_243 pivotWorld = WaterOrbEntity.orbitCenter(ownerAt);
            // The orb's own position is interpolated the same way as the owner's, so subtracting
            // it later yields offsets in the frame the pose stack is drawing in.
            class_243 originWorld = new class_243(
                class_3532.method_16436(tickDelta, entity.field_6014, entity.method_23317()),
                class_3532.method_16436(tickDelta, entity.field_6036, entity.method_23318()),
                class_3532.method_16436(tickDelta, entity.field_5969, entity.method_23321()));

            // each voxel sits further back along the orbit and fades out
            float head = entity.orbitAngle(tickDelta);
            for (int i = 1; i <= ARC_SEGMENTS; i++) {
                // Voxel i sits ARC_SPAN * i / ARC_SEGMENTS radians behind the head angle: about
                // 0.175 rad back for i = 1 and the full 1.927 rad for i = 11. Starting at 1 keeps
                // the first trail voxel from overlapping the orb.
                float a = head - ARC_SPAN * i / ARC_SEGMENTS;
                class_243 at = pivotWorld.method_1031(Math.cos(a) * WaterOrbEntity.RADIUS,
                    WaterOrbEntity.wave(a, ageF), Math.sin(a) * WaterOrbEntity.RADIUS);
                class_243 local = at.method_1020(originWorld);
                // Dividing by ARC_SEGMENTS + 1 keeps fade above zero: it runs from 11/12 at i = 1
                // to 1/12 at i = 11, so size goes from about 0.124 to 0.066 and alpha from 171 to
                // 79.
                float fade = 1f - i / (float) (ARC_SEGMENTS + 1);
                float size = 0.06F + 0.07F * fade;
                int alpha = Math.round(70 + 110 * fade);
                poses.method_22903();
                poses.method_22904(local.field_1352, local.field_1351, local.field_1350);
                // A vertical-axis rotation of -a turns the voxel's long z side, 1.6 times its base
                // size, onto the orbit tangent (-sin a, 0, cos a).
                poses.method_22907(class_7833.field_40716.rotation(-a));
                CubeRenderer.cube(
                    translucent, poses.method_23760(), sprite, light,
                    -size, -size * 0.8F, -size * 1.6F, size, size * 0.8F, size * 1.6F,
                    alpha << 24 | WATER);
                poses.method_22909();
            }
        }

        // the orb itself: a bright core, a water shell and a tilted band, spinning
        poses.method_22903();
        float scale = 1.0F + 0.08F * class_3532.method_15374(ageF * 0.7F);
        // scale swings between 0.92 and 1.08; x and z are multiplied by it and y divided, so at
        // 1.08 the orb is 1.08·form wide and about 0.93·form tall.
        poses.method_22905(form * scale, form / scale, form * scale);
        // Both spins grow with ageF, 9 degrees per tick about the vertical axis and 6 about x.
        poses.method_22907(class_7833.field_40716.rotationDegrees(9.0F * ageF));
        poses.method_22907(class_7833.field_40714.rotationDegrees(6.0F * ageF));
        CubeRenderer.cube(
            translucent, poses.method_23760(), sprite, light,
            -0.13F, -0.13F, -0.13F, 0.13F, 0.13F, 0.13F,
            0xD0BFE3FF);
        CubeRenderer.cube(
            translucent, poses.method_23760(), sprite, light,
            -0.24F, -0.24F, -0.24F, 0.24F, 0.24F, 0.24F,
            0xA0 << 24 | WATER);
        // The extra 45 degree tilt comes after the core and shell are drawn, so it only tilts the
        // flattened band.
        poses.method_22907(class_7833.field_40718.rotationDegrees(45.0F));
        CubeRenderer.cube(
            translucent, poses.method_23760(), sprite, light,
            -0.29F, -0.20F, -0.20F, 0.29F, 0.20F, 0.20F,
            0x60 << 24 | WATER);
        poses.method_22909();

        // Called after the final pop, so the superclass gets the stack exactly as it was passed
        // in.
        super.method_3936(entity, yaw, tickDelta, poses, buffer, light);
    }

    @Override
    public class_2960 method_3931(WaterOrbEntity entity) {
        return class_1059.field_5275;
    }
}
