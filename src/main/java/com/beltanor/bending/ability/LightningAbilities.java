/*
 * Implements three lightning powers for a server player: an instant bolt, a lasting shock field
 * and a delayed strike. Bolt acts at once, while field and strike record state in two shared
 * static collections, FIELDS (one entry per player UUID) and STRIKES (a list of pending strikes).
 * The static tick method must be called once per server tick to advance that state. It shocks
 * enemies inside fields, counts strikes down and removes finished entries. Every power deals
 * damage through electrocute, which adds a slow effect and particles, and draws its visuals
 * through arc, which spawns an ArcEntity.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.entity.ArcEntity;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.ElectricFieldEntity;
import com.beltanor.bending.skill.Stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;
import net.minecraft.server.MinecraftServer;

/** Lightning powers: Bolt (single-target bolt), Field (shocking aura), Strike (delayed lightning call). */
public final class LightningAbilities {

    private static final double BOLT_RANGE = 30.0;
    private static final float BOLT_DAMAGE = 4.0f;
    private static final float FIELD_DAMAGE = 1.0f;
    private static final double STRIKE_RANGE = 25.0;
    /**
     * Countdown length of a strike in ticks; tickStrike also uses it to shrink the spark ring.
     */
    private static final int STRIKE_DELAY = 20;
    /**
     * Horizontal half-width of a strike's victim search box and the base radius of its spark ring;
     * the damage cut-off itself is a fixed 3.0.
     */
    private static final double STRIKE_RADIUS = 2.5;
    private static final float STRIKE_DAMAGE = 5.0f;

    private static final class Field {
        final ElectricFieldEntity entity;
        /**
         * Number of ticks the field has run, compared against ElectricFieldEntity.DURATION to end
         * it.
         */
        int age;

        Field(ElectricFieldEntity entity) {
            this.entity = entity;
        }
    }

    private static final class Strike {
        /**
         * The world is kept with the strike so it can land even after its caster is no longer
         * found.
         */
        final class_3218 world;
        /**
         * Stored as a UUID and looked up again on landing, so an offline caster yields a null
         * owner instead of a stale player object.
         */
        final UUID owner;
        final class_243 target;
        /**
         * Already multiplied by the caster's power when cast, so later stat changes do not affect
         * a pending strike.
         */
        final float damage;
        int ticksLeft = STRIKE_DELAY;

        Strike(class_3218 world, UUID owner, class_243 target, float damage) {
            this.world = world;
            this.owner = owner;
            this.target = target;
            this.damage = damage;
        }
    }

    /**
     * At most one field per player; tick and forget are the only places that remove entries.
     */
    private static final Map<UUID, Field> FIELDS = new HashMap<>();
    private static final List<Strike> STRIKES = new ArrayList<>();

    private LightningAbilities() {
    }

    /** Bolt: a lightning arc from the hand to the first living target in sight, or to the block hit. */
    public static boolean bolt(class_3222 player, Stats stats) {
        class_3218 world = player.method_51469();
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        double radYaw = Math.toRadians(player.method_36454());
        class_243 right = new class_243(-Math.cos(radYaw), 0.0, -Math.sin(radYaw));
        // The arc starts 0.7 along the look direction, 0.3 along the yaw-derived side vector and
        // 0.3 down from the eye; at yaw 0 the side vector is (-1, 0, 0).
        class_243 hand = eye.method_1019(look.method_1021(0.7)).method_1019(right.method_1021(0.3)).method_1031(0.0, -0.3, 0.0);

        class_239 ray = player.method_5745(BOLT_RANGE, 0.0f, false);
        // If the ray's hit type is anything but field_1333, the arc ends at the hit point;
        // otherwise it ends at the point BOLT_RANGE blocks along the look direction.
        class_243 end = ray.method_17783() != class_239.class_240.field_1333
                ? ray.method_17784() : eye.method_1019(look.method_1021(BOLT_RANGE));
        class_238 box = player.method_5829().method_18804(look.method_1021(BOLT_RANGE)).method_1014(1.0);
        // Entities are searched along the full-range line inside the player's box stretched by the
        // look vector and grown by 1, with the last argument computed from the eye and the ray
        // end, and only living entities passing the predicate qualify.
        class_3966 hit = class_1675.method_18075(player, eye, eye.method_1019(look.method_1021(BOLT_RANGE)), box,
                e -> e instanceof class_1309 && e.method_5805() && !e.method_7325(), eye.method_1025(end));
        class_1309 first = hit != null && hit.method_17782() instanceof class_1309 living ? living : null;

        // A hit entity is aimed at its bounding-box centre rather than its feet.
        class_243 impact = first != null ? first.method_5829().method_1005() : end;
        arc(world, hand, impact, 1.0f);
        player.method_23667(class_1268.field_5808, true);
        world.method_14199(class_2398.field_29644, hand.field_1352, hand.field_1351, hand.field_1350, 8, 0.1, 0.1, 0.1, 0.2);
        world.method_43128(null, hand.field_1352, hand.field_1351, hand.field_1350, class_3417.field_14956,
                class_3419.field_15248, 0.7f, 1.7f);
        world.method_43128(null, impact.field_1352, impact.field_1351, impact.field_1350, class_3417.field_14956,
                class_3419.field_15248, 1.0f, 1.2f);
        world.method_14199(class_2398.field_29644, impact.field_1352, impact.field_1351, impact.field_1350, 25,
                0.3, 0.4, 0.3, 0.4);

        // Damage scales with power, e.g. power 1.5 gives 4.0 × 1.5 = 6.0; XP is granted only on an
        // entity hit, and the method returns true whether or not anything was hit.
        if (first != null) {
            electrocute(world, player, first, BOLT_DAMAGE * stats.power(), 25);
            BendingServer.addXp(player, 2);
        } else {
            world.method_14199(class_2398.field_11251, impact.field_1352, impact.field_1351, impact.field_1350,
                    6, 0.1, 0.1, 0.1, 0.02);
        }
        return true;
    }

    private static void electrocute(class_3218 world, class_3222 owner, class_1309 target, float damage, int slowTicks) {
        BendingDamage.hit(target, owner, owner, damage);
        // Applies class_1294.field_5909 at amplifier 1 for slowTicks ticks; bolt passes 25, while
        // field and strike pass 30.
        target.method_6092(new class_1293(class_1294.field_5909, slowTicks, 1, false, false, true));
        class_243 c = target.method_5829().method_1005();
        // The particle spread scales with the target's width and height, so large mobs get a wider
        // burst.
        world.method_14199(class_2398.field_29644, c.field_1352, c.field_1351, c.field_1350,
                20, target.method_17681() * 0.5, target.method_17682() * 0.4, target.method_17681() * 0.5, 0.3);
    }

    private static void arc(class_3218 world, class_243 from, class_243 to, float intensity) {
        ArcEntity arc = new ArcEntity(BendingEntities.ARC, world);
        arc.setup(from, to, intensity);
        world.method_8649(arc);
    }

    /** Field: a ring of electricity around the player that shocks close enemies. */
    public static boolean field(class_3222 player, Stats stats) {
        Field existing = FIELDS.get(player.method_5667());
        // A dead field entity does not block recasting; its map entry is simply overwritten by the
        // put below.
        if (existing != null && existing.entity.method_5805()) {
            return false; // already active
        }
        class_3218 world = player.method_51469();
        ElectricFieldEntity entity = new ElectricFieldEntity(BendingEntities.ELECTRIC_FIELD, world);
        entity.setup(player);
        world.method_8649(entity);
        FIELDS.put(player.method_5667(), new Field(entity));
        class_243 center = player.method_19538().method_1031(0.0, 1.0, 0.0);
        world.method_14199(class_2398.field_29644, center.field_1352, center.field_1351, center.field_1350,
                40, 1.2, 0.6, 1.2, 0.3);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14956,
                class_3419.field_15248, 1.0f, 1.5f);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14703,
                class_3419.field_15248, 0.8f, 1.8f);
        return true;
    }

    /** Advances a field one tick: sparks, crackle and periodic shocks; returns true once it has run out. */
    private static boolean tickField(class_3222 player, Field field) {
        // Age is incremented first, so the first tick sees age 1 and the modulo checks below count
        // from there.
        field.age++;
        class_3218 world = player.method_51469();
        class_243 center = player.method_19538().method_1031(0.0, 1.0, 0.0);
        // Sparks appear on even ticks at a random angle, 0.5 to 3.0 blocks out and up to 1.4
        // blocks in height.
        if (field.age % 2 == 0) {
            double angle = world.field_9229.method_43058() * (2.0f * (float) Math.PI);
            double dist = 0.5 + world.field_9229.method_43058() * 2.5;
            world.method_14199(class_2398.field_29644,
                    center.field_1352 + Math.cos(angle) * dist, center.field_1351 - 0.5 + world.field_9229.method_43058() * 1.4,
                    center.field_1350 + Math.sin(angle) * dist, 2, 0.05, 0.05, 0.05, 0.1);
        }
        if (field.age % 8 == 0) {
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                    class_3417.field_15145, class_3419.field_15248, 0.8f, 1.8f);
        }
        // Shocks fire every 20 ticks starting at age 10, i.e. ages 10, 30, 50 and so on.
        if (field.age % 20 == 10) {
            double range = ElectricFieldEntity.RADIUS;
            // The box query is a square around the player, so the squared-distance check below
            // trims it to a circle of the field's radius.
            for (class_1309 victim : world.method_8390(class_1309.class, player.method_5829().method_1014(range),
                    e -> e != player && e.method_5805() && !e.method_7325())) {
                if (victim.method_5858(player) > range * range) {
                    continue;
                }
                arc(world, center, victim.method_5829().method_1005(), 0.6f);
                // Field damage is the fixed FIELD_DAMAGE and is not scaled by stats.
                electrocute(world, player, victim, FIELD_DAMAGE, 30);
                world.method_43128(null, victim.method_23317(), victim.method_23318(), victim.method_23321(),
                        class_3417.field_14956, class_3419.field_15248, 0.5f, 1.9f);
            }
        }
        // Returning true makes tick call finish on the entity and drop the map entry.
        return field.age >= ElectricFieldEntity.DURATION;
    }

    /** Strike: call lightning on the target after a short delay. */
    public static boolean strike(class_3222 player, Stats stats) {
        class_243 target;
        class_1309 focused = EarthPrison.findTarget(player, STRIKE_RANGE);
        if (focused != null) {
            // The target position is taken once at cast time, so the strike lands where the entity
            // stood, not where it moves to.
            target = focused.method_19538();
        } else {
            class_239 ray = player.method_5745(STRIKE_RANGE, 0.0f, false);
            // With no entity in focus and a ray result of type field_1333, the cast fails with a
            // message and returns false, and no strike is queued.
            if (ray.method_17783() == class_239.class_240.field_1333) {
                EarthUtil.fail(player, "ability.bending.no_target");
                return false;
            }
            target = ray.method_17784();
        }
        class_3218 world = player.method_51469();
        STRIKES.add(new Strike(world, player.method_5667(), target, STRIKE_DAMAGE * stats.power()));
        player.method_23667(class_1268.field_5808, true);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14891, class_3419.field_15248, 1.0f, 1.6f);
        world.method_43128(null, target.field_1352, target.field_1351, target.field_1350,
                class_3417.field_14896.comp_349(), class_3419.field_15248, 0.5f, 1.6f);
        return true;
    }

    /** Counts down a pending strike with sparks, then strikes; returns true once it has struck. */
    private static boolean tickStrike(MinecraftServer server, Strike strike) {
        // Decrementing first means a 20-tick delay gives 19 spark ticks (ticksLeft 19 down to 1),
        // and the strike lands on the 20th call.
        strike.ticksLeft--;
        class_3218 world = strike.world;
        class_243 target = strike.target;
        if (strike.ticksLeft > 0) {
            // The ring shrinks as the strike nears: ticksLeft 19 gives 2.5 × (0.4 + 0.6 × 0.95) ≈
            // 2.43, and ticksLeft 1 gives 2.5 × 0.43 ≈ 1.08.
            double r = STRIKE_RADIUS * (0.4 + 0.6 * (strike.ticksLeft / (double) STRIKE_DELAY));
            for (int i = 0; i < 10; i++) {
                // Ten evenly spaced points whose angle shifts by 0.3 rad per tick, so the ring
                // appears to spin.
                double angle = 2.0f * 3.1415927f * i / 10.0f + strike.ticksLeft * 0.3;
                world.method_14199(class_2398.field_29644, target.field_1352 + Math.cos(angle) * r,
                        target.field_1351 + 0.1, target.field_1350 + Math.sin(angle) * r, 1, 0.0, 0.05, 0.0, 0.02);
            }
            // The warning sound plays at ticksLeft 15, 10 and 5.
            if (strike.ticksLeft % 5 == 0) {
                world.method_43128(null, target.field_1352, target.field_1351, target.field_1350,
                        class_3417.field_15045, class_3419.field_15248, 1.0f, 1.8f);
            }
            return false;
        }
        // The spawned entity is only a visual effect; all strike damage comes from the loop below.
        class_1538 bolt = class_1299.field_6112.method_5883(world);
        if (bolt != null) {
            bolt.method_29495(target);
            bolt.method_29498(true); // effect only; damage is applied via electrocute
            world.method_8649(bolt);
        }
        world.method_14199(class_2398.field_29644, target.field_1352, target.field_1351 + 0.5, target.field_1350,
                60, 1.2, 0.8, 1.2, 0.5);
        world.method_14199(class_2398.field_11236, target.field_1352, target.field_1351 + 0.5, target.field_1350,
                1, 0.0, 0.0, 0.0, 0.0);
        FireFx.shake(world, target, 16.0, 1.8f, 10, 0.25f);

        class_3222 owner = server.method_3760().method_14602(strike.owner);
        boolean any = false;
        for (class_1309 victim : world.method_8390(class_1309.class,
                new class_238(target, target).method_1009(STRIKE_RADIUS, 3.0, STRIKE_RADIUS),
                e -> e.method_5805() && !e.method_7325() && !e.method_5667().equals(strike.owner))) {
            double distance = victim.method_19538().method_1022(target);
            if (distance > 3.0) {
                continue;
            }
            // Damage falls off linearly to 60% at the 3-block edge: distance 0 gives ×1.0, 1.5
            // gives ×0.8 and 3.0 gives ×0.6.
            float falloff = (float) (1.0 - (distance / 3.0) * 0.4);
            if (owner != null) {
                electrocute(world, owner, victim, strike.damage * falloff, 30);
            } else {
                // With the caster offline there is no attacker and no slow effect, only plain
                // damage.
                BendingDamage.hit(victim, null, null, strike.damage * falloff);
            }
            // Knock the victim away from the impact point.
            class_243 kb = victim.method_19538().method_1020(target).method_18805(1.0, 0.0, 1.0);
            // A victim standing almost exactly on the target has a near-zero horizontal offset, so
            // it is not normalized or knocked back.
            if (kb.method_1027() > 1.0E-4) {
                kb = kb.method_1029();
                victim.method_6005(0.6, -kb.field_1352, -kb.field_1350);
                victim.field_6037 = true;
            }
            any = true;
        }
        // XP is granted once per strike, not per victim, and only when the caster is online.
        if (any && owner != null) {
            BendingServer.addXp(owner, 3);
        }
        return true;
    }

    /** Advances active fields and pending strikes. */
    public static void tick(MinecraftServer server) {
        if (!FIELDS.isEmpty()) {
            Iterator<Map.Entry<UUID, Field>> it = FIELDS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Field> entry = it.next();
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                // An offline player's field entity is removed outright without finish, whereas
                // death or expiry goes through finish.
                if (player == null) {
                    entry.getValue().entity.method_31472();
                    it.remove();
                } else if (!player.method_5805() || tickField(player, entry.getValue())) {
                    entry.getValue().entity.finish();
                    it.remove();
                }
            }
        }
        if (!STRIKES.isEmpty()) {
            // Each pending strike is ticked exactly once per call and is removed on the tick it
            // lands.
            STRIKES.removeIf(strike -> tickStrike(server, strike));
        }
    }

    public static void forget(class_3222 player) {
        // Removes the entity without finish, matching how tick handles an offline player.
        Field field = FIELDS.remove(player.method_5667());
        if (field != null) {
            field.entity.method_31472();
        }
    }
}
