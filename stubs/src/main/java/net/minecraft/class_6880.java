// Stand-in for Minecraft's RegistryEntry (class_6880): a registered value with its key.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    // Stand-in for RegistryEntry.Reference.
    record class_6883<T>(T comp_349, class_5321<T> key) implements class_6880<T> {
    }

    static <T> class_6880<T> of(T value, class_2960 id) {
        return new class_6883<>(value, new class_5321<>(null, id));
    }
}
