// Stand-in for Minecraft's RotationAxis (class_7833): rotations about the unit axes as quaternions.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class class_7833 {
    public static final class_7833 field_40714 = new class_7833(new Vector3f(1, 0, 0));
    public static final class_7833 field_40716 = new class_7833(new Vector3f(0, 1, 0));
    public static final class_7833 field_40718 = new class_7833(new Vector3f(0, 0, 1));
    private final Vector3f axis;

    private class_7833(Vector3f axis) {
        this.axis = axis;
    }

    public Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    public Quaternionf rotation(float radians) {
        return new Quaternionf().rotationAxis(radians, axis);
    }
}
