package com.beltanor.bending.client.render;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7833;

/**
 * Shared helpers for drawing bent water out of {@link CubeRenderer} voxels.
 */
@Environment(EnvType.CLIENT)
public final class WaterRender {

    public static final int WATER = 0x3f8fe8;
    public static final int CORE = 0xbfe6ff;

    private WaterRender() {
    }

    /** The water block's sprite. */
    public static class_1058 sprite() {
        return CubeRenderer.sprite(class_2246.field_10382.method_9564());
    }

    /**
     * Draws a rope of water between successive points: each segment is a bright inner core inside a
     * translucent water shell, oriented along the segment and shrinking from {@code from} to
     * {@code to} along the chain.
     */
    public static void chain(class_4588 translucent, class_4587 poses, class_1058 sprite, int light,
                             List<class_243> points, float from, float to, int alpha) {
        // An empty or single-point list gives last of -1 or 0, and nothing is drawn.
        int last = points.size() - 1;
        for (int i = 0; i < last; i++) {
            class_243 start = points.get(i);
            class_243 end = points.get(i + 1);
            class_243 delta = end.method_1020(start);
            double length = delta.method_1033();
            if (length < 1.0E-04) {
                continue; // coincident points: nothing to draw
            }
            // This runs 0 at the first segment and 1 at the last. Math.max keeps a two-point chain
            // from dividing by zero.
            float progress = i / (float) Math.max(1, last - 1);
            float width = class_3532.method_16439(progress, from, to);
            // This is the segment's heading in degrees. With the -90 offset and the negated turn
            // below, local +z runs along the segment horizontally.
            float yaw = (float) (class_3532.method_15349(delta.field_1350, delta.field_1352) * 57.2957763671875) - 90.0F;
            // The clamp keeps asin from returning NaN when rounding pushes the ratio just past ±1.
            float pitch = (float) -(Math.asin(class_3532.method_15350(delta.field_1351 / length, -1.0, 1.0))
                    * 57.2957763671875);
            poses.method_22903();
            poses.method_22904(start.field_1352, start.field_1351, start.field_1350);
            poses.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
            poses.method_22907(class_7833.field_40714.rotationDegrees(pitch));
            float drawnLength = (float) length * 1.15F; // overlap slightly so segments join
            CubeRenderer.cube(
                translucent, poses.method_23760(), sprite, light,
                -width * 0.45F, -width * 0.45F, 0.0F, width * 0.45F, width * 0.45F, drawnLength,
                Math.min(0xFF, alpha + 50) << 24 | CORE);
            CubeRenderer.cube(
                translucent, poses.method_23760(), sprite, light,
                -width, -width, -width * 0.2F, width, width, drawnLength + width * 0.2F,
                alpha << 24 | WATER);
            poses.method_22909();
        }
    }

}
