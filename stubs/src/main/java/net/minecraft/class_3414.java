// Stand-in for Minecraft's SoundEvent (class_3414): a sound identified by its id.
package net.minecraft;

public final class class_3414 {
    private final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = id;
    }

    public class_2960 id() {
        return id;
    }

    // Value equality, as 1.21's record: two events with one id are the same sound.
    @Override
    public boolean equals(Object o) {
        // Unlike the game's record, the fixed range takes no part here, because this stub has
        // none.
        return o instanceof class_3414 other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
