/*
 * Records when a kick started for each entity id and turns that into progress from 0 to 1 over
 * DURATION ticks, returning -1 when no kick is playing.
 */
package com.beltanor.bending;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KickPoses {
    public static final float DURATION = 9.0F;

    private static final Map<Integer, Long> STARTS = new ConcurrentHashMap<>();

    private KickPoses() {
    }

    public static void start(int entityId, long worldTime) {
        STARTS.put(entityId, worldTime);
    }

    public static float progress(int entityId, long worldTime, float tickDelta) {
        Long start = STARTS.get(entityId);
        if (start == null) {
            return -1.0F;
        }
        // With start 100, worldTime 104 and tickDelta 0.5, t is 4.5 / 9 = 0.5. The entry is
        // dropped once t reaches 1.
        float t = ((worldTime - start) + tickDelta) / DURATION;
        if (t >= 1.0F || t < 0.0F) {
            if (t >= 1.0F) {
                STARTS.remove(entityId);
            }
            return -1.0F;
        }
        return t;
    }
}
