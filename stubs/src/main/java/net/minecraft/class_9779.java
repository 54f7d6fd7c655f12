// Stand-in for Minecraft's RenderTickCounter (class_9779): one frame's fraction of a tick and the frame's length in ticks.
package net.minecraft;

public class class_9779 {
    private final float tickDelta;
    private final float lastFrameDuration;

    public class_9779(float tickDelta, float lastFrameDuration) {
        this.tickDelta = tickDelta;
        this.lastFrameDuration = lastFrameDuration;
    }

    /** getLastFrameDuration: ticks since the last frame. */
    public float method_60636() {
        return lastFrameDuration;
    }

    /** getTickDelta: how far into the current tick the frame is (the flag, ignoring a frozen game, changes nothing here). */
    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }
}
