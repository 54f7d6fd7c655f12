// Stand-in for Minecraft's StatusEffects (class_1294): the effects the mod applies.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5909 = effect("slowness", class_5134.field_23719, -0.15);
    public static final class_6880<class_1291> field_5907 = effect("resistance", null, 0);
    /**
     * Minecraft's weakness lowers attack damage by 4 per level; here it changes no attribute.
     */
    public static final class_6880<class_1291> field_5911 = effect("weakness", null, 0);
    public static final class_6880<class_1291> field_5919 = effect("blindness", null, 0);

    private class_1294() {
    }

    private static class_6880<class_1291> effect(String name, class_6880<class_1320> attribute, double perLevel) {
        class_2960 id = class_2960.method_60655("minecraft", name);
        return class_6880.of(new class_1291(id.toString(), attribute, perLevel), id);
    }
}
