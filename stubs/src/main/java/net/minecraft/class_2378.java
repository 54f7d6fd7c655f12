// Stand-in for Minecraft's Registry (class_2378): ids to values, in registration order.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        // Only duplicate ids throw; Minecraft also rejects a duplicate value and any registration
        // after freezing.
        if (registry.byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        registry.ids.put(value, id);
        return value;
    }

    public class_6880.class_6883<T> method_40290(class_5321<T> key) {
        T value = byId.get(key.method_29177());
        if (value == null) {
            throw new IllegalStateException("Missing registry entry " + key.method_29177());
        }
        return new class_6880.class_6883<>(value, key);
    }

    public class_2960 getId(T value) {
        return ids.get(value);
    }

    public Collection<T> values() {
        return byId.values();
    }
}
