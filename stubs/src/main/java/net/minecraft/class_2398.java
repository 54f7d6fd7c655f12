// Stand-in for Minecraft's ParticleTypes (class_2398): the vanilla particle types the mod spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11202 = simple("splash");
    public static final class_2400 field_11203 = simple("poof");
    public static final class_2400 field_11204 = simple("cloud");
    public static final class_2400 field_11205 = simple("crit");
    public static final class_2396<class_2388> field_11206 = blockState("falling_dust");
    public static final class_2396<class_2388> field_11217 = blockState("block");
    public static final class_2400 field_11221 = simple("explosion_emitter");
    public static final class_2400 field_11224 = simple("note");
    public static final class_2400 field_11227 = simple("sweep_attack");
    public static final class_2400 field_11230 = simple("item_snowball");
    public static final class_2400 field_11236 = simple("explosion");
    public static final class_2400 field_11237 = simple("large_smoke");
    public static final class_2400 field_11238 = simple("bubble_column_up");
    public static final class_2400 field_11239 = simple("lava");
    public static final class_2400 field_11240 = simple("flame");
    public static final class_2400 field_11251 = simple("smoke");
    public static final class_2400 field_17909 = simple("flash");
    public static final class_2400 field_18304 = simple("falling_lava");
    public static final class_2400 field_18306 = simple("falling_water");
    public static final class_2400 field_28013 = simple("snowflake");
    public static final class_2400 field_29644 = simple("electric_spark");
    public static final class_2400 field_38908 = simple("sonic_boom");
    public static final class_2400 field_47494 = simple("gust");
    public static final class_2400 field_49139 = simple("gust_emitter_small");
    public static final class_2400 field_50252 = simple("small_gust");

    private class_2398() {
    }

    /**
     * Minecraft's simple particle types carry an always-show flag set at registration; this one
     * has none.
     */
    private static class_2400 simple(String name) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("minecraft", name),
                new class_2400());
    }

    /**
     * Registers a bare type with no codecs, unlike Minecraft, whose block-state particle types
     * carry codecs that read the block state.
     */
    private static class_2396<class_2388> blockState(String name) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("minecraft", name),
                new class_2396<class_2388>());
    }
}
