// Stand-in for Minecraft's ParticleTypes (class_2398): the vanilla particle types the mod spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11202 = simple("splash", false);
    public static final class_2400 field_11203 = simple("poof", false);
    public static final class_2400 field_11204 = simple("cloud", false);
    public static final class_2400 field_11205 = simple("crit", false);
    public static final class_2396<class_2388> field_11206 = blockState("falling_dust");
    public static final class_2396<class_2388> field_11217 = blockState("block");
    public static final class_2400 field_11221 = simple("explosion_emitter", true);
    public static final class_2400 field_11224 = simple("note", false);
    public static final class_2400 field_11227 = simple("sweep_attack", false);
    public static final class_2400 field_11230 = simple("item_snowball", false);
    public static final class_2400 field_11236 = simple("explosion", true);
    public static final class_2400 field_11237 = simple("large_smoke", false);
    public static final class_2400 field_11238 = simple("bubble_column_up", false);
    public static final class_2400 field_11239 = simple("lava", false);
    public static final class_2400 field_11240 = simple("flame", false);
    public static final class_2400 field_11251 = simple("smoke", false);
    public static final class_2400 field_17909 = simple("flash", false);
    public static final class_2400 field_18304 = simple("falling_lava", false);
    public static final class_2400 field_18306 = simple("falling_water", false);
    public static final class_2400 field_28013 = simple("snowflake", false);
    public static final class_2400 field_29644 = simple("electric_spark", false);
    public static final class_2400 field_38908 = simple("sonic_boom", true);
    public static final class_2400 field_47494 = simple("gust", true);
    public static final class_2400 field_49139 = simple("gust_emitter_small", true);
    public static final class_2400 field_50252 = simple("small_gust", false);

    private class_2398() {
    }

    private static class_2400 simple(String name, boolean alwaysShow) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("minecraft", name),
                new class_2400(alwaysShow));
    }

    private static class_2396<class_2388> blockState(String name) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("minecraft", name),
                new class_2396<class_2388>(false));
    }
}
