// Stand-in for Minecraft's HitResult (class_239).
package net.minecraft;

public abstract class class_239 {
    private final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_17784() {
        return pos;
    }

    public abstract class_240 method_17783();

    // Stand-in for HitResult.Type.
    public enum class_240 {
        field_1333, // miss
        field_1332, // block
        field_1331  // entity
    }
}
