package com.beltanor.bending.entity;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Something a bender can deflect with air.
 */
public interface Deflectable {

    /** Whether {@code attacker} may deflect this right now. */
    boolean canBeDeflectedBy(class_1297 attacker);

    /** Hands it to {@code newOwner} and sends it off in a new direction. */
    void deflect(class_3222 newOwner, class_243 redirectedDirection);
}
