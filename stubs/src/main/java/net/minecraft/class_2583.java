// Stand-in for Minecraft's Style (class_2583): the colour and boldness of a piece of text; unset parts come from the parent.
package net.minecraft;

import java.util.Objects;

/**
 * Holds only colour and bold. Minecraft's Style also carries italics, underline, events and font.
 */
public final class class_2583 {
    public static final class_2583 EMPTY = new class_2583(null, null);

    private final Integer color;
    private final Boolean bold;

    private class_2583(Integer color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    /** withColor (RGB). */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, bold);
    }

    /** withBold. */
    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold);
    }

    class_2583 withFormatting(class_124 formatting) {
        return new class_2583(formatting.rgb(), bold);
    }

    /** This style with its unset parts taken from the parent. */
    public class_2583 under(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }

    /** The colour's Formatting name ("red"), else "#rrggbb", else null. */
    public String colorName() {
        if (color == null) return null;
        for (class_124 f : class_124.values()) if (f.rgb() == color) return f.colorName();
        return String.format("#%06x", color);
    }

    public boolean bold() {
        return Boolean.TRUE.equals(bold);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold);
    }

    @Override
    public String toString() {
        String c = colorName();
        return c == null ? (bold() ? "bold" : "plain") : bold() ? c + ",bold" : c;
    }
}
