package com.beltanor.bending.entity;

import com.beltanor.bending.PuffEffect;
import com.beltanor.bending.ScooterRiders;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2398;

/**
 * The air ball that stays with its owner. Lifetime and growth come from {@link FollowerEntity}; this
 * class adds the client-side particles and keeps the owner marked in {@link ScooterRiders}.
 */
public class AirBallEntity extends FollowerEntity {

    private static final int SKY = 0x9ED8FF;

    public AirBallEntity(class_1299<? extends AirBallEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected int maxAge() {
        // 200 ticks of life, with the first 5 spent growing.
        return 200;
    }

    @Override
    protected int growTicks() {
        return 5;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Everything below runs only on the client and only while the ball is still present; the
        // server tick ends after the inherited update.
        if (!method_37908().field_9236 || method_31481()) {
            return;
        }
        // Keeps the owner marked as a scooter rider, stamped with the current world time, while the ball lasts.
        class_1297 owner = getOwner();
        // The mark is skipped once the ball is finishing, so the owner stops being refreshed as a
        // rider before the ball is gone.
        if (owner != null && !isFinishing()) {
            ScooterRiders.mark(owner.method_5628(), method_37908().method_8510());
        }
        double y = method_23318() + 0.3;
        for (int i = 0; i < 2; i++) {
            // The two puffs sit half a turn apart (i * PI) and orbit at 0.8 radians per tick; the
            // velocity is the tangent, so they drift along the circle.
            double angle = field_6012 * 0.8 + i * Math.PI;
            double radius = 0.75;
            method_37908().method_8406(new PuffEffect(SKY, 0.16f, true),
                    method_23317() + Math.cos(angle) * radius, y + Math.sin(field_6012 * 0.3 + i) * 0.2, method_23321() + Math.sin(angle) * radius,
                    -Math.sin(angle) * 0.08, 0.01, Math.cos(angle) * 0.08);
        }
        // Every other tick, one wider puff is emitted at a random angle 0.4 below-centre and
        // pushed outward.
        if (field_6012 % 2 == 0) {
            double angle = field_5974.method_43058() * (float) (Math.PI * 2);
            method_37908().method_8406(new PuffEffect(0xEAF6FF, 0.3f, false), method_23317() + Math.cos(angle) * 0.4, method_23318() - 0.25, method_23321() + Math.sin(angle) * 0.4,
                    Math.cos(angle) * 0.12, 0.0, Math.sin(angle) * 0.12);
        }
        if (field_5974.method_43048(4) == 0) {
            method_37908().method_8406(class_2398.field_11204, method_23317(), method_23318() - 0.2, method_23321(), 0, -0.02, 0);
        }
    }
}
