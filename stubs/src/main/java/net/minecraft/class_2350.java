// Stand-in for Minecraft's Direction (class_2350): the six axis-aligned block faces.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0), // DOWN
    field_11036(0, 1, 0),  // UP
    field_11043(0, 0, -1), // NORTH
    field_11035(0, 0, 1),  // SOUTH
    field_11039(-1, 0, 0), // WEST
    field_11034(1, 0, 0);  // EAST

    private final int dx, dy, dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int method_10148() { // getOffsetX
        return dx;
    }

    public int method_10164() { // getOffsetY
        return dy;
    }

    public int method_10165() { // getOffsetZ
        return dz;
    }

    // Stand-in for Minecraft's Direction.Axis (class_2350.class_2351): the three coordinate axes.
    public enum class_2351 {
        field_11048, // X
        field_11052, // Y
        field_11051  // Z
    }
}
