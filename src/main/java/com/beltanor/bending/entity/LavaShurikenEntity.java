/*
 * Drives a lava projectile through two states stored in a synced byte. In RISING it is eased
 * upward from its base point over RISE_TICKS. In FLYING it moves by its velocity each tick,
 * sweeping for blocks and living entities. launch switches to FLYING and aims at the owner's
 * WaterOrbs.aimTarget, and deflect hands ownership to another player and re-aims with a fresh
 * flight count. Every ending path (hit, block, timeout or lost owner) goes through crumble, which
 * plays effects and removes the entity.
 */
package com.beltanor.bending.entity;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.ability.FireFx;
import com.beltanor.bending.ability.WaterOrbs;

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
import net.minecraft.class_3966;

/**
 * Shuriken de lava: asoma desde su base y sale volando hacia lo mirado por el
 * dueño. Puede ser desviado; al chocar o agotar su tiempo de vuelo se desmorona.
 */
public class LavaShurikenEntity extends class_1297 implements Deflectable {
    /**
     * Values held in STATE; RISING is also the default.
     */
    public static final byte RISING = 0;
    public static final byte FLYING = 1;
    public static final int RISE_TICKS = 9;
    public static final double RISE_HEIGHT = 1.3;
    public static final double SPEED = 1.6;
    /**
     * Flight ends by crumbling on the 31st flying tick, roughly 31 × 1.6 ≈ 50 blocks of travel.
     */
    private static final int MAX_FLIGHT_TICKS = 30;

    private static final class_2940<Integer> OWNER =
            class_2945.method_12791(LavaShurikenEntity.class, class_2943.field_13327);
    private static final class_2940<Byte> STATE =
            class_2945.method_12791(LavaShurikenEntity.class, class_2943.field_13319);

    private float damage = 6f;
    /**
     * Stays null until setup; a server tick that finds it null crumbles the entity at once.
     */
    private class_243 base;
    /**
     * Counts only FLYING ticks, never the rise.
     */
    private int flightTicks;

    public LavaShurikenEntity(class_1299<? extends LavaShurikenEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    /**
     * The owner id is synced so both sides can resolve it. STATE is left at its RISING default.
     */
    public void setup(class_3222 owner, class_243 base, float damage) {
        this.base = base;
        this.damage = damage;
        field_6011.method_12778(OWNER, owner.method_5628());
        method_33574(base);
    }

    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(OWNER, -1);
        builder.method_56912(STATE, RISING);
    }

    public byte getState() { return field_6011.method_12789(STATE); }
    /**
     * Looks the id up in the world on every call. The server tick treats a null or dead result as
     * a lost owner.
     */
    public class_1297 getOwner() { return method_37908().method_8469(field_6011.method_12789(OWNER)); }

    // === Deflectable ===

    @Override
    public boolean canBeDeflectedBy(class_1297 entity) {
        // Only a live shuriken already in flight can be deflected, and never by the entity
        // currently stored as its owner.
        return method_5805() && getState() == FLYING
                && entity.method_5628() != field_6011.method_12789(OWNER);
    }

    @Override
    public void deflect(class_3222 newOwner, class_243 direction) {
        field_6011.method_12778(OWNER, newOwner.method_5628());
        // Resetting flightTicks gives a deflected shuriken a full new MAX_FLIGHT_TICKS window.
        flightTicks = 0;
        aim(direction);
    }

    private void aim(class_243 direction) {
        // Normalising makes the velocity length always SPEED, whatever the input length.
        class_243 d = direction.method_1029();
        method_18799(d.method_1021(SPEED));
        field_6037 = true;
        // Yaw is atan2(z, x) in degrees minus 90; for example, a direction of +z gives 90 - 90 =
        // 0.
        method_36456((float) (class_3532.method_15349(d.field_1350, d.field_1352) * (float) (180 / Math.PI)) - 90);
        // Pitch is the negated arcsine of y, so an upward direction gives a negative pitch. The
        // clamp keeps asin defined if rounding pushes y past ±1.
        method_36457((float) -(Math.asin(class_3532.method_15350(d.field_1351, -1, 1)) * (float) (180 / Math.PI)));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) {
            // This branch only spawns particles: a trail about every other tick (one in three
            // field_11239) plus field_18304 while flying. It then returns before any movement
            // code.
            if (field_5974.method_43048(2) == 0) {
                method_37908().method_8406(field_5974.method_43048(3) == 0
                                ? class_2398.field_11239 : class_2398.field_11251,
                        method_23317(), method_23318() + 0.15, method_23321(), 0, 0.01, 0);
            }
            if (getState() == FLYING && field_5974.method_43048(2) == 0) {
                method_37908().method_8406(class_2398.field_18304, method_23317(), method_23318(), method_23321(), 0, 0, 0);
            }
            return;
        }

        class_1297 owner = getOwner();
        // A missing base, or an owner that is gone or dead, ends the shuriken where it stands.
        if (base == null || owner == null || !owner.method_5805()) {
            crumble(method_19538());
            return;
        }

        if (getState() == RISING) {
            // Eased rise: at field_6012 = 3, t = 1/3 and eased ≈ 0.56, so the shuriken sits about
            // 0.72 blocks above base.
            float t = Math.min(1f, field_6012 / (float) RISE_TICKS);
            float eased = 1f - (1f - t) * (1f - t);
            method_33574(base.method_1031(0, RISE_HEIGHT * eased, 0));
            // Plays a sound every third tick while rising.
            if (field_6012 % 3 == 0) {
                method_37908().method_43128(null, method_23317(), method_23318(), method_23321(),
                        class_3417.field_14576, class_3419.field_15248, 0.8f, 1.2f);
            }
            // Launching needs the owner to be a class_3222; any other owner leaves it hovering at
            // full height in RISING.
            if (field_6012 >= RISE_TICKS && owner instanceof class_3222 player) {
                launch(player);
            }
            return;
        }

        // FLYING
        flightTicks++;
        if (flightTicks > MAX_FLIGHT_TICKS) {
            crumble(method_19538());
            return;
        }

        class_243 start = method_19538();
        class_243 velocity = method_18798();
        // end is where this tick's move would land; it is pulled back to the first block hit so
        // the entity sweep cannot reach through walls.
        class_243 end = start.method_1019(velocity);

        class_3965 blockHit = method_37908().method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (blockHit.method_17783() != class_239.class_240.field_1333) end = blockHit.method_17784();

        // The search box is the bounding box stretched along the velocity and grown by 0.4; only
        // entities passing canDamage count.
        class_3966 entityHit = class_1675.method_18077(method_37908(), this,
                start, end, method_5829().method_18804(velocity).method_1014(0.4), this::canDamage);

        // An entity hit wins over a block hit, which is consistent because end was already clipped
        // to the block.
        if (entityHit != null) {
            hit(entityHit.method_17782(), velocity.method_1029());
        } else if (blockHit.method_17783() != class_239.class_240.field_1333) {
            crumble(blockHit.method_17784());
        } else {
            // Position is set directly, so only the manual sweep above detects collisions.
            method_33574(end);
        }
    }

    private void launch(class_3222 player) {
        // Aims from the shuriken to the owner's target. If the two nearly coincide (squared length
        // under 1e-4), it falls back to the owner's look vector, so aim never gets a zero vector
        // here.
        class_243 direction = WaterOrbs.aimTarget(player).method_1020(method_19538());
        if (direction.method_1027() < 1.0E-4) direction = player.method_5720();
        field_6011.method_12778(STATE, FLYING);
        aim(direction);
        method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14706,
                class_3419.field_15248, 0.9f, 0.8f);
        method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_15202,
                class_3419.field_15248, 0.8f, 1.4f);
    }

    /**
     * The same id test as canBeDeflectedBy keeps the current owner from being struck.
     */
    private boolean canDamage(class_1297 entity) {
        return entity instanceof class_1309 && entity.method_5805() && !entity.method_7325()
                && entity.method_5628() != field_6011.method_12789(OWNER);
    }

    private void hit(class_1297 target, class_243 direction) {
        class_1297 owner = getOwner();
        BendingDamage.hit(target, this, owner, damage);
        if (target instanceof class_1309 living) {
            // Knockback of strength 0.7 uses the negated horizontal flight components.
            living.method_6005(0.7, -direction.field_1352, -direction.field_1350);
            living.field_6037 = true;
        }
        // Player owners gain 2 XP per hit; after a deflection that is the new owner.
        if (owner instanceof class_3222 player) BendingServer.addXp(player, 2);
        // Crumbles at the centre of the target's box rather than at the shuriken.
        crumble(target.method_5829().method_1005());
    }

    private void crumble(class_243 at) {
        // The cast relies on crumble being reached only from the server path of the tick.
        class_3218 world = (class_3218) method_37908();
        world.method_14199(class_2398.field_11239, at.field_1352, at.field_1351, at.field_1350, 8, 0.2, 0.2, 0.2, 0.1);
        world.method_14199(class_2398.field_11237, at.field_1352, at.field_1351, at.field_1350, 6, 0.2, 0.2, 0.2, 0.03);
        world.method_14199(new class_2388(class_2398.field_11217,
                        class_2246.field_10092.method_9564()),
                at.field_1352, at.field_1351, at.field_1350, 20, 0.25, 0.25, 0.25, 0.2);
        FireFx.shake(world, at, 8, 0.5f, 4, 0f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_19198,
                class_3419.field_15248, 0.9f, 1.1f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_21867,
                class_3419.field_15248, 1f, 0.8f);
        method_31472();
    }

    protected void method_5749(class_2487 nbt) {}
    protected void method_5652(class_2487 nbt) {}
    @Override public boolean method_5863() { return false; }
    public boolean method_5732() { return false; }
    public boolean method_31746() { return false; }
}
