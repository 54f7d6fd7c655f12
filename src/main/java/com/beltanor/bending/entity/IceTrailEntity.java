/*
 * Drives a ground-hugging ice trail that chases one living target on the server and ends in a
 * timed melt. setup records the owner, target, damage and start point, and the start point is
 * synced so getStart can read it on either side. Each server tick moves the trail horizontally
 * toward the target by at most SPEED, sets its height from groundY and emits frost. Within 0.9
 * blocks, freeze spawns an IcePrisonEntity unless the target is already trapped. Any stop, whether
 * sealed, target lost or timed out, calls melt, which stores the age in END_AGE; the entity is
 * discarded after MELT_TICKS more ticks, and getMelt turns that span into a fade from 1 to 0.
 */
package com.beltanor.bending.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.joml.Vector3f;

/**
 * A strip of ice gliding low across the ground toward its target. It closes
 * the distance by itself and, once close enough, seals the target in an
 * {@link IcePrisonEntity}.
 */
public class IceTrailEntity extends class_1297 {
    /**
     * Per-tick horizontal step; the last step is capped at the remaining distance, so at 1.0
     * blocks away the trail moves exactly 1.0.
     */
    public static final double SPEED = 1.1;
    /** Ticks to melt away once spent or sealed. */
    public static final int MELT_TICKS = 24;

    /**
     * After this age the trail melts unsealed, capping its reach at about 40 × 1.1 = 44 blocks.
     */
    private static final int MAX_TICKS = 40;
    /**
     * Kept as a float vector in synced data, so clients get the spawn point without extra state.
     */
    private static final class_2940<Vector3f> START = class_2945.method_12791(IceTrailEntity.class,
            class_2943.field_42237);
    /** Age at which the melt began (-1 = not melting). */
    private static final class_2940<Integer> END_AGE = class_2945.method_12791(IceTrailEntity.class,
            class_2943.field_13327);

    private int ownerId = -1;
    private int targetId = -1;
    /**
     * Passed on unchanged to the prison; the trail itself deals no damage.
     */
    private float damage;

    public IceTrailEntity(class_1299<? extends IceTrailEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    public void setup(class_3222 owner, class_1309 target, float damage) {
        this.ownerId = owner.method_5628();
        this.targetId = target.method_5628();
        this.damage = damage;
        class_243 start = owner.method_19538();
        this.field_6011.method_12778(START, new Vector3f((float) start.field_1352, (float) start.field_1351, (float) start.field_1350));
        method_33574(start);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // START reads as the zero vector until setup writes it; END_AGE -1 means not melting.
        builder.method_56912(START, new Vector3f());
        builder.method_56912(END_AGE, -1);
    }

    public class_243 getStart() {
        Vector3f s = this.field_6011.method_12789(START);
        return new class_243(s.x, s.y, s.z);
    }

    /** Fade multiplier for the current melt tick. */
    public float getMelt(float tickDelta) {
        int end = this.field_6011.method_12789(END_AGE);
        if (end < 0) return 1;
        // With melt started at age 50, at age 62 and delta 0 this gives 1 - 12/24 = 0.5; from age
        // 74 on it clamps to 0.
        return class_3532.method_15363(1 - (this.field_6012 + tickDelta - end) / MELT_TICKS, 0, 1);
    }

    public boolean isMelting() {
        return this.field_6011.method_12789(END_AGE) >= 0;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_37908().field_9236) {
            // Client-side trail frost stops once the melt has begun.
            if (!isMelting() && this.field_5974.method_43048(2) == 0) {
                this.method_37908().method_8406(class_2398.field_28013, method_23317(), method_23318() + 0.3, method_23321(),
                        this.field_5974.method_43059() * 0.05, 0.08, this.field_5974.method_43059() * 0.05);
            }
            return;
        }
        if (isMelting()) {
            // Discarded once age - END_AGE exceeds 24, i.e. 25 ticks after melt.
            if (this.field_6012 - this.field_6011.method_12789(END_AGE) > MELT_TICKS) method_31472();
            return;
        }

        class_1297 found = this.method_37908().method_8469(this.targetId);
        // The target is looked up by id every tick, so a despawned or dead target ends the chase.
        if (!(found instanceof class_1309 target) || !target.method_5805() || this.field_6012 > MAX_TICKS) {
            melt(); // target gone or out of time
            return;
        }
        class_243 here = method_19538();
        class_243 to = target.method_19538().method_1020(here);
        // Height is dropped from the distance, so a target within 0.9 blocks horizontally is
        // sealed however far above or below it stands.
        class_243 flat = new class_243(to.field_1352, 0, to.field_1350);
        double distance = flat.method_1033();
        if (distance < 0.9) {
            freeze(target); // sealed at point blank
            return;
        }
        class_243 step = flat.method_1029().method_1021(Math.min(SPEED, distance));
        class_243 next = here.method_1019(step);
        // Slide over the land but never fly: drop to whatever ground is
        // under the next step.
        double ground = groundY(next, this.method_23318(), target.method_23318());
        method_5814(next.field_1352, ground, next.field_1350);

        class_3218 world = (class_3218) this.method_37908();
        world.method_14199(class_2398.field_28013, method_23317(), method_23318() + 0.2, method_23321(), 3, 0.25, 0.1, 0.25, 0.02);
        world.method_14199(class_2398.field_11230, method_23317(), method_23318() + 0.1, method_23321(), 2, 0.2, 0.05, 0.2, 0.05);
        if (this.field_6012 % 2 == 0) {
            world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14843, class_3419.field_15248,
                    0.6f, 1.4f + this.field_5974.method_43057() * 0.4f);
        }
    }

    /** Ground under the glide: a step down to wherever the floor actually is. */
    private double groundY(class_243 next, double current, double targetY) {
        // Casts a ray down the next column from 1.5 above the current height to 3.0 below it, so
        // one step can climb at most 1.5 and drop at most 3: from y 64 the ray runs 65.5 to 61.
        class_3965 hit = this.method_37908().method_17742(new class_3959(new class_243(next.field_1352, current + 1.5, next.field_1350),
                new class_243(next.field_1352, current - 3.0, next.field_1350), class_3959.class_3960.field_17558,
                class_3959.class_242.field_1347, this));
        if (hit.method_17783() != class_239.class_240.field_1333) return hit.method_17784().field_1351;
        // With no floor in reach the height moves 40% toward the target's: from 64 toward 70 gives
        // 66.4.
        return class_3532.method_16436(0.4, current, targetY); // nothing below: move part way toward the target's height
    }

    /** Close enough to seal: a prison unless the target is already trapped, the melt either way. */
    private void freeze(class_1309 target) {
        class_3218 world = (class_3218) this.method_37908();
        class_1297 owner = world.method_8469(this.ownerId);
        // No prison when the owner isn't a server player or the target is already in an ice or
        // earth prison, which keeps prisons from stacking; the trail melts regardless.
        if (owner instanceof class_3222 player && !IcePrisonEntity.isTrapped(target)) {
            IcePrisonEntity prison = new IcePrisonEntity(BendingEntities.ICE_PRISON, world);
            prison.setup(player, target, this.damage);
            world.method_8649(prison);
        }
        melt();
    }

    private void melt() {
        // Writing the current age into synced data starts the melt on both sides at once.
        this.field_6011.method_12778(END_AGE, this.field_6012);
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    public boolean method_5732() {
        return false;
    }

    public boolean method_31746() {
        return false;
    }

    /**
     * Nothing is saved, so a reloaded trail has owner and target ids of -1 and zero damage.
     */
    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}
