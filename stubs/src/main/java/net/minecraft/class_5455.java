// Stand-in for Minecraft's DynamicRegistryManager (class_5455): the registries loaded from data files.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5455 {
    private final Map<class_2960, class_2378<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        class_2378<T> registry = (class_2378<T>) registries.get(key.value());
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key.value());
        }
        return registry;
    }

    public <T> void add(class_5321<? extends class_2378<T>> key, class_2378<T> registry) {
        registries.put(key.value(), registry);
    }
}
