// Stand-in for Minecraft's Util (class_156): the measuring clock, which here runs with the game (50 ms a tick, frames between).
package net.minecraft;

public final class class_156 {
    private static long millis = 1_000_000L;

    private class_156() {
    }

    public static long method_658() {
        return millis;
    }

    /** Moves the clock on; the host calls it as game time passes. */
    public static void advance(long ms) {
        millis += ms;
    }
}
