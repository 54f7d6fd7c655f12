// Stand-in for Minecraft's VoxelShape (class_265): the host's blocks are either a full cube or nothing.
package net.minecraft;

public final class class_265 {
    public static final class_265 FULL = new class_265(false);
    public static final class_265 EMPTY = new class_265(true);
    private final boolean empty;

    private class_265(boolean empty) {
        this.empty = empty;
    }

    public boolean method_1110() {
        return empty;
    }

    /** getMax: the shape's largest coordinate along an axis within its block; an empty shape has none. */
    public double method_1105(class_2350.class_2351 axis) {
        return empty ? Double.NEGATIVE_INFINITY : 1.0;
    }
}
