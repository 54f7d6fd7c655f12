// Stand-in for Minecraft's ShapeContext (class_3726): who a shape is asked for; the host's shapes are the same for all.
package net.minecraft;

public final class class_3726 {
    private static final class_3726 ABSENT = new class_3726();

    private class_3726() {
    }

    public static class_3726 method_16194() {
        return ABSENT;
    }
}
