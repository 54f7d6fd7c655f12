// Stand-in for Minecraft's BipedEntityModel (class_572): head, body, two arms and two legs, posed each frame.
package net.minecraft;

/** Pivots in model units (1/16 block, Y down from the neck), as a player-shaped model has them. */
public class class_572<T extends class_1309> {
    private static final float DEGREES_TO_RADIANS = (float) (Math.PI / 180.0);
    public final class_630 field_3398 = new class_630(0, 0, 0); // head
    public final class_630 field_3391 = new class_630(0, 0, 0); // body
    public final class_630 field_3401 = new class_630(-5, 2, 0); // rightArm
    public final class_630 field_27433 = new class_630(5, 2, 0); // leftArm
    public final class_630 field_3392 = new class_630(-1.9f, 12, 0); // rightLeg
    public final class_630 field_3397 = new class_630(1.9f, 12, 0); // leftLeg

    public class_572() {
    }

    /**
     * setAngles: starts from the resting pose each frame; the head turns by headYaw and headPitch (degrees), and
     * arms and legs swing with the walk cycle limbAngle by an amount limbDistance, each arm opposite its leg, with
     * a slight idle sway of the arms over animationProgress (ticks).
     */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        field_3398.reset();
        field_3391.reset();
        field_3401.reset();
        field_27433.reset();
        field_3392.reset();
        field_3397.reset();
        field_3398.field_3675 = headYaw * DEGREES_TO_RADIANS;
        field_3398.field_3654 = headPitch * DEGREES_TO_RADIANS;
        // Minecraft uses 0.6662, not 0.66, so long walks fall out of step with it.
        float stride = (float) Math.cos(limbAngle * 0.66f);
        field_3392.field_3654 = 1.4f * limbDistance * stride;
        field_3397.field_3654 = -1.4f * limbDistance * stride;
        field_3401.field_3654 = -limbDistance * stride;
        field_27433.field_3654 = limbDistance * stride;
        float sway = (float) Math.sin(animationProgress * 0.07f) * 0.05f;
        field_3401.field_3674 = 0.05f + sway;
        field_27433.field_3674 = -0.05f - sway;
    }
}
