/*
 * Configures a FollowerEntity with a maximum age of DURATION plus 40 ticks and 8 growth ticks,
 * while RADIUS is only exposed as a constant here.
 */
package com.beltanor.bending.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/**
 * Escudo de lava circular que rodea al firebender.
 */
public class LavaShieldEntity extends FollowerEntity {
    public static final int DURATION = 100;
    public static final float RADIUS = 1.7f;

    public LavaShieldEntity(class_1299<? extends LavaShieldEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected int maxAge() { return DURATION + 40; }

    @Override
    protected int growTicks() { return 8; }
}
