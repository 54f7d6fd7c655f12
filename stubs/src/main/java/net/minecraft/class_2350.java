// Stand-in for Minecraft's Direction (class_2350): the block faces the mod names.
package net.minecraft;

public enum class_2350 {
    /**
     * Only UP exists here; Minecraft's Direction has all six faces.
     */
    field_11036; // UP

    // Stand-in for Minecraft's Direction.Axis (class_2350.class_2351): the axes the mod names.
    public enum class_2351 {
        field_11052 // Y
    }
}
