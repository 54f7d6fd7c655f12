/*
 * Runs a straight-flying ice projectile whose server side moves it, finds what it hits and ends
 * it, while the client only pushes it along its velocity and scatters particles. setup fixes the
 * owner, damage, start and direction. aim turns a direction into a fixed-speed velocity with
 * matching yaw and pitch, and deflect reuses aim to hand the disc to a new owner with a reset age.
 * Each server tick casts a ray for blocks, cuts the path short at any block hit, then searches
 * that shortened path for a living non-owner entity. Every ending in the tick goes through
 * shatter, which plays frost effects and discards the disc.
 */
package com.beltanor.bending.entity;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

/**
 * Waterbending's frozen projectile: flies where the bender aimed it and can be
 * redirected. It has no homing - a sent disc travels until it strikes
 * something or its tick budget runs out, shattering into frost either way.
 */
public class IceDiscEntity extends class_1297 implements Deflectable {
    /**
     * Distance covered per tick, because aim scales the normalized direction by it and tick adds
     * the velocity straight to the position; over the roughly 30-tick budget that is about 30 ×
     * 1.8 = 54 blocks.
     */
    public static final double SPEED = 1.8;
    private static final int MAX_TICKS = 30;

    /**
     * -1 means no owner: hit skips the owner lookup then, and canDamage and canBeDeflectedBy
     * compare entity ids against this value.
     */
    private int ownerId = -1;
    private float damage = 5;

    public IceDiscEntity(class_1299<? extends IceDiscEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    /**
     * Must run before the disc is added to the world, since position, velocity and rotation all
     * come from here.
     */
    public void setup(class_3222 owner, class_243 start, class_243 direction, float damage) {
        this.ownerId = owner.method_5628();
        this.damage = damage;
        method_33574(start);
        aim(direction);
    }

    private void aim(class_243 direction) {
        class_243 v = direction.method_1029();
        method_18799(v.method_1021(SPEED));
        // Yaw from atan2(z, x) in degrees minus 90: a direction of (0, 0, 1) gives atan2 = 90°, so
        // yaw 0.
        method_36456((float) (class_3532.method_15349(v.field_1350, v.field_1352) * (180.0F / (float) Math.PI)) - 90.0f);
        // y is clamped to [-1, 1] so rounding in the normalized vector can't push asin out of its
        // domain; straight up (0, 1, 0) gives pitch -90.
        method_36457((float) -(Math.asin(class_3532.method_15350(v.field_1351, -1.0, 1.0)) * (180.0F / (float) Math.PI)));
    }

    @Override
    public boolean canBeDeflectedBy(class_1297 entity) {
        // The current owner can't deflect its own disc, but once deflect changes ownerId the first
        // thrower can send it back.
        return method_5805() && entity.method_5628() != ownerId;
    }

    @Override
    public void deflect(class_3222 newOwner, class_243 direction) {
        this.ownerId = newOwner.method_5628();
        // Resetting the age gives the redirected disc a full tick budget again.
        this.field_6012 = 0;
        aim(direction);
        field_6037 = true;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 pos = method_19538();
        class_243 vel = method_18798();
        class_243 next = pos.method_1019(vel);
        // Client side: the position is moved locally by the velocity, and the server-only
        // collision code below is skipped.
        if (this.method_37908().field_9236) {
            method_33574(next);
            if (this.field_5974.method_43048(2) == 0) {
                // Frost drifts backward: the velocity is negated and scaled by 0.05, so travelling
                // at 1.8 along x gives the particle an x speed of -0.09.
                this.method_37908().method_8406(class_2398.field_28013, pos.field_1352, pos.field_1351 + 0.1, pos.field_1350, -vel.field_1352 * 0.05, 0.01, -vel.field_1350 * 0.05);
            }
            if (this.field_5974.method_43048(3) == 0) {
                this.method_37908().method_8406(class_2398.field_11230, pos.field_1352, pos.field_1351 + 0.1, pos.field_1350, 0, 0, 0);
            }
            return;
        }
        // Checked before collision, so a disc past its budget shatters where it stands.
        if (this.field_6012 > MAX_TICKS) {
            shatter(method_19538());
            return;
        }
        class_3965 blockHit = this.method_37908().method_17742(new class_3959(pos, next,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (blockHit.method_17783() != class_239.class_240.field_1333) {
            // Shortening the path to the block hit point keeps the entity search below from
            // reaching targets behind a wall.
            next = blockHit.method_17784();
        }
        // The search box is the disc's box stretched by this tick's velocity and grown by 0.4 on
        // every side, filtered by canDamage.
        class_3966 entityHit = class_1675.method_18077(this.method_37908(), this, pos, next,
                this.method_5829().method_18804(vel).method_1014(0.4), this::canDamage);
        if (entityHit != null) {
            // An entity hit wins over a block hit; since the path already stops at the block, that
            // entity lies before it.
            hit(entityHit.method_17782(), vel.method_1029());
        } else if (blockHit.method_17783() != class_239.class_240.field_1333) {
            shatter(blockHit.method_17784());
        } else {
            // The server moves the disc only when nothing was hit.
            method_33574(next);
        }
    }

    private boolean canDamage(class_1297 entity) {
        // Excludes non-living entities, dead ones, those for which method_7325 is true, and the
        // current owner.
        return entity instanceof class_1309 && entity.method_5805() && !entity.method_7325() && entity.method_5628() != ownerId;
    }

    private void hit(class_1297 target, class_243 direction) {
        // The owner may no longer be found by id, in which case null is passed on as the damage
        // source's owner.
        class_1297 owner = ownerId >= 0 ? this.method_37908().method_8469(ownerId) : null;
        BendingDamage.hit(target, this, owner, damage);
        if (target instanceof class_1309 living) {
            // A 50-tick status effect at amplifier 1.
            living.method_6092(new class_1293(class_1294.field_5909, 50, 1));
            // Top up the freeze counter rather than stacking it.
            living.method_32317(Math.max(living.method_32312(), 110));
            // Knockback of strength 0.5 using the negated horizontal travel direction.
            living.method_6005(0.5, -direction.field_1352, -direction.field_1350);
            living.field_6037 = true;
        }
        if (owner instanceof class_3222 player) BendingServer.addXp(player, 2);
        shatter(target.method_5829().method_1005());
    }

    private void shatter(class_243 at) {
        // The cast holds because shatter is reached only from the server branch of the tick.
        class_3218 world = (class_3218) this.method_37908();
        world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10295.method_9564()),
                at.field_1352, at.field_1351, at.field_1350, 24, 0.25, 0.25, 0.25, 0.2);
        world.method_14199(class_2398.field_28013, at.field_1352, at.field_1351, at.field_1350, 12, 0.2, 0.2, 0.2, 0.08);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15081, class_3419.field_15248, 1.0f, 1.3f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_26942, class_3419.field_15248, 0.8f, 1.2f);
        method_31472();
    }

    /**
     * Ignores the position-and-angle updates passed here, so the client's own per-tick motion
     * drives the disc.
     */
    @Override
    public void method_5759(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {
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
     * Nothing is read or saved, so a reloaded disc has ownerId -1 and damage 5.
     */
    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}
