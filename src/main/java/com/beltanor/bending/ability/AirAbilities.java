/*
 * Runs the Air abilities on the server. Each public ability method spawns entities, particles and
 * sounds for one player. The lasting ones (shield, scooter, flight or levitation, and the deafen
 * stun) also store a record in a static map keyed by UUID. tick(server) advances every record once
 * per call through its tick method. When that method returns true, or the player can no longer be
 * found, it calls the matching end method and drops the entry. graceFall is the shared hook that
 * blast, the scooter and flights use to keep field_6017 zeroed for a while afterwards. forget
 * drops a player's records, and isShielded and isLevitating let other code read the maps, which
 * are plain HashMaps with no synchronisation.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.Bending;
import com.beltanor.bending.BendingAttachments;
import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingData;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.entity.AirBallEntity;
import com.beltanor.bending.entity.AirBlastEntity;
import com.beltanor.bending.entity.AirShieldEntity;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.Deflectable;
import com.beltanor.bending.entity.TornadoEntity;
import com.beltanor.bending.network.DeafenPayload;
import com.beltanor.bending.network.FlightPayload;
import com.beltanor.bending.network.ScooterPayload;
import com.beltanor.bending.skill.Stats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1656;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/**
 * All Air bending: Blast, Shield, Scooter, Flight, Levitation, Deafen and Tornadoes.
 */
public final class AirAbilities {

    /**
     * Holds only static members and static state, so it is never instantiated.
     */
    private AirAbilities() {
    }

    /** Airbender dust colour. */
    public static final int AIR = 0xF4F8FC;

    // ───── Blast ─────
    private static final float BLAST_DAMAGE = 4.0F;
    /**
     * blast compares method_36455 against this. Only a value above 55 triggers the dash, which the
     * blast javadoc describes as looking steeply down.
     */
    private static final float DASH_PITCH = 55.0F;
    /**
     * The dash push is the look vector scaled by -1.25. Its vertical part is then raised to at
     * least 0.6.
     */
    private static final double DASH_POWER = 1.25;

    // ───── Shield ─────
    private static final double SHIELD_RADIUS = 2.6;

    // ───── Scooter ─────
    /** The scooter ride, in ticks. */
    public static final int SCOOTER_TICKS = 80;

    /**
     * Id of the step modifier that scooter adds and endScooter removes. Because it is looked up by
     * this id, a second ride never stacks a second modifier.
     */
    private static final class_2960 SCOOTER_STEP = Bending.id("scooter_step");
    /**
     * Multiplied by stats.power() once, when the ride starts. At power 1.5 each struck entity
     * takes 3.0, and only once per ride.
     */
    private static final float SCOOTER_DAMAGE = 2.0F;

    // ───── Flight ─────
    /** The flight duration, in ticks. */
    public static final int FLIGHT_TICKS = 30;

    /** How long fall damage stays cancelled, in ticks. */
    private static final int FALL_GRACE_TICKS = 100;

    // ───── Permanent levitation ─────
    /** Energy is drained every this many ticks while levitating. */
    private static final int LEVITATE_DRAIN_EVERY = 2;

    /** Extra fall-grace after toggling the flight off. */
    private static final int LEVITATE_FALL_GRACE = 20 * 60;

    // ───── Deafen ─────
    /** How far the deafen travels to find a target. */
    private static final double DEAFEN_RANGE = 20.0;

    /** How long the deafen lasts, in ticks. */
    public static final int DEAFEN_TICKS = 30;

    /**
     * The deafen modifiers are found by these ids. Re-deafening a target that still has them adds
     * nothing, and endStun removes both by id.
     */
    private static final class_2960 STUN_SPEED = Bending.id("stun_speed");
    private static final class_2960 STUN_JUMP = Bending.id("stun_jump");

    // ───── Tornadoes ─────
    private static final float TORNADO_TOTAL_DAMAGE = 8.0F;
    /**
     * The loop in tornadoes offsets yaw by (i - 1) * 22, so the three twisters leave at -22, 0 and
     * +22 degrees from the player's yaw.
     */
    private static final int TORNADO_COUNT = 3;

    // ───── Live state ─────

    private static final class Shield {

        /**
         * The spawned sphere. tickShield calls finish on it when age reaches
         * AirShieldEntity.DURATION, and tick calls finish again on removal.
         */
        final AirShieldEntity entity;

        /**
         * Incremented before anything else in tickShield, so the first tick sees 1. It drives the
         * wisp angle, the 4, 10 and 15 tick effect cadences, and the end of the shield.
         */
        int age;

        Shield(AirShieldEntity entity) {
            this.entity = entity;
        }
    }

    /**
     * One live ride per player, held in SCOOTERS until tickScooter runs out or the player is gone.
     */
    private static final class Scooter {

        final AirBallEntity entity;
        /**
         * The damage dealt to each entity, fixed when the ride starts.
         */
        final float damage;
        /**
         * UUIDs already struck this ride. The collision filter skips them, so each entity is hit
         * at most once per ride.
         */
        final Set<UUID> hit = new HashSet<>();

        /**
         * Decremented before use in tickScooter, so a ride lasts exactly 80 ticks (79 down to 0).
         */
        int ticksLeft = SCOOTER_TICKS;

        Scooter(AirBallEntity entity, float damage) {
            this.entity = entity;
            this.damage = damage;
        }
    }

    /**
     * Shared record for the timed flight and the toggled levitation. There is at most one per
     * player, because beginFlight refuses a second.
     */
    private static final class Flight {

        /**
         * Only decides the end of a timed flight. Levitation also decrements it, then ignores it
         * as it goes negative.
         */
        int ticksLeft = FLIGHT_TICKS;
        int age;

        /** Whether the player was already allowed to fly before this ability. */
        final boolean couldFly;

        /** A permanent toggle flight, rather than a timed one. */
        final boolean infinite;

        Flight(boolean couldFly, boolean infinite) {
            this.couldFly = couldFly;
            this.infinite = infinite;
        }
    }

    /**
     * Holds the target itself rather than a UUID, so tickStun works on any entity without a
     * lookup.
     */
    private static final class Stun {

        final class_1309 target;
        /**
         * Decremented before use, so a stun lasts 30 ticks unless the target dies or is removed
         * first.
         */
        int ticksLeft = DEAFEN_TICKS;

        Stun(class_1309 target) {
            this.target = target;
        }
    }

    /**
     * Keyed by the caster's UUID; the same key is used by isShielded.
     */
    private static final Map<UUID, Shield> SHIELDS = new HashMap<>();
    private static final Map<UUID, Scooter> SCOOTERS = new HashMap<>();
    /**
     * Timed flights and levitation share this map, so a player can have only one of them at a
     * time.
     */
    private static final Map<UUID, Flight> FLIGHTS = new HashMap<>();

    /** {ticks left, ticks elapsed} while fall damage is being ignored. */
    private static final Map<UUID, int[]> FALL_GRACE = new HashMap<>();

    /**
     * Keyed by the target's UUID. Deafening the same target again replaces the record and restarts
     * its 30-tick count.
     */
    private static final Map<UUID, Stun> STUNS = new HashMap<>();

    //region Blast

    /**
     * Blast — throw a gust. Looking steeply down also dashes the player away from it.
     */
    public static boolean blast(class_3222 player, Stats stats) {
        // Blast always casts and returns true. The optional dash depends only on pitch.
        class_3218 world = player.method_51469();
        class_243 look = player.method_5720();
        // The gust starts 0.8 ahead of method_33571 along the look vector and 0.3 lower.
        class_243 start = player.method_33571().method_1019(look.method_1021(0.8)).method_1031(0.0, -0.3, 0.0);

        AirBlastEntity blast = new AirBlastEntity(BendingEntities.AIR_BLAST, world);
        // The gust carries BLAST_DAMAGE times power; at power 1.5 that is 6.0.
        blast.setup(player, start, look, BLAST_DAMAGE * stats.power());
        world.method_8649(blast);

        // Above 55 the blast also pushes the player away from where they look.
        if (player.method_36455() > DASH_PITCH) {
            // Looking straight down, the look vector (0, -1, 0) gives a push of (0, 1.25, 0). The
            // code keeps 30% of method_18798, adds the push, and floors its vertical part at 0.6
            // so the dash always lifts.
            class_243 push = look.method_1021(-DASH_POWER);
            player.method_18799(player.method_18798().method_1021(0.3)
                    .method_1031(push.field_1352, Math.max(push.field_1351, 0.6), push.field_1350));
            // field_6037 is set true after each velocity change in this class, on players, mobs
            // and projectiles alike.
            player.field_6037 = true;
            // The dash clears field_6017 at once and registers a 100-tick grace, so that landing
            // from the dash is covered.
            player.field_6017 = 0.0F;
            graceFall(player, FALL_GRACE_TICKS);

            class_243 feet = player.method_19538();
            Fx.dustCloud(world, feet.method_1031(0.0, 0.1, 0.0), AIR, 16, 0.7, 0.3, 0.45F);
            world.method_14199(class_2398.field_49139, feet.field_1352, feet.field_1351 + 0.1,
                    feet.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
            world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                    class_3417.field_47196, class_3419.field_15248, 1.0F, 1.2F);
        }

        player.method_23667(player.method_59922().method_43056() ? class_1268.field_5808 : class_1268.field_5810, true);

        // Ten puffs fan out from the start point. Each direction is the look vector plus 0.25
        // times a fresh field_9229 sample on every axis, normalised and scaled to speed 0.35.
        for (int i = 0; i < 10; i++) {
            class_243 dir = look.method_1031(world.field_9229.method_43059() * 0.25,
                    world.field_9229.method_43059() * 0.25, world.field_9229.method_43059() * 0.25);
            Fx.puff(world, start, dir.method_1029().method_1021(0.35), AIR, 0.3F, false);
        }
        world.method_14199(class_2398.field_50252, start.field_1352, start.field_1351,
                start.field_1350, 2, 0.1, 0.1, 0.1, 0.0);

        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_47195, class_3419.field_15248, 1.0F, 1.2F);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14706, class_3419.field_15248, 0.7F, 1.6F);
        return true;
    }

    //endregion

    //region Shield

    /**
     * Shield — a sphere of spinning wind for a few seconds.
     */
    public static boolean shield(class_3222 player, Stats stats) {
        // A live shield that is not finishing blocks a recast. A dead or finishing one lets a new
        // shield replace its record.
        Shield current = SHIELDS.get(player.method_5667());
        if (current != null && current.entity.method_5805() && !current.entity.isFinishing()) {
            return false;
        }

        class_3218 world = player.method_51469();
        AirShieldEntity entity = new AirShieldEntity(BendingEntities.AIR_SHIELD, world);
        entity.setup(player);
        world.method_8649(entity);

        // Overwrites any earlier record for this player. From here tick() drives the shield
        // through tickShield.
        SHIELDS.put(player.method_5667(), new Shield(entity));

        // Shield effects centre one block above the player's position.
        class_243 center = player.method_19538().method_1031(0.0, 1.0, 0.0);
        Fx.burst(world, center, AIR, 30, 0.35, 0.45F, false);
        world.method_14199(class_2398.field_49139, center.field_1352, center.field_1351,
                center.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        FireFx.shake(world, center, 8.0, 0.6F, 5, 0.0F);

        world.method_60511(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_49049, class_3419.field_15248, 1.2F, 0.8F);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_47723, class_3419.field_15248, 1.0F, 1.0F);
        return true;
    }

    /**
     * Runs each tick from tick(). It returns true once age reaches AirShieldEntity.DURATION, after
     * finishing the entity and playing the closing burst.
     */
    private static boolean tickShield(class_3222 player, Shield shield) {
        shield.age++;
        class_3218 world = player.method_51469();
        class_243 center = player.method_19538().method_1031(0.0, 1.0, 0.0);

        // A few swirling wisps around the edge.
        for (int i = 0; i < 4; i++) {
            // Four wisps sit a quarter turn apart and the ring rotates 0.45 radians per tick. They
            // lie at 0.85 of the radius (2.21 blocks), and their height swings within ±1.1.
            double angle = shield.age * 0.45 + i * ((float) Math.PI / 2.0F);
            double tilt = Math.sin(shield.age * 0.07 + i) * 1.1;
            class_243 pos = center.method_1031(Math.cos(angle) * SHIELD_RADIUS * 0.85,
                    tilt, Math.sin(angle) * SHIELD_RADIUS * 0.85);
            // The puff velocity is perpendicular to the radius in the horizontal plane, so wisps
            // drift around the ring rather than outwards.
            class_243 tangent = new class_243(-Math.sin(angle), 0.0, Math.cos(angle)).method_1021(0.25);
            Fx.puff(world, pos, tangent, AIR, 0.28F, false);
        }

        // Projectiles get blown back.
        deflectAround(world, player, player.method_5829().method_1014(SHIELD_RADIUS), null);

        // Living entities get shoved away.
        for (class_1309 entity : world.method_8390(class_1309.class,
                player.method_5829().method_1014(SHIELD_RADIUS),
                e -> e != player && e.method_5805() && !e.method_7325())) {
            // Only the horizontal offset from the player counts, so the shove never depends on
            // height difference.
            class_243 away = entity.method_19538().method_1020(player.method_19538())
                    .method_18805(1.0, 0.0, 1.0);
            // An entity at almost the same horizontal spot (squared length under 1e-4) would give
            // a zero vector to normalise. It is pushed along +X instead.
            if (away.method_1027() < 1.0E-4) {
                away = new class_243(1.0, 0.0, 0.0);
            }
            away = away.method_1029();
            // Every tick inside the 2.6-inflated box, the entity keeps 30% of its velocity and
            // gains 0.9 outwards plus 0.25 upwards.
            entity.method_18799(entity.method_18798().method_1021(0.3)
                    .method_1031(away.field_1352 * 0.9, 0.25, away.field_1350 * 0.9));
            entity.field_6037 = true;

            // Each shoved entity shows a burst only on every tenth shield tick, so the shove
            // itself happens every tick without constant particles.
            if (shield.age % 10 == 0) {
                Fx.burst(world, entity.method_5829().method_1005(), AIR, 6, 0.2, 0.3F, false);
            }
        }

        // Gust against the inner wall.
        if (shield.age % 4 == 0) {
            // A random point on the inner wall: full-turn angle, height offset h in [-1, 1), at
            // 0.9 of the radius.
            double angle = world.field_9229.method_43058() * ((float) Math.PI * 2.0F);
            double h = world.field_9229.method_43058() * 2.0 - 1.0;
            world.method_14199(class_2398.field_50252,
                    center.field_1352 + Math.cos(angle) * SHIELD_RADIUS * 0.9,
                    center.field_1351 + h,
                    center.field_1350 + Math.sin(angle) * SHIELD_RADIUS * 0.9,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        if (shield.age % 15 == 0) {
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                    class_3417.field_47194, class_3419.field_15248, 0.8F, 1.2F);
        }

        // Reaching DURATION ends the shield from inside the tick. tick() then removes the record.
        if (shield.age >= AirShieldEntity.DURATION) {
            shield.entity.finish();
            Fx.burst(world, center, AIR, 24, 0.4, 0.4F, false);
            world.method_14199(class_2398.field_49139, center.field_1352, center.field_1351,
                    center.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
            world.method_60511(null, center.field_1352, center.field_1351, center.field_1350,
                    class_3417.field_49049, class_3419.field_15248, 0.8F, 1.3F);
            return true;
        }
        return false;
    }

    //endregion

    //region Scooter

    /**
     * Scooter — stand on a gust and ride it.
     */
    public static boolean scooter(class_3222 player, Stats stats) {
        // One ride at a time. A recast during a ride returns false and changes nothing.
        if (SCOOTERS.containsKey(player.method_5667())) {
            return false;
        }

        class_3218 world = player.method_51469();
        AirBallEntity ball = new AirBallEntity(BendingEntities.AIR_BALL, world);
        ball.setup(player);
        world.method_8649(ball);

        // A higher step while riding, so the ball rolls up blocks.
        class_1324 step = player.method_5996(class_5134.field_47761);
        // The step modifier is added only if this id is not already present, such as after a ride
        // whose cleanup was skipped.
        if (step != null && !step.method_6196(SCOOTER_STEP)) {
            step.method_26835(new class_1322(SCOOTER_STEP, 1.0,
                    class_1322.class_1323.field_6328));
        }

        // The record fixes the damage at cast time. tick() then counts the ride down, and the
        // client is told the same 80-tick length.
        SCOOTERS.put(player.method_5667(), new Scooter(ball, SCOOTER_DAMAGE * stats.power()));
        ServerPlayNetworking.send(player, new ScooterPayload(SCOOTER_TICKS));

        class_243 feet = player.method_19538();
        Fx.dustCloud(world, feet.method_1031(0.0, 0.1, 0.0), AIR, 18, 0.6, 0.25, 0.5F);
        world.method_14199(class_2398.field_49139, feet.field_1352, feet.field_1351 + 0.2,
                feet.field_1350, 1, 0.0, 0.0, 0.0, 0.0);

        world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                class_3417.field_47196, class_3419.field_15248, 1.0F, 1.0F);
        world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                class_3417.field_47723, class_3419.field_15248, 1.0F, 1.4F);
        return true;
    }

    /**
     * Called once per tick from tick(). It returns true when ticksLeft reaches 0, after which
     * tick() calls endScooter.
     */
    private static boolean tickScooter(class_3222 player, Scooter scooter) {
        scooter.ticksLeft--;

        // field_6017 is zeroed every ride tick; endScooter then hands over to a 100-tick fall
        // grace.
        player.field_6017 = 0.0F;

        class_3218 world = player.method_51469();
        class_243 feet = player.method_19538();

        // Two puffs on opposite sides (angle and angle + PI) at radius 0.5 spin 0.9 radians per
        // tick as ticksLeft falls.
        double angle = scooter.ticksLeft * 0.9;
        Fx.puff(world, feet.method_1031(Math.cos(angle) * 0.5, -0.1, Math.sin(angle) * 0.5),
                new class_243(0.0, 0.03, 0.0), AIR, 0.3F, false);
        Fx.puff(world, feet.method_1031(Math.cos(angle + Math.PI) * 0.5, -0.1, Math.sin(angle + Math.PI) * 0.5),
                new class_243(0.0, 0.03, 0.0), AIR, 0.3F, false);

        // Every third tick, a particle is placed 0.8 blocks along (sin, -cos) of the yaw. This is
        // opposite to the (-sin, cos) heading that tornadoes uses for the same yaw, so it trails
        // behind.
        if (scooter.ticksLeft % 3 == 0) {
            double yaw = Math.toRadians(player.method_36454());
            world.method_14199(class_2398.field_50252,
                    feet.field_1352 + Math.sin(yaw) * 0.8, feet.field_1351 - 0.2,
                    feet.field_1350 - Math.cos(yaw) * 0.8,
                    1, 0.1, 0.05, 0.1, 0.0);
        }
        if (scooter.ticksLeft % 8 == 0) {
            world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                    class_3417.field_47193, class_3419.field_15248, 0.7F, 1.5F);
        }

        // Entities within 0.7 of the rider's box are struck, except the rider, those failing
        // method_5805, those flagged by method_7325, and any already in the hit set.
        for (class_1309 entity : world.method_8390(class_1309.class,
                player.method_5829().method_1014(0.7),
                e -> e != player && e.method_5805() && !e.method_7325()
                        && !scooter.hit.contains(e.method_5667()))) {
            // The UUID is recorded before the damage, so the same entity is not struck again on a
            // later tick of this ride.
            scooter.hit.add(entity.method_5667());
            class_243 away = entity.method_19538().method_1020(feet)
                    .method_18805(1.0, 0.0, 1.0).method_1029();
            BendingDamage.hit(entity, player, player, scooter.damage);
            // method_18800 receives the components directly instead of adding to method_18798. The
            // struck entity leaves at 1.4 horizontally and 0.6 upwards whatever its previous
            // motion.
            entity.method_18800(away.field_1352 * 1.4, 0.6, away.field_1350 * 1.4);
            entity.field_6037 = true;
            Fx.burst(world, entity.method_5829().method_1005(), AIR, 10, 0.25, 0.35F, false);
        }

        return scooter.ticksLeft <= 0;
    }

    /**
     * Shared by tick() and forget. It finishes the ball, removes the step modifier by id and
     * grants a 100-tick fall grace.
     */
    private static void endScooter(class_3222 player, Scooter scooter) {
        scooter.entity.finish();

        class_1324 step = player.method_5996(class_5134.field_47761);
        if (step != null) {
            step.method_6200(SCOOTER_STEP);
        }

        graceFall(player, FALL_GRACE_TICKS);

        // The client reset (ScooterPayload of 0) is skipped when method_14239 is true.
        if (!player.method_14239()) {
            ServerPlayNetworking.send(player, new ScooterPayload(0));
        }

        Fx.burst(player.method_51469(), player.method_19538(), AIR, 14, 0.25, 0.4F, false);
    }

    //endregion

    //region Deflecting

    /**
     * Knock back projectiles and deflectable entities around a point.
     *
     * @param direction A fixed direction to knock things towards, or {@code null}.
     * @return The number of deflections performed.
     */
    public static int deflectAround(class_3218 world, class_3222 player,
            class_238 area, class_243 direction) {
        // Counts both projectiles and Deflectable entities redirected in this call.
        int count = 0;

        // Candidates are projectiles not owned by the player and moving with squared speed above
        // 0.01 (speed above 0.1). class_1665 instances for which method_24828 is true are
        // excluded.
        for (class_1676 projectile : world.method_8390(class_1676.class, area,
                p -> p.method_24921() != player && p.method_18798().method_1027() > 0.01
                        && !(p instanceof class_1665 arrow && arrow.method_24828()))) {
            class_243 velocity = projectile.method_18798();
            // With no fixed direction, the projectile is sent straight back along its own path.
            class_243 dir = direction != null
                    ? direction
                    : velocity.method_1021(-1.0).method_1029();
            // The outgoing speed is at least 0.8. A projectile at 0.3 leaves at 0.8, and one at
            // 2.0 keeps 2.0.
            double speed = Math.max(0.8, velocity.method_1033());
            // dir is normalised even when a fixed direction is given, so only its heading matters.
            projectile.method_18799(dir.method_1029().method_1021(speed));
            projectile.field_6037 = true;
            projectile.method_7432(player);
            deflectFx(world, projectile.method_19538());
            count++;
        }

        for (class_1297 entity : world.method_8333(player, area,
                e -> e instanceof Deflectable d && d.canBeDeflectedBy(player))) {
            // Deflectable entities are reversed as well. Anything nearly at rest (squared length
            // under 1e-4) is aimed from the player towards the entity instead.
            class_243 dir = direction != null
                    ? direction
                    : entity.method_18798().method_1021(-1.0);
            if (dir.method_1027() < 1.0E-4) {
                dir = entity.method_19538().method_1020(player.method_19538());
            }
            ((Deflectable) entity).deflect(player, dir.method_1029());
            deflectFx(world, entity.method_19538());
            count++;
        }

        // tickShield ignores this count; it is only returned to callers.
        return count;
    }

    /**
     * The burst, particle and sound played at every deflected thing.
     */
    private static void deflectFx(class_3218 world, class_243 at) {
        Fx.burst(world, at, AIR, 8, 0.2, 0.3F, false);
        world.method_14199(class_2398.field_47494, at.field_1352, at.field_1351, at.field_1350, 1,
                0.0, 0.0, 0.0, 0.0);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                class_3417.field_47725, class_3419.field_15248, 1.0F, 1.0F);
    }

    //endregion

    //region Flight

    /**
     * Flight — lift into the air for a few seconds.
     */
    public static boolean startFlight(class_3222 player, Stats stats) {
        // The stats are not used; a timed flight lasts FLIGHT_TICKS regardless.
        return beginFlight(player, false);
    }

    /**
     * Shared by the timed flight and the permanent levitation.
     */
    private static boolean beginFlight(class_3222 player, boolean infinite) {
        // Only one flight or levitation per player. startLevitation clears a timed flight before
        // calling this, so the levitation can replace it.
        if (FLIGHTS.containsKey(player.method_5667())) {
            return false;
        }

        // The earlier value of field_7478 is saved in the record before it is forced true.
        // endFlight uses it to revoke the permission only from players who lacked it. method_7355
        // follows each change to these fields here.
        class_1656 abilities = player.method_31549();
        boolean couldFly = abilities.field_7478;
        abilities.field_7478 = true;
        player.method_7355();

        FLIGHTS.put(player.method_5667(), new Flight(couldFly, infinite));
        // A timed flight sends its 30 ticks. Levitation sends 0 with the infinite flag set.
        ServerPlayNetworking.send(player, new FlightPayload(
                infinite ? 0 : FLIGHT_TICKS, infinite));

        // A lift of wind rather than a jump.
        player.method_18799(player.method_18798().method_1031(0.0, 0.7, 0.0));
        // The lift and the zeroed field_6017 happen after the record is stored, so tick() covers
        // the player from the first tick on.
        player.field_6037 = true;
        player.field_6017 = 0.0F;

        class_3218 world = player.method_51469();
        class_243 feet = player.method_19538();

        // 28 puffs evenly spaced by 2π/28, about 0.224 radians, start 0.4 from the feet and move
        // outwards at 0.4.
        for (int i = 0; i < 28; i++) {
            double angle = (float) Math.PI * 2.0F * i / 28.0F;
            Fx.puff(world, feet.method_1031(Math.cos(angle) * 0.4, 0.1, Math.sin(angle) * 0.4),
                    new class_243(Math.cos(angle) * 0.4, 0.05, Math.sin(angle) * 0.4),
                    AIR, 0.45F, false);
        }
        world.method_14199(class_2398.field_49139, feet.field_1352, feet.field_1351 + 0.2,
                feet.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        FireFx.shake(world, feet, 8.0, 0.6F, 5, 0.0F);

        world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                class_3417.field_47196, class_3419.field_15248, 1.2F, 0.8F);
        world.method_60511(null, feet.field_1352, feet.field_1351, feet.field_1350,
                class_3417.field_49049, class_3419.field_15248, 1.0F, 0.9F);
        return true;
    }

    /**
     * Called once per tick from tick(). It returns true to end the flight: when a timed one runs
     * out, or when levitation runs out of energy.
     */
    private static boolean tickFlight(class_3222 player, Flight flight) {
        class_3218 world = player.method_51469();
        flight.age++;
        flight.ticksLeft--;
        // field_6017 is zeroed on every flight tick.
        player.field_6017 = 0.0F;

        // Holding levitation keeps you up; the energy bar pays for it.
        if (flight.infinite && flight.age % LEVITATE_DRAIN_EVERY == 0) {
            BendingData data = BendingAttachments.get(player);
            // Every second tick of levitation costs one energy. Starting with 100 energy, drains
            // at ages 2 to 200 empty it, and at age 202 the zero is seen and the flight ends, with
            // the tired message.
            if (data.energy() <= 0) {
                player.method_7353(class_2561.method_43471("ability.bending.levitate_tired")
                        .method_27692(class_124.field_1080), true);
                return true;
            }
            BendingAttachments.set(player, data.withEnergy(data.energy() - 1));
        }

        class_243 feet = player.method_19538();

        // A spinning column beneath you.
        double spin = flight.age * -0.8;
        // Two puffs half a turn apart rotate at -0.8 radians per tick, moving downward and around.
        for (int i = 0; i < 2; i++) {
            double angle = spin + i * Math.PI;
            class_243 pos = feet.method_1031(Math.cos(angle) * 0.45, -0.15, Math.sin(angle) * 0.45);
            class_243 swirl = new class_243(-Math.sin(angle), -0.2, Math.cos(angle)).method_1021(0.12);
            Fx.puff(world, pos, swirl, AIR, 0.26F, false);
        }

        class_243 velocity = player.method_18798();
        // The trail appears only when the squared speed is above 0.05 (about 0.22 blocks per
        // tick), and only on even ticks. It is drawn 0.9 above the feet and 0.8 back along the
        // velocity.
        if (velocity.method_1027() > 0.05 && flight.age % 2 == 0) {
            class_243 behind = feet.method_1031(0.0, 0.9, 0.0)
                    .method_1020(velocity.method_1029().method_1021(0.8));
            Fx.puff(world, behind, velocity.method_1021(-0.15), AIR, 0.3F, false);
        }

        if (flight.age % 4 == 0) {
            world.method_14199(class_2398.field_50252, feet.field_1352, feet.field_1351 - 0.2,
                    feet.field_1350, 1, 0.15, 0.05, 0.15, 0.0);
        }
        if (flight.age % 10 == 0) {
            world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                    class_3417.field_47194, class_3419.field_15248, 0.9F, 1.1F);
        }

        // Levitation never ends by time; only energy, stopLevitation, forget or a missing or dead
        // player end it.
        return !flight.infinite && flight.ticksLeft <= 0;
    }

    /**
     * Called from tick(), stopLevitation and forget. It takes away both field_7478 and field_7479
     * only if the player could not fly before and neither method_7337 nor method_7325 is true.
     */
    private static void endFlight(class_3222 player, Flight flight) {
        if (!flight.couldFly && !player.method_7337() && !player.method_7325()) {
            player.method_31549().field_7478 = false;
            player.method_31549().field_7479 = false;
            player.method_7355();
        }

        // Levitation leaves a 1200-tick fall grace (20 * 60), and a timed flight 100 ticks. Either
        // replaces any grace still running.
        graceFall(player, flight.infinite ? LEVITATE_FALL_GRACE : FALL_GRACE_TICKS);

        // As with the scooter, the client reset is skipped when method_14239 is true.
        if (!player.method_14239()) {
            ServerPlayNetworking.send(player, new FlightPayload(0, false));
        }

        Fx.burst(player.method_51469(), player.method_19538().method_1031(0.0, 0.5, 0.0),
                AIR, 16, 0.3, 0.4F, false);
        player.method_51469().method_60511(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_49049, class_3419.field_15248, 0.7F, 1.4F);
    }

    /**
     * Levitation — toggle rising into the air and hovering there. Press again to fall.
     *
     * Unlike the timed flight, this lasts as long as the energy does, and drains it while held.
     */
    public static boolean startLevitation(class_3222 player, Stats stats) {
        // A running levitation is left as is, and beginFlight then returns false. Turning it off
        // is done by stopLevitation.
        Flight current = FLIGHTS.get(player.method_5667());
        if (current != null && !current.infinite) {
            // A timed flight is already running; the levitation takes over.
            FLIGHTS.remove(player.method_5667());
            // The timed record is dropped without endFlight, and field_7478 is put back to its
            // pre-flight value. Without this, beginFlight would record couldFly as true, and the
            // later endFlight would never take flight away.
            player.method_31549().field_7478 = current.couldFly;
        }
        return beginFlight(player, true);
    }

    /**
     * Toggle a permanent levitation off.
     */
    public static boolean stopLevitation(class_3222 player) {
        Flight flight = FLIGHTS.get(player.method_5667());
        // Returns false for no flight or a timed one, so only a levitation can be toggled off
        // here.
        if (flight == null || !flight.infinite) {
            return false;
        }
        FLIGHTS.remove(player.method_5667());
        endFlight(player, flight);
        return true;
    }

    /**
     * @return Whether the player is permanently levitating.
     */
    public static boolean isLevitating(class_3222 player) {
        // True only for a levitation record; a timed flight gives false.
        Flight flight = FLIGHTS.get(player.method_5667());
        return flight != null && flight.infinite;
    }

    //endregion

    //region Deafen

    /**
     * Deafen — look at someone to send a gust through them, rendering them briefly defenceless.
     */
    public static boolean deafen(class_3222 player, Stats stats) {
        // The target comes from EarthPrison.findTarget within 20 blocks. With none, the player
        // gets the no_target message and nothing else happens.
        class_1309 target = EarthPrison.findTarget(player, DEAFEN_RANGE);
        if (target == null) {
            EarthUtil.fail(player, "ability.bending.no_target");
            return false;
        }

        class_3218 world = player.method_51469();
        // The gust runs from 0.8 ahead of method_33571 (0.2 lower) to the centre of the target's
        // box.
        class_243 from = player.method_33571().method_1019(player.method_5720().method_1021(0.8))
                .method_1031(0.0, -0.2, 0.0);
        class_243 to = target.method_5829().method_1005();

        // The gust, travelling along the line of sight.
        class_243 path = to.method_1020(from);
        double length = path.method_1033();
        class_243 dir = path.method_1029();
        // Particles are spaced 1.6 apart starting at 1.0. A path of length 10 gets them at 1.0,
        // 2.6, 4.2, 5.8, 7.4 and 9.0, six in all.
        for (double d = 1.0; d < length; d += 1.6) {
            class_243 at = from.method_1019(dir.method_1021(d));
            world.method_14199(class_2398.field_38908, at.field_1352, at.field_1351, at.field_1350,
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        player.method_23667(class_1268.field_5808, true);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_38830, class_3419.field_15248, 1.0F, 1.6F);

        // Status effects, and no walking or jumping while stunned.
        target.method_6092(new class_1293(class_1294.field_5919,
                DEAFEN_TICKS / 3 * 4, 0, false, false, true));
        // The effect above lasts DEAFEN_TICKS / 3 * 4, which is 30 / 3 * 4 = 40 ticks because the
        // division happens first. This one lasts 30 ticks with amplifier 4.
        target.method_6092(new class_1293(class_1294.field_5911,
                DEAFEN_TICKS, 4, false, false, true));
        // Both -1.0 modifiers stay until endStun removes them by id. They are never removed by the
        // status effects running out.
        addModifier(target.method_5996(class_5134.field_23719), STUN_SPEED);
        addModifier(target.method_5996(class_5134.field_23728), STUN_JUMP);

        // Storing the stun after the modifiers lets tick() hold the target in place each tick and
        // later call endStun.
        STUNS.put(target.method_5667(), new Stun(target));

        // Only players receive the client payload and the deafened message; other targets only get
        // effects and modifiers.
        if (target instanceof class_3222 victim) {
            ServerPlayNetworking.send(victim, new DeafenPayload(DEAFEN_TICKS));
            victim.method_7353(class_2561.method_43471("ability.bending.deafened")
                    .method_27692(class_124.field_1080), true);
        }

        class_243 at = target.method_5829().method_1005();
        world.method_14199(class_2398.field_11224, at.field_1352, at.field_1351 + 0.6,
                at.field_1350, 6, 0.4, 0.3, 0.4, 1.0);
        Fx.burst(world, at, AIR, 14, 0.25, 0.35F, false);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                class_3417.field_19167, class_3419.field_15248, 1.0F, 1.8F);

        // Three experience points are awarded only when a target was found.
        BendingServer.addXp(player, 3);
        return true;
    }

    /**
     * Runs once per tick from tick(). It returns true when the count runs out or the target fails
     * method_5805 or has method_31481 set. In either case tick() calls endStun, so the modifiers
     * come off even when the target is dead.
     */
    private static boolean tickStun(Stun stun) {
        stun.ticksLeft--;

        class_1309 target = stun.target;
        if (!target.method_5805() || target.method_31481()) {
            return true;
        }

        // Dazed in place, whatever the effects happen to do.
        class_243 velocity = target.method_18798();
        // Horizontal motion is cleared and only downward vertical motion is kept. (0.4, 0.3, -0.2)
        // becomes (0, 0, 0), and (0.4, -0.5, 0) becomes (0, -0.5, 0), so the target can fall but
        // not rise or walk.
        target.method_18800(0.0, Math.min(velocity.field_1351, 0.0), 0.0);
        target.field_6037 = true;

        // For class_1308 targets, method_5942().method_6340() is called every stunned tick, not
        // just once.
        if (target instanceof class_1308 mob) {
            mob.method_5942().method_6340();
        }

        // A few motes around their head.
        if (stun.ticksLeft % 6 == 0 && target.method_37908() instanceof class_3218 world) {
            double angle = world.field_9229.method_43058() * ((float) Math.PI * 2.0F);
            world.method_14199(class_2398.field_11224,
                    target.method_23317() + Math.cos(angle) * 0.4,
                    target.method_23318() + target.method_17682() + 0.2,
                    target.method_23321() + Math.sin(angle) * 0.4,
                    1, 0.0, 0.0, 0.0, 1.0);
        }

        return stun.ticksLeft <= 0;
    }

    /**
     * Removes both modifiers by id. It does nothing for an attribute that method_5996 returns as
     * null.
     */
    private static void endStun(Stun stun) {
        removeModifier(stun.target.method_5996(class_5134.field_23719), STUN_SPEED);
        removeModifier(stun.target.method_5996(class_5134.field_23728), STUN_JUMP);
    }

    /**
     * Null-safe, and skips an id that is already present, so repeated deafens keep a single -1.0
     * modifier per attribute.
     */
    private static void addModifier(class_1324 instance, class_2960 id) {
        if (instance != null && !instance.method_6196(id)) {
            instance.method_26835(new class_1322(id, -1.0,
                    class_1322.class_1323.field_6331));
        }
    }

    private static void removeModifier(class_1324 instance, class_2960 id) {
        if (instance != null) {
            instance.method_6200(id);
        }
    }

    //endregion

    //region Tornadoes

    /**
     * Tornadoes — three small twisters roll out across the ground.
     */
    public static boolean tornadoes(class_3222 player, Stats stats) {
        class_3218 world = player.method_51469();
        float baseYaw = player.method_36454();
        // Damage is spread over six hits. At power 1.0 each hit deals 8 / 6 ≈ 1.33, at power 1.5
        // exactly 2.0.
        float damagePerHit = (TORNADO_TOTAL_DAMAGE / 6.0F) * stats.power();

        for (int i = 0; i < TORNADO_COUNT; i++) {
            float yaw = baseYaw + (i - 1) * 22.0F;
            double rad = Math.toRadians(yaw);
            // Heading for this yaw as (-sin, 0, cos); each twister spawns 1.2 blocks along it. The
            // last setup argument is 0, 2 and 4 for the three.
            class_243 dir = new class_243(-Math.sin(rad), 0.0, Math.cos(rad));

            TornadoEntity tornado = new TornadoEntity(BendingEntities.TORNADO, world);
            tornado.setup(player, player.method_19538().method_1019(dir.method_1021(1.2)),
                    dir, damagePerHit, i * 2);
            world.method_8649(tornado);
        }

        player.method_23667(class_1268.field_5808, true);
        class_243 feet = player.method_19538();
        Fx.dustCloud(world, feet.method_1031(0.0, 0.1, 0.0), AIR, 20, 1.0, 0.3, 0.5F);
        world.method_14199(class_2398.field_49139, feet.field_1352, feet.field_1351 + 0.3,
                feet.field_1350, 1, 0.0, 0.0, 0.0, 0.0);

        world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                class_3417.field_47723, class_3419.field_15248, 1.3F, 0.8F);
        world.method_60511(null, feet.field_1352, feet.field_1351, feet.field_1350,
                class_3417.field_49049, class_3419.field_15248, 1.0F, 0.7F);
        // Tornadoes always cast and return true.
        return true;
    }

    //endregion

    //region Ticking

    /**
     * Tick every live Air ability, the fall-damage grace and the stuns.
     */
    public static void tick(MinecraftServer server) {
        // Shields end when their player cannot be found, fails method_5805, or tickShield reports
        // DURATION reached; finish is called on the entity in every case.
        if (!SHIELDS.isEmpty()) {
            Iterator<Map.Entry<UUID, Shield>> it = SHIELDS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Shield> entry = it.next();
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                if (player == null || !player.method_5805() || tickShield(player, entry.getValue())) {
                    entry.getValue().entity.finish();
                    it.remove();
                }
            }
        }

        if (!SCOOTERS.isEmpty()) {
            Iterator<Map.Entry<UUID, Scooter>> it = SCOOTERS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Scooter> entry = it.next();
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                // A missing player gets no endScooter, since there is no player to restore or
                // message. Only the ball gets method_31472.
                if (player == null) {
                    entry.getValue().entity.method_31472();
                    it.remove();
                } else if (!player.method_5805() || tickScooter(player, entry.getValue())) {
                    endScooter(player, entry.getValue());
                    it.remove();
                }
            }
        }

        // Flights of missing players are simply dropped. The ones that end normally go through
        // endFlight, which registers fall grace before the grace loop below runs in this same
        // tick.
        if (!FLIGHTS.isEmpty()) {
            Iterator<Map.Entry<UUID, Flight>> it = FLIGHTS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Flight> entry = it.next();
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                if (player == null) {
                    it.remove();
                } else if (!player.method_5805() || tickFlight(player, entry.getValue())) {
                    endFlight(player, entry.getValue());
                    it.remove();
                }
            }
        }

        // Each grace entry holds {ticks left, ticks elapsed}. A {100, 0} entry becomes {99, 1} on
        // its first pass. It ends when the player is missing, the count reaches 0, or method_24828
        // or method_5799 is true after more than 3 elapsed ticks. That threshold keeps a launch
        // from the ground from ending the grace before the player has left it.
        if (!FALL_GRACE.isEmpty()) {
            Iterator<Map.Entry<UUID, int[]>> it = FALL_GRACE.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, int[]> entry = it.next();
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                int[] grace = entry.getValue();

                grace[0]--;
                grace[1]++;
                if (player == null || grace[0] <= 0
                        || ((player.method_24828() || player.method_5799()) && grace[1] > 3)) {
                    // field_6017 is cleared on the final pass as well as on every pass while the
                    // grace lasts.
                    if (player != null) {
                        player.field_6017 = 0.0F;
                    }
                    it.remove();
                } else {
                    player.field_6017 = 0.0F;
                }
            }
        }

        if (!STUNS.isEmpty()) {
            // Stuns are walked by value, using the stored target instead of a player lookup, so
            // mobs are handled the same as players.
            Iterator<Stun> it = STUNS.values().iterator();
            while (it.hasNext()) {
                Stun stun = it.next();
                if (tickStun(stun)) {
                    endStun(stun);
                    it.remove();
                }
            }
        }
    }

    /**
     * Replaces rather than extends: a 1200-tick levitation grace followed by a 100-tick dash grace
     * leaves only {100, 0}.
     */
    private static void graceFall(class_3222 player, int ticks) {
        FALL_GRACE.put(player.method_5667(), new int[]{ticks, 0});
    }

    //endregion

    /**
     * @return Whether the entity is shielded by the air sphere.
     */
    public static boolean isShielded(class_1297 entity) {
        // The lookup uses the entity's own UUID, so only a caster with a shield entity that passes
        // method_5805 counts, even while it is finishing.
        Shield shield = SHIELDS.get(entity.method_5667());
        return shield != null && shield.entity.method_5805();
    }

    /**
     * Forget everything about a player.
     */
    public static void forget(class_3222 player) {
        // A removed shield gets method_31472 directly, with none of the closing effects that
        // tickShield plays.
        Shield shield = SHIELDS.remove(player.method_5667());
        if (shield != null) {
            shield.entity.method_31472();
        }

        // The scooter and flight go through their end methods, so the step modifier, flight
        // permission and client state are restored; the fresh fall grace they add is then dropped
        // below.
        Scooter scooter = SCOOTERS.remove(player.method_5667());
        if (scooter != null) {
            endScooter(player, scooter);
        }

        Flight flight = FLIGHTS.remove(player.method_5667());
        if (flight != null) {
            endFlight(player, flight);
        }

        FALL_GRACE.remove(player.method_5667());
    }
}
