// Stand-in for Minecraft's FluidState (class_3610): empty, water or lava, still (source) or flowing.
package net.minecraft;

public record class_3610(String fluid, boolean still) {
    public static final class_3610 EMPTY = new class_3610("empty", false);

    public boolean method_15769() {
        return fluid.equals("empty");
    }

    public boolean method_15771() {
        return still;
    }

    public boolean method_15767(class_6862<class_3610> tag) {
        return tag.id().toString().equals("minecraft:" + fluid);
    }
}
