package com.beltanor.bending;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of entities currently riding an air glider, keyed by UUID. Read by
 * {@link com.beltanor.bending.mixin.LivingEntityMixin} via {@link #isGliding(UUID)} to keep those
 * entities fall-flying.
 */
public final class GliderState {

    /**
     * Concurrent key set, so the mixin's lookups need no lock while other code adds or removes
     * UUIDs.
     */
    private static final Set<UUID> GLIDING = ConcurrentHashMap.newKeySet();

    private GliderState() {
    }

    public static boolean isGliding(UUID uuid) {
        return GLIDING.contains(uuid);
    }

    /** Adds the entity to the gliding set, or removes it. */
    public static void set(UUID uuid, boolean gliding) {
        if (gliding) {
            GLIDING.add(uuid);
        } else {
            // Removing a UUID that was never added leaves the set unchanged.
            GLIDING.remove(uuid);
        }
    }

}
