// Stand-in for Fabric API's EntityRendererRegistry: which renderer factory draws each entity type.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

public final class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    private EntityRendererRegistry() {
    }

    /** A later registration for the same type replaces the earlier one. */
    public static synchronized <E extends class_1297> void register(class_1299<? extends E> type, class_5617<E> factory) {
        FACTORIES.put(type, factory);
    }

    /** The factory registered for the type, or null. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends class_1297> class_5617<T> get(class_1299<T> type) {
        return (class_5617<T>) FACTORIES.get(type);
    }

    public static synchronized int size() {
        return FACTORIES.size();
    }
}
