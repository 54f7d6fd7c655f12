// Stand-in for Minecraft's AbstractFireBlock (class_4770): the fire blocks, which fire goes where, and whether it can.
package net.minecraft;

public class class_4770 extends class_2248 {
    public class_4770(String id, int mapColor) {
        super(id, false, true, mapColor, "wool", class_3610.EMPTY);
    }

    public static class_2680 method_24416(class_1922 world, class_2338 pos) {
        return class_2246.field_10036.method_9564();
    }

    /** Fire needs an empty (air) space with a solid block under it. */
    public static boolean method_30032(class_1937 world, class_2338 pos, class_2350 direction) {
        class_2338 below = pos.method_10074();
        // Minecraft also lets fire sit beside flammable blocks.
        return world.method_8320(pos).method_26215() && world.method_8320(below).method_26212(world, below);
    }
}
