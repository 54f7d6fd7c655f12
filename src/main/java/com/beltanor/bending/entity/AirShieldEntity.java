/*
 * Keeps a caster-following wind wall alive for 80 ticks, since maxAge adds a 20-tick margin to
 * DURATION; all else is inherited from FollowerEntity.
 */
package com.beltanor.bending.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/** A wall of wind around the caster. */
public class AirShieldEntity extends FollowerEntity {

    public static final int DURATION = 60;

    public AirShieldEntity(class_1299<? extends AirShieldEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected int maxAge() {
        return DURATION + 20;
    }
}
