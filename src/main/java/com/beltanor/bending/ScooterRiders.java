/*
 * Records the last world time each entity id was marked as riding. isRiding stays true for 3 ticks
 * after a mark and drops stale entries when queried.
 */
package com.beltanor.bending;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScooterRiders {
    private static final Map<Integer, Long> RIDERS = new ConcurrentHashMap<>();

    private ScooterRiders() {
    }

    public static void mark(int entityId, long worldTime) {
        RIDERS.put(entityId, worldTime);
    }

    public static boolean isRiding(int entityId, long worldTime) {
        Long last = RIDERS.get(entityId);
        if (last == null) {
            return false;
        }
        // With a mark at 50, worldTime 53 still counts as riding and 54 does not.
        if (worldTime - last > 3) {
            RIDERS.remove(entityId);
            return false;
        }
        return true;
    }
}
