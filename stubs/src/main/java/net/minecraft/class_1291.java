// Stand-in for Minecraft's StatusEffect (class_1291): an effect's id and, for some, the attribute it changes per level.
package net.minecraft;

public record class_1291(String id, class_6880<class_1320> attribute, double perLevel) {
}
