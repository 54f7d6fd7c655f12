// Stand-in for Minecraft's ModelPart (class_630): one posable part of an entity model, its rotation and pivot.
package net.minecraft;

public final class class_630 {
    public float field_3657; // pivotX
    public float field_3656; // pivotY
    public float field_3655; // pivotZ
    public float field_3654; // pitch (radians, about X)
    public float field_3675; // yaw (radians, about Y)
    public float field_3674; // roll (radians, about Z)
    private final float defaultX, defaultY, defaultZ;

    /** A part resting at the given pivot with no rotation. */
    public class_630(float pivotX, float pivotY, float pivotZ) {
        this.defaultX = pivotX;
        this.defaultY = pivotY;
        this.defaultZ = pivotZ;
        reset();
    }

    /** Back to the resting pose: the part's own pivot, no rotation. */
    public void reset() {
        field_3657 = defaultX;
        field_3656 = defaultY;
        field_3655 = defaultZ;
        field_3654 = 0;
        field_3675 = 0;
        field_3674 = 0;
    }

    @Override
    public String toString() {
        return String.format("pivot(%.2f, %.2f, %.2f) rot(%.3f, %.3f, %.3f)", field_3657, field_3656, field_3655,
                field_3654, field_3675, field_3674);
    }
}
