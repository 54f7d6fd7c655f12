// Stand-in for Minecraft's EntityAttributeModifier (class_1322).
package net.minecraft;

public record class_1322(class_2960 id, double value, class_1323 operation) {
    // Stand-in for EntityAttributeModifier.Operation.
    public enum class_1323 {
        field_6328, // add value
        field_6330, // add multiplied base
        field_6331  // add multiplied total
    }
}
