// Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): the value kinds the mod tracks.
package net.minecraft;

import org.joml.Vector3f;

/**
 * Only five handlers exist here, while Minecraft registers many more value kinds.
 */
public final class class_2943 {
    public static final class_2941<Byte> field_13319 = new class_2941<>("byte", v -> v);
    public static final class_2941<Integer> field_13327 = new class_2941<>("int", v -> v);
    public static final class_2941<Float> field_13320 = new class_2941<>("float", v -> v);
    public static final class_2941<class_2680> field_13312 = new class_2941<>("block_state", v -> v);
    public static final class_2941<Vector3f> field_42237 = new class_2941<>("vector3f", Vector3f::new);

    private class_2943() {
    }
}
