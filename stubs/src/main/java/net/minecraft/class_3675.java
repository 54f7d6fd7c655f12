// Stand-in for Minecraft's InputUtil (class_3675): the kinds of input a key binding can be bound to.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    // Stand-in for InputUtil.Type.
    public enum class_307 {
        field_1668, // keyboard key
        field_1672  // mouse button
    }
}
