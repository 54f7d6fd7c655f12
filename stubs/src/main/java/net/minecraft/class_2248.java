// Stand-in for Minecraft's Block (class_2248): one block kind with its single shared default state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 {
    private static final Map<String, class_2248> BY_ID = new LinkedHashMap<>();
    private final String id;
    final boolean solid;
    final boolean replaceable;
    final class_3620 mapColor;
    final class_2498 sounds;
    final class_3610 fluid;
    private final class_2680 defaultState;

    public class_2248(String id, boolean solid, boolean replaceable, int mapColor, String soundMaterial, class_3610 fluid) {
        this.id = "minecraft:" + id;
        this.solid = solid;
        this.replaceable = replaceable;
        this.mapColor = new class_3620(mapColor);
        this.sounds = new class_2498(soundMaterial);
        this.fluid = fluid;
        this.defaultState = new class_2680(this);
        // Constructing a block files it by id here, not through Minecraft's registry; a later
        // duplicate id replaces the earlier one.
        BY_ID.put(this.id, this);
    }

    public static class_2248 byId(String id) {
        class_2246.init();
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }

    public String id() {
        return id;
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id;
    }
}
