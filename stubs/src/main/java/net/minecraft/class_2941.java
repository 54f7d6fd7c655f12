// Stand-in for Minecraft's TrackedDataHandler (class_2941): how a synced value is copied to the other side.
package net.minecraft;

import java.util.function.UnaryOperator;

public record class_2941<T>(String name, UnaryOperator<T> copier) {
    public T copy(T value) {
        return copier.apply(value);
    }
}
