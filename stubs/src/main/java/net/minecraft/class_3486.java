// Stand-in for Minecraft's FluidTags (class_3486).
package net.minecraft;

/**
 * Only water is defined here; Minecraft's FluidTags also has lava.
 */
public final class class_3486 {
    private static final class_5321<class_2378<class_3610>> FLUID = class_5321.ofRegistry(class_2960.method_60655("minecraft", "fluid"));
    public static final class_6862<class_3610> field_15517 = class_6862.method_40092(FLUID, class_2960.method_60655("minecraft", "water"));

    private class_3486() {
    }
}
