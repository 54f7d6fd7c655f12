// Stand-in for Minecraft's RaycastContext (class_3959): a segment and which blocks and fluids stop it.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_242 fluid;

    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
        // The entity is dropped, where the game builds the shape context from it.
        this(start, end, shape, fluid, class_3726.method_16194());
    }

    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_3726 context) {
        this.start = start;
        this.end = end;
        this.fluid = fluid;
    }

    public class_243 start() {
        return start;
    }

    public class_243 end() {
        return end;
    }

    /** Whether this fluid state stops the ray. */
    public boolean hitsFluid(class_3610 state) {
        return switch (fluid) {
            case field_1348 -> false;
            case field_1345 -> state.method_15771();
            case field_1347 -> !state.method_15769();
        };
    }

    // Stand-in for RaycastContext.ShapeType.
    public enum class_3960 {
        field_17558 // collider
    }

    // Stand-in for RaycastContext.FluidHandling.
    public enum class_242 {
        field_1348, // none
        field_1345, // source only
        field_1347  // any
    }
}
