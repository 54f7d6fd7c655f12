// Stand-in for Minecraft's EntityAttribute (class_1320): an attribute's id and default value.
package net.minecraft;

public record class_1320(String id, double defaultValue) {
}
