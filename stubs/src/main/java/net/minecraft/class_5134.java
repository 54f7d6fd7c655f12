// Stand-in for Minecraft's EntityAttributes (class_5134): the attributes the mod changes.
package net.minecraft;

public final class class_5134 {
    /**
     * Minecraft's default for movement speed is 0.7, and 0.1 is only the player's base value.
     */
    public static final class_6880<class_1320> field_23719 = attribute("generic.movement_speed", 0.1);
    public static final class_6880<class_1320> field_23728 = attribute("generic.jump_strength", 0.42);
    public static final class_6880<class_1320> field_47761 = attribute("generic.step_height", 0.6);

    private class_5134() {
    }

    private static class_6880<class_1320> attribute(String name, double defaultValue) {
        class_2960 id = class_2960.method_60655("minecraft", name);
        return class_6880.of(new class_1320(id.toString(), defaultValue), id);
    }
}
