package com.beltanor.bending.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/**
 * The air glider the rider hangs under: a {@link FollowerEntity} that lives at most 600 ticks and
 * unfolds over 8 ticks.
 */
public class GliderEntity extends FollowerEntity {

    public GliderEntity(class_1299<? extends GliderEntity> type, class_1937 level) {
        super(type, level);
    }

    @Override
    protected int maxAge() {
        // 600 ticks is 30 seconds at 20 ticks per second.
        return 600;
    }

    @Override
    protected int growTicks() {
        // Growth goes from folded to full over these 8 ticks.
        return 8;
    }

}
