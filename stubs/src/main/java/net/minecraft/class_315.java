// Stand-in for Minecraft's GameOptions (class_315): the vanilla key bindings, saved sound volumes, perspective.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final class_304 field_1832 = new class_304("key.sneak", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public boolean field_1842;
    private final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);
    private class_5498 perspective = class_5498.field_26664;

    public float method_1630(class_3419 category) {
        // No volume is ever stored, so each category gives 1.0, unlike Minecraft's saved settings.
        return volumes.getOrDefault(category, 1.0f);
    }

    public class_5498 method_31044() {
        return perspective;
    }
}
