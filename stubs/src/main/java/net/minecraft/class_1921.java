// Stand-in for Minecraft's RenderLayer (class_1921): how geometry is drawn (shader, blending) and with which texture.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One instance per name and texture, so layers can be compared and used as keys. */
public final class class_1921 {
    private static final Map<String, class_1921> LAYERS = new ConcurrentHashMap<>();
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    private static class_1921 of(String name, class_2960 texture) {
        return LAYERS.computeIfAbsent(name + "|" + texture, k -> new class_1921(name, texture));
    }

    /** getEntityCutoutNoCull: entity geometry, fully opaque or cut out, both faces drawn. */
    public static class_1921 method_23578(class_2960 texture) {
        // This layer holds only a name and texture; Minecraft's also carries shader, blending and
        // depth state.
        return of("entity_cutout_no_cull", texture);
    }

    /** getEntityTranslucent: entity geometry blended by its vertex alpha. */
    public static class_1921 method_23580(class_2960 texture) {
        return of("entity_translucent", texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
