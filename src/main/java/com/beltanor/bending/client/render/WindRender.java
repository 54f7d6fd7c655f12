package com.beltanor.bending.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_2246;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7833;

/**
 * Shared helpers for drawing wind out of {@link CubeRenderer} voxels.
 */
@Environment(EnvType.CLIENT)
public final class WindRender {

    public static final int AIR = 0xF4F8FC;

    private WindRender() {
    }

    /** The sprite used for wind voxels. */
    public static class_1058 sprite() {
        return CubeRenderer.sprite(class_2246.field_10491.method_9564());
    }

    /**
     * Draws a horizontal arc of voxels of the given radius, from {@code start} over {@code span}
     * radians, thinning and fading out towards its end.
     */
    public static void arc(class_4588 consumer, class_4587 poses, class_1058 sprite, int light,
                           float radius, float start, float span, int segments, float thickness, int alpha) {
        // With segments of 0 the step is infinite, but the loop body never runs.
        float step = span / segments;
        // This is half the length of each voxel, so a voxel spans 1.24 steps of arc and neighbours
        // overlap. For example, radius 2 and step 0.1 give a 0.248 long voxel every 0.2.
        float halfLength = radius * step * 0.62F;
        for (int i = 0; i < segments; i++) {
            float r = (float) i / segments;
            float yaw = start + step * i;
            // The last voxel has r = (segments - 1) / segments. So thickness never falls quite to
            // a quarter, and alpha never quite to a fifth.
            float scale = thickness * (1.0F - r * 0.75F);
            int voxelAlpha = Math.round(alpha * (1.0F - r * 0.8F));
            poses.method_22903();
            poses.method_46416(class_3532.method_15362(yaw) * radius, 0.0F, class_3532.method_15374(yaw) * radius);
            // This turns local x outward, so each voxel's long z side lies along the arc.
            poses.method_22907(class_7833.field_40716.rotation(-yaw));
            CubeRenderer.cube(
                consumer, poses.method_23760(), sprite, light,
                -scale * 0.5F, -scale * 0.5F, -halfLength,
                scale * 0.5F, scale * 0.5F, halfLength,
                (voxelAlpha << 24) | AIR);
            poses.method_22909();
        }
    }
}
