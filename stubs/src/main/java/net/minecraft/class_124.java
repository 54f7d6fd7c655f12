// Stand-in for Minecraft's Formatting (class_124): the named chat colours the mod gives its text.
package net.minecraft;

public enum class_124 {
    field_1054("yellow", 0xFFFF55),
    field_1060("green", 0x55FF55),
    field_1061("red", 0xFF5555),
    field_1063("dark_gray", 0x555555),
    field_1065("gold", 0xFFAA00),
    field_1068("white", 0xFFFFFF),
    field_1075("aqua", 0x55FFFF),
    field_1080("gray", 0xAAAAAA);

    private final String colorName;
    private final int rgb;

    class_124(String colorName, int rgb) {
        this.colorName = colorName;
        this.rgb = rgb;
    }

    public String colorName() {
        return colorName;
    }

    public int rgb() {
        return rgb;
    }

    @Override
    public String toString() {
        // Gives the colour's name; Minecraft's Formatting gives its section-sign code instead.
        return colorName;
    }
}
