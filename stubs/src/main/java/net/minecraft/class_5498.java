// Stand-in for Minecraft's Perspective (class_5498).
package net.minecraft;

public enum class_5498 {
    field_26664, // first person
    field_26665, // third person back
    field_26666; // third person front

    public boolean method_31034() {
        return this == field_26664;
    }
}
