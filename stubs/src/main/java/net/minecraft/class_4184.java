// Stand-in for Minecraft's Camera (class_4184): follows the focused entity's eyes and look each frame.
package net.minecraft;

public class class_4184 {
    private float yaw;
    private float pitch;
    private class_243 pos = class_243.field_1353;

    /**
     * thirdPerson and inverseView are ignored here, whereas Minecraft's camera pulls back in third
     * person and turns round for the inverted view.
     */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        pos = focusedEntity.method_5836(tickDelta);
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }

    public class_243 getPos() {
        return pos;
    }
}
