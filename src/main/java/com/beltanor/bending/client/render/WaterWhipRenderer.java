/*
 * Rebuilds the whip every frame as SEGMENTS + 1 points on a quadratic Bezier from a hand point
 * near the owner's eye to the whip's interpolated head, bends them with two travelling waves and
 * passes them to WaterRender.chain, then draws a spinning blob at the head. Points are stored
 * relative to the head, because drawing happens relative to the entity. Sizes scale with the
 * growth value, and the wave amplitude rises while a lash is in progress.
 */
package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.WaterWhipEntity;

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
 * Draws the water whip as a rope of water curving from the owner's hand to the whip's head, with
 * waves running along it that grow stronger while lashing, and a spinning blob at the head.
 */
@Environment(EnvType.CLIENT)
public class WaterWhipRenderer extends class_897<WaterWhipEntity> {

    /**
     * 22 segments give 23 points; WaterRender.chain draws one piece per consecutive pair.
     */
    private static final int SEGMENTS = 22;

    public WaterWhipRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.field_4673 = 0.0F;
    }

    @Override
    public boolean method_3933(WaterWhipEntity entity, class_4604 frustum, double x, double y, double z) {
        return true; // the rope reaches back to the owner, far beyond the entity's bounding box
    }

    @Override
    public void method_3936(WaterWhipEntity entity, float yaw, float tickDelta, class_4587 poses,
                            class_4597 buffer, int light) {
        class_1297 owner = entity.getOwner();
        float g = entity.getGrowth(tickDelta);
        // With no owner there is no hand to anchor the rope, so the method returns before drawing
        // anything, superclass render included.
        if (owner == null || g <= 0.01F) return;

        class_243 head = new class_243(
            class_3532.method_16436(tickDelta, entity.field_6014, entity.method_23317()),
            class_3532.method_16436(tickDelta, entity.field_6036, entity.method_23318()),
            class_3532.method_16436(tickDelta, entity.field_5969, entity.method_23321()));
        class_243 casterEye = owner.method_5836(tickDelta);
        class_243 look = owner.method_5828(tickDelta);
        double ownerYaw = Math.toRadians(class_3532.method_17821(tickDelta, owner.field_5982, owner.method_36454()));
        // Horizontal and perpendicular to the owner's interpolated yaw; at yaw 0 it is (-1, 0, 0).
        class_243 right = new class_243(-Math.cos(ownerYaw), 0.0, -Math.sin(ownerYaw));

        // the hand: a little in front of the eye, to the right and below it
        class_243 hand = casterEye.method_1019(look.method_1021(0.45)).method_1019(right.method_1021(0.38))
                .method_1031(0.0, -0.45, 0.0);
        double distance = hand.method_1022(head);
        // The control point lies 0.65 of the hand-to-head distance out along the look direction,
        // so the rope leaves the hand pointing where the owner looks and then bends towards the
        // head; a head 4 blocks away puts it 2.6 blocks out.
        class_243 control = hand.method_1019(look.method_1021(distance * 0.65));

        class_243 side = look.method_1036(new class_243(0.0, 1.0, 0.0));
        // Looking straight up or down makes look × up almost zero, and normalising it would give
        // no usable direction.
        if (side.method_1027() < 0.0001) side = right; // looking straight up or down
        side = side.method_1029();
        // side and bow are both perpendicular to look, giving two separate directions across the
        // rope for the two waves.
        class_243 bow = side.method_1036(look).method_1029();

        float ageF = entity.field_6012 + tickDelta;
        float lashProgress = entity.lashProgress(tickDelta);
        // A negative lash progress means no lash: amplitude stays at 0.18, and during a lash it
        // peaks at 0.53 when progress is 0.5.
        double amplitude = 0.18 + (lashProgress >= 0.0F ? Math.sin(lashProgress * Math.PI) * 0.35 : 0.0);

        List<class_243> points = new ArrayList<>(SEGMENTS + 1);
        for (int i = 0; i <= SEGMENTS; i++) {
            double sr = i / (double) SEGMENTS;
            double u = 1.0 - sr;
            // quadratic Bezier from the hand through the control point to the head
            class_243 p = hand.method_1021(u * u)
                .method_1019(control.method_1021(2.0 * u * sr))
                .method_1019(head.method_1021(sr * sr));
            // the waves vanish at both ends
            double envelope = Math.sin(sr * Math.PI);
            // Subtracting ageF from the phase moves the crests along the rope from hand to head;
            // the bow wave uses a different wavelength and speed at 0.6 of the amplitude.
            double wave = Math.sin(sr * 9.0 - ageF * 0.55) * amplitude * envelope;
            double bowWave = Math.cos(sr * 7.0 - ageF * 0.4) * amplitude * 0.6 * envelope;
            p = p.method_1019(side.method_1021(wave)).method_1019(bow.method_1021(bowWave));
            // Subtracting the head gives 0 for the last point, where the blob is drawn.
            points.add(p.method_1020(head));
        }

        class_1058 sprite = WaterRender.sprite();
        class_4588 translucent = CubeRenderer.translucent(buffer);
        // Thickness narrows from 0.11·g at the hand to 0.05·g at the head.
        WaterRender.chain(translucent, poses, sprite, light, points, 0.11F * g, 0.05F * g, 150);

        // The blob's half-size pulses by 15% either way around 0.17·g.
        float tip = 0.17F * g * (1.0F + 0.15F * class_3532.method_15374(ageF * 0.8F));
        poses.method_22903();
        poses.method_22907(class_7833.field_40716.rotationDegrees(ageF * 12.0F));
        // The core cube is half the shell's size, so it sits inside it.
        CubeRenderer.cube(
            translucent, poses.method_23760(), sprite, light,
            -tip * 0.5F, -tip * 0.5F, -tip * 0.5F, tip * 0.5F, tip * 0.5F, tip * 0.5F,
            0xD0 << 24 | WaterRender.CORE);
        CubeRenderer.cube(
            translucent, poses.method_23760(), sprite, light,
            -tip, -tip, -tip, tip, tip, tip,
            0x9A << 24 | WaterRender.WATER);
        poses.method_22909();

        // Called after the pop, so the superclass gets the stack as it was passed in.
        super.method_3936(entity, yaw, tickDelta, poses, buffer, light);
    }

    @Override
    public class_2960 method_3931(WaterWhipEntity entity) {
        return class_1059.field_5275;
    }
}
