// Stand-in for Minecraft's BillboardParticle (class_3940): a particle drawn as one square that always faces the camera.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class class_3940 extends class_703 {
    protected float field_17867; // scale: half the square's side, in blocks

    protected class_3940(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
        this.field_17867 = 0.1f + field_3840.method_43057() * 0.1f;
    }

    protected class_3940(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        super(world, x, y, z, vx, vy, vz);
        this.field_17867 = 0.1f + field_3840.method_43057() * 0.1f;
    }

    /** getSize: half the square's side this frame. */
    public float method_18132(float tickDelta) {
        return field_17867;
    }

    protected abstract float minU();

    protected abstract float maxU();

    protected abstract float minV();

    protected abstract float maxV();

    /**
     * buildGeometry: four vertices of a square centred on the interpolated position, relative to the camera, turned
     * to face it and rolled by the interpolated angle.
     */
    @Override
    public void method_3074(class_4588 consumer, class_4184 camera, float tickDelta) {
        class_243 eye = camera.getPos();
        float x = (float) (field_3858 + (field_3874 - field_3858) * tickDelta - eye.field_1352);
        float y = (float) (field_3838 + (field_3854 - field_3838) * tickDelta - eye.field_1351);
        float z = (float) (field_3856 + (field_3871 - field_3856) * tickDelta - eye.field_1350);
        float roll = field_3857 + (field_3839 - field_3857) * tickDelta;
        // A square in the XY plane facing +Z, turned so it faces back along the camera's look.
        Quaternionf facing = new Quaternionf()
                .rotateY((float) Math.toRadians(180.0 - camera.method_19330()))
                .rotateX((float) Math.toRadians(-camera.method_19329()))
                .rotateZ(roll);
        float size = method_18132(tickDelta);
        int light = method_3068(tickDelta);
        corner(consumer, facing, x, y, z, 1, -1, size, maxU(), maxV(), light);
        corner(consumer, facing, x, y, z, 1, 1, size, maxU(), minV(), light);
        corner(consumer, facing, x, y, z, -1, 1, size, minU(), minV(), light);
        corner(consumer, facing, x, y, z, -1, -1, size, minU(), maxV(), light);
    }

    private void corner(class_4588 consumer, Quaternionf facing, float x, float y, float z, float cx, float cy, float size,
            float u, float v, int light) {
        Vector3f p = facing.transform(new Vector3f(cx, cy, 0)).mul(size).add(x, y, z);
        consumer.method_22912(p.x, p.y, p.z)
                .method_22913(u, v)
                .method_22915(field_3861, field_3842, field_3859, field_3841)
                .method_60803(light);
    }
}
