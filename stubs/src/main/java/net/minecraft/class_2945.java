// Stand-in for Minecraft's DataTracker (class_2945): an entity's synced values; a change notifies the entity.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class class_2945 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final class_9221 owner;
    private final Map<Integer, Entry<?>> entries;

    private class_2945(class_9221 owner, Map<Integer, Entry<?>> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    public static <T> class_2940<T> method_12791(Class<? extends class_9221> owner, class_2941<T> handler) {
        // Ids come from one global counter and the owner class is ignored, unlike Minecraft, which
        // numbers each entity class's entries after those of its superclass.
        return new class_2940<>(NEXT_ID.getAndIncrement(), handler);
    }

    @SuppressWarnings("unchecked")
    private <T> Entry<T> entry(class_2940<T> data) {
        Entry<T> entry = (Entry<T>) entries.get(data.id());
        if (entry == null) {
            throw new IllegalArgumentException("Tracked data " + data.id() + " was not added to " + owner);
        }
        return entry;
    }

    public <T> T method_12789(class_2940<T> data) {
        return entry(data).value;
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        Entry<T> entry = entry(data);
        if (!java.util.Objects.equals(entry.value, value)) {
            entry.value = value;
            entry.dirty = true;
            owner.method_5674(data);
        }
    }

    /** Copies every value into another tracker of the same entity type (server to client copy). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyTo(class_2945 other, boolean onlyDirty) {
        for (Entry<?> entry : entries.values()) {
            if (!onlyDirty || entry.dirty) {
                Entry e = entry;
                other.method_12778(e.data, e.data.handler().copy(e.value));
            }
        }
    }

    public void clearDirty() {
        entries.values().forEach(e -> e.dirty = false);
    }

    private static final class Entry<T> {
        final class_2940<T> data;
        T value;
        boolean dirty;

        Entry(class_2940<T> data, T value) {
            this.data = data;
            this.value = value;
        }
    }

    // Stand-in for DataTracker.Builder.
    public static class class_9222 {
        private final class_9221 owner;
        private final Map<Integer, Entry<?>> entries = new LinkedHashMap<>();

        public class_9222(class_9221 owner) {
            this.owner = owner;
        }

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            if (entries.putIfAbsent(data.id(), new Entry<>(data, value)) != null) {
                throw new IllegalArgumentException("Tracked data " + data.id() + " added twice");
            }
            return this;
        }

        public class_2945 build() {
            return new class_2945(owner, entries);
        }
    }
}
