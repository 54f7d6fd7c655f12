// Stand-in for Minecraft's Frustum (class_4604): the camera's view volume, to skip entities outside it.
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_4604 {
    private final FrustumIntersection planes;
    private double x, y, z;

    /** From the camera's rotation (view) matrix and its projection matrix; boxes are tested relative to the camera position. */
    public class_4604(Matrix4f view, Matrix4f projection) {
        this.planes = new FrustumIntersection(new Matrix4f(projection).mul(view));
    }

    /**
     * A perspective view from a position, looking along a yaw and pitch in degrees as entities use them (yaw 0
     * looks to +Z, yaw 90 to -X, positive pitch looks down).
     */
    public static class_4604 looking(double x, double y, double z, float yaw, float pitch, float fovDegrees, float aspect) {
        double yr = Math.toRadians(yaw);
        double pr = Math.toRadians(pitch);
        Vector3f dir = new Vector3f((float) (-Math.sin(yr) * Math.cos(pr)), (float) -Math.sin(pr), (float) (Math.cos(yr) * Math.cos(pr)));
        Vector3f up = Math.abs(Math.cos(pr)) < 1.0e-4 ? new Vector3f((float) -Math.sin(yr), 0, (float) Math.cos(yr)) : new Vector3f(0, 1, 0);
        Matrix4f view = new Matrix4f().lookAlong(dir, up);
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fovDegrees), aspect, 0.05f, 1024f);
        class_4604 frustum = new class_4604(view, projection);
        frustum.method_23088(x, y, z);
        return frustum;
    }

    /** setPosition: where the camera is. */
    public void method_23088(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** isVisible: whether any part of the box lies inside the view volume. */
    public boolean method_23093(class_238 box) {
        return planes.testAab((float) (box.field_1323 - x), (float) (box.field_1322 - y), (float) (box.field_1321 - z),
                (float) (box.field_1320 - x), (float) (box.field_1325 - y), (float) (box.field_1324 - z));
    }
}
