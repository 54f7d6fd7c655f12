package com.beltanor.bending.entity;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.PuffEffect;
import com.beltanor.bending.ability.FireFx;
import com.beltanor.bending.ability.Fx;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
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

import org.joml.Vector3f;

/**
 * A rock spike of Earth Bending.
 *
 * <p>A spike emerges from the ground ({@link #EMERGING}), hovers beside its owner
 * ({@link #HOVERING}) and can be {@linkplain #launch(class_243) fired} toward a target
 * as a spinning projectile ({@link #LAUNCHED}). A direct hit damages the target and
 * everything nearby; a spike that hits a block sticks in it ({@link #STUCK}) and
 * crumbles shortly after.
 */
public class EarthSpikeEntity extends class_1297 implements Deflectable {

    // ---- states -------------------------------------------------------------

    /** Coming out of the ground: standing upright with an ease-out-back scale. */
    public static final byte EMERGING = 0;
    /** Hovering beside the owner. */
    public static final byte HOVERING = 1;
    /** In flight as a projectile toward the owner's aim. */
    public static final byte LAUNCHED = 2;
    /** Embedded in something, shrinking until it disappears. */
    public static final byte STUCK = 3;

    // ---- tracked data: one source of truth, identical on client and server --

    private static final class_2940<Integer> OWNER =
            class_2945.method_12791(EarthSpikeEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> SLOT =
            class_2945.method_12791(EarthSpikeEntity.class, class_2943.field_13327);
    private static final class_2940<Byte> STATE =
            class_2945.method_12791(EarthSpikeEntity.class, class_2943.field_13319);
    private static final class_2940<class_2680> BLOCK =
            class_2945.method_12791(EarthSpikeEntity.class, class_2943.field_13312);
    private static final class_2940<Vector3f> ORIGIN =
            class_2945.method_12791(EarthSpikeEntity.class, class_2943.field_42237);

    // ---- tuning -------------------------------------------------------------

    /** Ticks each successive slot waits before emerging from the ground. */
    public static final int EMERGE_DELAY_PER_SLOT = 4;
    /** Ticks a spike needs to finish the rise out of the earth. */
    public static final int EMERGE_TICKS = 10;
    /** A hovering spike that waited too long crumbles. */
    private static final int MAX_HOVER_TICKS = 240;
    /** A launched spike that hits nothing crumbles after this many ticks. */
    private static final int MAX_FLIGHT_TICKS = 40;
    /** Ticks a stuck spike survives before it breaks up. */
    private static final int STUCK_TICKS = 30;
    /** Projectile speed (blocks per tick). */
    private static final double SPEED = 2.2;
    /**
     * Radius of the splash box around an impact, in blocks.
     */
    private static final double SPLASH_RADIUS = 2.0;
    /**
     * Splash damage is this fraction of the direct-hit damage.
     */
    private static final float SPLASH_FACTOR = 0.5f;

    /** Hover points relative to the owner's facing: {right, up, forward}, one per slot. */
    private static final double[][] SLOT_OFFSETS = {
            {0.95, 0.10, 0.80},
            {1.40, 0.55, 0.40},
            {1.30, -0.35, 0.20},
    };

    private static final class_243 UP = new class_243(0, 1, 0);

    // ---- local runtime --------------------------------------------------------

    private int stateAge;
    /**
     * -1 marks the trail colour as not yet computed.
     */
    private int trailColor = -1;
    private float damage = 6f;

    public EarthSpikeEntity(class_1299<? extends EarthSpikeEntity> type, class_1937 world) {
        super(type, world);
        // Setting field_5960 lets the spike move through blocks, since position is set directly
        // each tick and collisions are found by ray trace.
        field_5960 = true;
    }

    // ---- configuration ----------------------------------------------------------

    /**
     * Prepares a freshly spawned spike that is about to emerge from the ground.
     *
     * <p>Everything the client needs to reproduce the emergence arrives through the
     * tracked data. The spike grows upward out of {@code floorCenter}.
     */
    public void setup(class_3222 owner, int slot, class_2680 block, class_243 floorCenter, float damage) {
        field_6011.method_12778(OWNER, owner.method_5628());
        field_6011.method_12778(SLOT, slot);
        field_6011.method_12778(BLOCK, block);
        field_6011.method_12778(ORIGIN, floorCenter.method_46409());
        this.damage = damage;
        method_33574(floorCenter);
        setDirection(UP);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(OWNER, -1);
        builder.method_56912(SLOT, 0);
        builder.method_56912(STATE, EMERGING);
        builder.method_56912(BLOCK, class_2246.field_10566.method_9564());
        builder.method_56912(ORIGIN, new Vector3f());
    }

    /**
     * Spikes store nothing to NBT. Everything they need lives in tracked data set at spawn.
     */
    @Override
    protected void method_5749(class_2487 nbt) { }

    @Override
    protected void method_5652(class_2487 nbt) { }

    // ---- deflection ---------------------------------------------------------------

    /**
     * Whenever the state changes, the local clock is restarted so that every phase
     * animates from its own beginning.
     */
    @Override
    public void method_5674(class_2940<?> data) {
        super.method_5674(data);
        // Resetting here makes every client restart its own phase clock on the tick the tracked
        // state arrives. stateAge is local and is never synced directly.
        if (STATE.equals(data)) {
            stateAge = 0;
        }
    }

    @Override
    public boolean canBeDeflectedBy(class_1297 entity) {
        // Only a live, launched spike can be deflected, and never by its current owner.
        return method_5805() && getState() == LAUNCHED && !isOwnedBy(entity);
    }

    /**
     * Hands the spike to the deflector and sends it off along {@code direction}
     * at projectile speed.
     */
    @Override
    public void deflect(class_3222 deflector, class_243 direction) {
        field_6011.method_12778(OWNER, deflector.method_5628());
        // The state stays LAUNCHED, so this only restarts the MAX_FLIGHT_TICKS budget. Ownership
        // moves to the deflector, which means canDamage now spares the deflector and can hit the
        // former owner.
        stateAge = 0;
        method_18799(direction.method_1029().method_1021(SPEED));
        field_6037 = true;
    }

    public int getOwnerId() {
        return field_6011.method_12789(OWNER);
    }

    public class_1297 getOwner() {
        return method_37908().method_8469(getOwnerId());
    }

    public boolean isOwnedBy(class_1297 entity) {
        return entity.method_5628() == getOwnerId();
    }

    public int getSlot() {
        return field_6011.method_12789(SLOT);
    }

    public byte getState() {
        return field_6011.method_12789(STATE);
    }

    public boolean isReady() {
        return getState() == HOVERING || getState() == EMERGING;
    }

    public class_2680 getBlockState() {
        return field_6011.method_12789(BLOCK);
    }

    private class_243 getOrigin() {
        return new class_243(field_6011.method_12789(ORIGIN));
    }

    private void setState(byte state) {
        field_6011.method_12778(STATE, state);
        stateAge = 0;
    }

    // ---- render contract ------------------------------------------------------------

    /**
     * The render scale of the spike. While emerging it follows an ease-out-back
     * curve from {@code 0} to {@code 1} that overshoots before settling; while stuck
     * it shrinks to {@code 0} over the last ticks of its life; otherwise it is {@code 1}.
     */
    public float getRenderScale(float tickDelta) {
        return switch (getState()) {
            case EMERGING -> {
                // Slot n starts its rise n * EMERGE_DELAY_PER_SLOT ticks late, so t stays below 0
                // until then and the clamp holds the scale at 0. For example, slot 2 at stateAge
                // 13 gives (13 - 8) / 10 = 0.5.
                float t = (stateAge + tickDelta - getSlot() * EMERGE_DELAY_PER_SLOT) / EMERGE_TICKS;
                yield easeOutBack(class_3532.method_15363(t, 0f, 1f));
            }
            case STUCK -> {
                float life = STUCK_TICKS - (stateAge + tickDelta);
                // The shrink covers only the last 8 ticks. With STUCK_TICKS at 30 the scale stays
                // at 1 until stateAge reaches 22 and then falls linearly to 0.
                yield class_3532.method_15363(life / 8f, 0f, 1f);
            }
            default -> 1f;
        };
    }

    /**
     * The roll around its own axis in degrees. Zero once the rock is stuck,
     * a slow spin while emerging or hovering, and a fast one while it is launched.
     */
    public float getRoll(float tickDelta) {
        float t = field_6012 + tickDelta;
        return switch (getState()) {
            case LAUNCHED -> t * 40f;
            case STUCK -> 0f; // stuck: no spin
            // Each slot's spin is offset by 120 degrees, so three hovering spikes never show the
            // same roll.
            default -> t * 3f + getSlot() * 120f;
        };
    }

    // ---- tick ---------------------------------------------------------------------------

    @Override
    public void method_5773() {
        super.method_5773();
        stateAge++;

        switch (getState()) {
            case EMERGING, HOVERING -> tickFollow();
            case LAUNCHED -> tickFlight();
            case STUCK -> {
                // The spike is removed only on the server. The client keeps rendering it at scale
                // 0 until the removal arrives.
                if (!method_37908().field_9236 && stateAge > STUCK_TICKS) crumble();
            }
            default -> { }
        }
    }

    // ---- hover and emergence ----------------------------------------------------------

    private void tickFollow() {
        class_1297 owner = getOwner();
        // method_5858 gives a squared distance, so 400 means 20 blocks. A missing or dead owner,
        // or one farther away than that, crumbles the spike on the server only.
        if (owner == null || !owner.method_5805() || owner.method_5858(this) > 400) {
            if (!method_37908().field_9236) crumble();
            return;
        }

        class_243 hover = hoverTarget(owner, getSlot(), field_6012);
        class_243 aim = aimPoint(owner).method_1020(method_19538()).method_1029();

        if (getState() == EMERGING) {
            // This uses the same per-slot delay as getRenderScale, so position and scale start the
            // rise on the same tick. Until then the spike is pinned at the tracked origin and
            // points straight up.
            int sinceEmerged = stateAge - getSlot() * EMERGE_DELAY_PER_SLOT;
            if (sinceEmerged <= 0) {
                method_33574(getOrigin());
                setDirection(UP);
                return;
            }
            // The eruption effects play on the first tick of the rise.
            if (sinceEmerged == 1) onEmerge();

            // t is clamped to 1, but easeOutBack overshoots for t between 0 and 1, so the spike
            // briefly passes the hover point before settling on it.
            float t = Math.min(1f, sinceEmerged / (float) EMERGE_TICKS);
            class_243 origin = getOrigin();
            method_33574(origin.method_35590(hover, easeOutBack(t)));
            setDirection(UP.method_35590(aim, t));
            // Only the server advances the state. The client learns of HOVERING through tracked
            // data, and method_5674 then resets stateAge on both sides.
            if (t >= 1f && !method_37908().field_9236) setState(HOVERING);
            return;
        }

        method_33574(hover);
        setDirection(aim);
        if (method_37908().field_9236) {
            // On the client, roughly one tick in five drops a block particle under the hovering
            // spike.
            if (field_5974.method_43048(5) == 0) {
                method_37908().method_8406(new class_2388(class_2398.field_11206, getBlockState()),
                        method_23317() + field_5974.method_43059() * 0.15, method_23318() - 0.2,
                        method_23321() + field_5974.method_43059() * 0.15,
                        0, 0, 0);
            }
        } else if (stateAge > MAX_HOVER_TICKS) {
            crumble();
        }
    }

    /** Points the spike along {@code direction} by setting its yaw and pitch. */
    private void setDirection(class_243 direction) {
        class_243 d = direction.method_1029();
        // 57.2957763671875 converts radians to degrees. Atan2(z, x) minus 90 turns the direction
        // into the entity yaw convention, and the pitch is negated asin(y), so looking up gives a
        // negative pitch.
        method_36456((float) (class_3532.method_15349(d.field_1350, d.field_1352) * 57.2957763671875) - 90f);
        // The y component is clamped to [-1, 1] before asin, so rounding just past 1 after
        // normalisation cannot produce NaN.
        method_36457((float) -(Math.asin(class_3532.method_15350(d.field_1351, -1.0, 1.0)) * 57.2957763671875));
    }

    /** The eruption: rock flung from the hole, a dust cloud, and the break and dig sounds. */
    private void onEmerge() {
        class_243 origin = getOrigin();
        // The client spawns its own local rock spray and stops there. The server sends the dust,
        // debris and sounds to all players.
        if (method_37908().field_9236) {
            var particle = new class_2388(class_2398.field_11217, getBlockState());
            for (int i = 0; i < 14; i++) {
                method_37908().method_8406(particle,
                        origin.field_1352 + field_5974.method_43059() * 0.25, origin.field_1351 + 0.2,
                        origin.field_1350 + field_5974.method_43059() * 0.25,
                        field_5974.method_43059() * 0.10, 0.25 + field_5974.method_43058() * 0.20,
                        field_5974.method_43059() * 0.10);
            }
            return;
        }

        class_2680 block = getBlockState();
        class_3218 world = (class_3218) method_37908();
        int dust = Fx.dustColor(block, world, class_2338.method_49638(origin));
        Fx.dustCloud(world, origin.method_1031(0, 0.2, 0), dust, 10, 0.5, 0.12, 0.45f);
        Fx.debris(world, origin.method_1031(0, 0.3, 0), block, 12, 0.25, 0.20);
        method_37908().method_43128(null, origin.field_1352, origin.field_1351, origin.field_1350,
                block.method_26231().method_10595(), class_3419.field_15248, 1.0f, 0.7f);
        method_37908().method_43128(null, origin.field_1352, origin.field_1351, origin.field_1350,
                class_3417.field_28033, class_3419.field_15248, 0.9f, 0.6f + getSlot() * 0.15f);
    }

    // ---- projectile -----------------------------------------------------------------------

    private void tickFlight() {
        class_243 velocity = method_18798();

        if (method_37908().field_9236) {
            var particle = new class_2388(class_2398.field_11217, getBlockState());
            for (int i = 0; i < 3; i++) {
                double t = field_5974.method_43058();
                method_37908().method_8406(particle,
                        method_23317() - velocity.field_1352 * t, method_23318() - velocity.field_1351 * t,
                        method_23321() - velocity.field_1350 * t,
                        field_5974.method_43059() * 0.05, field_5974.method_43059() * 0.05,
                        field_5974.method_43059() * 0.05);
            }
            // A dust trail tinted after the block.
            if (trailColor < 0) trailColor = Fx.dustColor(getBlockState(), method_37908(), method_24515());
            method_37908().method_8406(new PuffEffect(trailColor, 0.28f, false),
                    method_23317(), method_23318() + 0.25, method_23321(),
                    -velocity.field_1352 * 0.05, 0.01, -velocity.field_1350 * 0.05);
            return;
        }

        // The flight timeout and all hit tests run on the server only. The client only draws the
        // trail.
        if (stateAge > MAX_FLIGHT_TICKS) {
            crumble();
            return;
        }

        class_243 from = method_19538();
        class_243 to = from.method_1019(velocity);
        class_3965 blockHit = method_37908().method_17742(new class_3959(from, to,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        // The segment is cut at the block hit so that an entity behind a wall is not struck
        // through it.
        if (blockHit.method_17783() != class_239.class_240.field_1333) to = blockHit.method_17784();

        class_3966 entityHit = class_1675.method_18077(method_37908(), this,
                from, to, method_5829().method_18804(velocity).method_1014(0.6), this::canDamage);
        // An entity hit takes priority over a block hit. This is correct because the segment
        // already ends at the block.
        if (entityHit != null) {
            hitEntity(entityHit.method_17782(), velocity.method_1029());
        } else if (blockHit.method_17783() != class_239.class_240.field_1333) {
            stick(blockHit, velocity.method_1029());
        } else {
            method_33574(to);
            setDirection(velocity);
        }
    }

    /** Fires the spike toward {@code target} at projectile speed. */
    public void launch(class_243 target) {
        class_243 direction = target.method_1020(method_19538()).method_1029();
        method_18799(direction.method_1021(SPEED));
        field_6037 = true;
        setDirection(direction);
        setState(LAUNCHED);
        method_37908().method_43128(null, method_23317(), method_23318(), method_23321(),
                class_3417.field_14588, class_3419.field_15248, 0.35f, 1.8f);
        method_37908().method_43128(null, method_23317(), method_23318(), method_23321(),
                class_3417.field_14873, class_3419.field_15248, 1.0f, 0.5f);
    }

    private boolean canDamage(class_1297 entity) {
        return entity instanceof class_1309 && entity.method_5805()
                && !entity.method_7325() && !isOwnedBy(entity) && !(entity instanceof EarthSpikeEntity);
    }

    private class_1282 damageSource() {
        return BendingDamage.source(method_37908(), this, getOwner());
    }

    /**
     * A direct hit: the target takes full damage and knockback, everything nearby
     * takes splash damage, and the spike breaks.
     */
    private void hitEntity(class_1297 target, class_243 direction) {
        target.method_5643(damageSource(), damage);
        if (target instanceof class_1309 living) {
            // The knockback direction is negated because method_6005 pushes opposite to the given
            // x and z, so the target is pushed along the spike's flight.
            living.method_6005(0.9, -direction.field_1352, -direction.field_1350);
            living.field_6037 = true;
        }
        class_243 at = target.method_5829().method_1005();
        // The directly hit target is excluded from the splash so it does not also take half
        // damage. With the default damage of 6, the target takes 6 and its neighbours take 3 each.
        splash(at, target);
        impactEffects(at);
        rewardOwner();
        method_31472();
    }

    private void stick(class_3965 hit, class_243 direction) {
        class_243 at = hit.method_17784();
        // Backing off 0.35 blocks along the flight direction leaves the spike visibly embedded at
        // the hit face instead of inside the block.
        method_33574(at.method_1020(direction.method_1021(0.35)));
        setDirection(direction);
        method_18799(class_243.field_1353);
        field_6037 = true;
        // A block hit passes no excluded entity, so every valid living entity within SPLASH_RADIUS
        // takes splash damage.
        splash(at, null);
        impactEffects(at);
        setState(STUCK);
    }

    private void splash(class_243 center, class_1297 exclude) {
        List<class_1309> nearby = method_37908().method_8390(class_1309.class,
                new class_238(center, center).method_1014(SPLASH_RADIUS), this::canDamage);
        for (class_1309 entity : nearby) {
            if (entity == exclude) continue;
            entity.method_5643(damageSource(), damage * SPLASH_FACTOR);
            class_243 push = entity.method_19538().method_1020(center).method_1029();
            entity.method_6005(0.5, -push.field_1352, -push.field_1350);
            entity.field_6037 = true;
        }
        // The owner gains XP only if at least one entity was splashed. A direct hit also grants XP
        // in hitEntity, so it can reward twice.
        if (nearby.stream().anyMatch(entity -> entity != exclude)) rewardOwner();
    }

    private void rewardOwner() {
        if (getOwner() instanceof class_3222 player) {
            BendingServer.addXp(player, 2);
        }
    }

    private void impactEffects(class_243 at) {
        if (!(method_37908() instanceof class_3218 world)) return;
        class_2680 block = getBlockState();
        world.method_14199(new class_2388(class_2398.field_11217, block),
                at.field_1352, at.field_1351, at.field_1350, 45, 0.35, 0.35, 0.35, 0.25);
        int dust = Fx.dustColor(block, world, class_2338.method_49638(at));
        Fx.burst(world, at, dust, 16, 0.25, 0.55f, false);
        Fx.dustCloud(world, at.method_1031(0, -0.3, 0), dust, 10, 0.6, 0.15, 0.6f);
        FireFx.shake(world, at, 12.0, 0.9f, 6, 0f);
        world.method_14199(class_2398.field_11236, at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
        world.method_14199(class_2398.field_11203, at.field_1352, at.field_1351, at.field_1350, 12, 0.3, 0.3, 0.3, 0.06);
        world.method_14199(class_2398.field_11205, at.field_1352, at.field_1351, at.field_1350, 10, 0.3, 0.3, 0.3, 0.4);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, block.method_26231().method_10595(),
                class_3419.field_15248, 1.3f, 0.6f);
        world.method_60511(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15152,
                class_3419.field_15248, 0.45f, 1.6f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_21076,
                class_3419.field_15248, 0.7f, 0.8f);
    }

    /** The spike falls apart into debris and disappears. */
    public void crumble() {
        if (method_37908() instanceof class_3218 world) {
            class_2680 block = getBlockState();
            world.method_14199(new class_2388(class_2398.field_11217, block),
                    method_23317(), method_23318(), method_23321(), 20, 0.2, 0.2, 0.2, 0.1);
            Fx.burst(world, method_19538().method_1031(0, 0.25, 0), Fx.dustColor(block, world, method_24515()),
                    6, 0.08, 0.4f, false);
            world.method_43128(null, method_23317(), method_23318(), method_23321(),
                    block.method_26231().method_10595(), class_3419.field_15248, 0.8f, 0.9f);
        }
        method_31472();
    }

    // ---- rendezvous ---------------------------------------------------------------------------

    /**
     * Where a spike in the given slot hovers beside the owner: offset right, up and
     * forward from the owner's eyes according to the slot, with a small bob over time.
     */
    public static class_243 hoverTarget(class_1297 owner, int slot, int age) {
        double radians = Math.toRadians(owner.method_36454());
        class_243 forward = new class_243(-Math.sin(radians), 0, Math.cos(radians));
        // This is the owner's right-hand side for Minecraft yaw, where forward is (-sin, 0, cos).
        class_243 right = new class_243(-Math.cos(radians), 0, -Math.sin(radians));

        // The slot is clamped to the table, so a slot outside 0 to 2 reuses the nearest row
        // instead of throwing.
        double[] offset = SLOT_OFFSETS[class_3532.method_15340(slot, 0, SLOT_OFFSETS.length - 1)];
        // Offsetting the phase by slot * 17 keeps the spikes from bobbing in unison. The amplitude
        // is 0.07 blocks.
        double bob = Math.sin((age + slot * 17) * 0.15) * 0.07;

        return owner.method_33571()
                .method_1031(0, -0.35 + offset[1] + bob, 0)
                .method_1019(right.method_1021(offset[0]))
                .method_1019(forward.method_1021(offset[2]));
    }

    /** The point 24 blocks along the owner's line of sight, which the spike faces. */
    private static class_243 aimPoint(class_1297 owner) {
        return owner.method_33571().method_1019(owner.method_5720().method_1021(24));
    }

    /** An ease-out-back curve: it runs out quickly and overshoots before settling. */
    private static float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float u = t - 1f;
        // This is the standard ease-out-back curve. f(0) = 0 and f(1) = 1, and it peaks at about
        // 1.1 near t = 0.6.
        return 1f + c3 * u * u * u + c1 * u * u;
    }

    @Override
    public void method_5759(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {
        // While emerging or hovering, the client places the spike itself and ignores server position updates.
        if (!isReady()) {
            super.method_5759(x, y, z, yaw, pitch, interpolationSteps);
        }
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public boolean method_5732() {
        return false;
    }

    @Override
    public boolean method_31746() {
        return false;
    }
}
