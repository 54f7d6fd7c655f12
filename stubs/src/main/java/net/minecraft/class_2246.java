// Stand-in for Minecraft's Blocks (class_2246): the blocks the mod and the host's flat world use.
package net.minecraft;

public final class class_2246 {
    private static final class_3610 STILL_WATER = new class_3610("water", true);
    private static final class_3610 STILL_LAVA = new class_3610("lava", true);
    public static final class_2248 field_10124 = new class_2248("air", false, true, 0, "stone", class_3610.EMPTY);
    public static final class_2248 field_10340 = solid("stone", 0x707070, "stone");
    public static final class_2248 field_10566 = solid("dirt", 0x976D4D, "gravel");
    public static final class_2248 field_10219 = solid("grass_block", 0x7FB238, "grass");
    public static final class_2248 field_10194 = solid("dirt_path", 0x976D4D, "grass");
    public static final class_2248 field_10362 = solid("farmland", 0x976D4D, "gravel");
    public static final class_2248 field_10402 = solid("mycelium", 0x7F3FB2, "grass");
    public static final class_2248 field_10520 = solid("podzol", 0x815631, "gravel");
    public static final class_2248 field_10295 = solid("ice", 0xA0A0FF, "glass");
    public static final class_2248 field_10225 = solid("packed_ice", 0xA0A0FF, "glass");
    public static final class_2248 field_10092 = solid("magma_block", 0x700200, "stone");
    public static final class_2248 field_10446 = solid("white_wool", 0xFFFFFF, "wool");
    public static final class_2248 field_10366 = solid("spruce_planks", 0x815631, "wood");
    public static final class_2248 field_10107 = solid("white_concrete", 0xFFFFFF, "stone");
    public static final class_2248 field_10491 = solid("snow_block", 0xFFFFFF, "snow");
    public static final class_2248 field_10382 = new class_2248("water", false, true, 0x4040FF, "water", STILL_WATER);
    public static final class_2248 field_10164 = new class_2248("lava", false, true, 0xFF0000, "lava", STILL_LAVA);
    public static final class_2248 field_10036 = new class_4770("fire", 0xFF0000);
    public static final class_2248 field_22122 = new class_4770("soul_fire", 0x66FFFF);

    private class_2246() {
    }

    private static class_2248 solid(String id, int mapColor, String sounds) {
        return new class_2248(id, true, false, mapColor, sounds, class_3610.EMPTY);
    }

    /** Loads the class, which creates every block. */
    public static void init() {
    }
}
