/*
 * Flies a blast in a straight line, one velocity step per tick, from the start point given to
 * setup. Each server tick it casts from the current position to the next one and cuts that segment
 * short at the first block. It then finds the nearest pushable entity on the segment, lets
 * AirAbilities.deflectAround redirect other projectiles near the path, and clears fire where the
 * segment ends. After that it either hits the entity, dissipates on the block or moves on, while
 * the client copy only moves and draws particles.
 */
package com.beltanor.bending.entity;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.PuffEffect;
import com.beltanor.bending.ability.AirAbilities;
import com.beltanor.bending.ability.FireFx;
import com.beltanor.bending.ability.Fx;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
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
import net.minecraft.class_4770;

/**
 * An air blast. {@link AirAbilities} spawns this with a start point, a direction and a damage
 * amount; the entity then flies forward on its own, puts out fire along its path and knocks back
 * the first entity it reaches.
 */
public class AirBlastEntity extends class_1297 implements Deflectable {

    /**
     * Blocks per tick, because setup normalises the direction before scaling. Unobstructed, a
     * blast covers roughly 22 × 1.9 ≈ 42 blocks before it expires.
     */
    public static final double SPEED = 1.9;
    private static final int MAX_TICKS = 22;
    /** Knockback handed to whatever it hits — forwards, plus a little lift. */
    private static final double PUSH = 2.3;

    /**
     * Stays -1 until setup runs, so getOwner returns null and the blast neither grants xp nor
     * calls deflectAround.
     */
    private int ownerId = -1;
    private float damage = 2.0f;

    public AirBlastEntity(class_1299<? extends AirBlastEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    /** Sets the owner, position, velocity and facing. */
    public void setup(class_3222 owner, class_243 start, class_243 direction, float damage) {
        this.ownerId = owner.method_5628();
        this.damage = damage;
        method_33574(start);
        class_243 dir = direction.method_1029();
        method_18799(dir.method_1021(SPEED));
        // Yaw in degrees is atan2(z, x) minus 90. A direction of (0, 0, 1) gives 90 − 90 = 0, and
        // (1, 0, 0) gives 0 − 90 = −90.
        method_36456((float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * (180.0f / (float) Math.PI)) - 90.0f);
        // Pitch is minus the arcsine of the vertical part, so straight up gives −90. The clamp
        // stops float rounding just past ±1 from making asin return NaN.
        method_36457((float) -(Math.asin(class_3532.method_15350(dir.field_1351, -1, 1)) * (180.0f / (float) Math.PI)));
    }

    @Override
    public boolean canBeDeflectedBy(class_1297 attacker) {
        // A removed blast can't be deflected, and its current owner can't deflect it either.
        return method_5805() && attacker.method_5628() != ownerId;
    }

    @Override
    public void deflect(class_3222 newOwner, class_243 redirectedDirection) {
        // Keeps the position and damage but swaps the owner, so the former owner becomes a valid
        // target. Resetting the age below gives the blast a full MAX_TICKS of flight again.
        setup(newOwner, method_19538(), redirectedDirection, damage);
        field_6012 = 0;
        field_6037 = true;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 start = method_19538();
        class_243 velocity = method_18798();
        class_243 end = start.method_1019(velocity);

        // The client copy moves with no collision checks, emits its particles and stops here.
        // Hits, fire clearing and removal happen only on the server.
        if (method_37908().field_9236) {
            method_33574(end);
            class_243 dir = velocity.method_1029();

            // a spiralling ribbon of puffs around the path
            class_243 up = new class_243(0, 1, 0);
            class_243 side = dir.method_1036(up);
            // On a vertical path the cross product with up is nearly zero, so the x axis stands in
            // to keep the ribbon's plane defined.
            if (side.method_1027() < 1.0e-4) side = new class_243(1, 0, 0);
            side = side.method_1029();
            class_243 spin = side.method_1036(dir).method_1029();
            for (int i = 0; i < 3; i++) {
                double ang = field_6012 * 1.3 + i * (2 * (float) Math.PI) / 3;
                double r = 0.35;
                class_243 off = side.method_1021(Math.cos(ang) * r).method_1019(spin.method_1021(Math.sin(ang) * r));
                class_243 p = start.method_1019(off).method_1031(0, 0.15, 0);
                // Each puff drifts outward along its offset and back against the travel direction,
                // so the ribbon trails behind the blast.
                method_37908().method_8406(new PuffEffect(AirAbilities.AIR, 0.22f, false),
                        p.field_1352, p.field_1351, p.field_1350, off.field_1352 * 0.15 - dir.field_1352 * 0.1, off.field_1351 * 0.15 - dir.field_1351 * 0.1, off.field_1350 * 0.15 - dir.field_1350 * 0.1);
            }
            if (field_5974.method_43048(2) == 0) {
                method_37908().method_8406(class_2398.field_11204,
                        start.field_1352, start.field_1351 + 0.15, start.field_1350, -velocity.field_1352 * 0.05, 0, -velocity.field_1350 * 0.05);
            }
            if (field_6012 % 3 == 0) {
                method_37908().method_8406(class_2398.field_50252,
                        start.field_1352, start.field_1351 + 0.15, start.field_1350, 0, 0, 0);
            }
            return;
        }

        // Expiry is checked before any cast, so on its last tick the blast neither hits anything
        // nor clears fire.
        if (field_6012 > MAX_TICKS) {
            dissipate(method_19538());
            return;
        }

        class_3965 blockHit = method_37908().method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (blockHit.method_17783() != class_239.class_240.field_1333) {
            // Cutting end back to the block hit keeps the entity search and the fire clearing from
            // reaching past the wall.
            end = blockHit.method_17784();
        }

        // Searches the bounding box swept by this tick's velocity, grown by 0.7, and returns the
        // nearest entity that canPush accepts, or null.
        class_3966 entityHit = class_1675.method_18077(method_37908(), this, start, end,
                method_5829().method_18804(velocity).method_1014(0.7), this::canPush);

        // Only a player owner triggers deflection, over a slightly wider box (0.8) than the hit
        // search.
        if (getOwner() instanceof class_3222 owner) {
            AirAbilities.deflectAround((class_3218) method_37908(), owner,
                    method_5829().method_18804(velocity).method_1014(0.8), velocity.method_1029());
        }

        // the blast puts out fire in the blocks around where it ends up this tick
        class_2338 cutCenter = class_2338.method_49638(end);
        for (class_2338 p : class_2338.method_10097(cutCenter.method_10069(-1, -1, -1), cutCenter.method_10069(1, 1, 1))) {
            if (method_37908().method_8320(p).method_26204() instanceof class_4770) {
                method_37908().method_8501(p, class_2246.field_10124.method_9564());
            }
        }

        // An entity hit wins over a block hit, and because end was cut short, that entity lies in
        // front of the block.
        if (entityHit != null) {
            hit(entityHit.method_17782(), velocity.method_1029());
        } else if (blockHit.method_17783() != class_239.class_240.field_1333) {
            dissipate(blockHit.method_17784());
        } else {
            method_33574(end);
        }
    }

    private boolean canPush(class_1297 entity) {
        // Living targets are accepted even when not collidable; anything else must be alive,
        // non-spectator and collidable. The owner and spectators are always excluded.
        return (entity.method_5805() && !entity.method_7325() && entity.method_5628() != ownerId && entity.method_5810())
                || (entity instanceof class_1309 le && le.method_5805() && !le.method_7325() && entity.method_5628() != ownerId);
    }

    private class_1297 getOwner() {
        return ownerId >= 0 ? method_37908().method_8469(ownerId) : null;
    }

    private void hit(class_1297 target, class_243 direction) {
        class_1297 owner = getOwner();
        if (target instanceof class_1309 living) {
            BendingDamage.hit(living, this, owner, damage);
            living.method_5646();
        }
        // Keeps 20% of the target's velocity and adds the push; the lift is 0.45 plus PUSH times
        // only the upward part of the direction. A level blast along +x on a still target gives
        // (2.3, 0.45, 0), and a downward blast still lifts by 0.45.
        target.method_18799(target.method_18798().method_1021(0.2).method_1031(direction.field_1352 * PUSH, 0.45 + Math.max(0, direction.field_1351) * PUSH, direction.field_1350 * PUSH));
        target.field_6037 = true;
        if (owner instanceof class_3222 player) {
            BendingServer.addXp(player, 1);
        }
        // Dissipating removes the blast, so each blast hits at most one entity.
        dissipate(target.method_5829().method_1005());
    }

    private void dissipate(class_243 at) {
        class_3218 world = (class_3218) method_37908();
        Fx.burst(world, at, AirAbilities.AIR, 22, 0.35, 0.45f, false);
        // Sixteen particles at even angles, each spawned with a count of 0. That count makes (cos,
        // 0.1, sin) the particle's direction and 0.35 its speed, which forms a flat ring.
        for (int i = 0; i < 16; i++) {
            double ang = 2 * (float) Math.PI * i / 16;
            world.method_14199(class_2398.field_11204, at.field_1352, at.field_1351, at.field_1350, 0, Math.cos(ang), 0.1, Math.sin(ang), 0.35);
        }
        world.method_14199(class_2398.field_11227, at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
        world.method_14199(class_2398.field_49139, at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
        world.method_14199(class_2398.field_47494, at.field_1352, at.field_1351, at.field_1350, 3, 0.4, 0.4, 0.4, 0);
        FireFx.shake(world, at, 8.0, 0.5f, 4, 0.0f);
        world.method_60511(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_49049, class_3419.field_15248, 1.0f, 1.1f);
        method_31472();
    }

    // the generic entity syncing the engine would do is useless for a one-shot projectile
    @Override
    public void method_5759(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {}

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

    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}
