/*
 * Keeps per-player state for three water moves in static HashMaps keyed by the player's UUID,
 * shared without locking. The cast methods whip, heal and octopus fill those maps, and lash acts
 * on an existing whip. tick advances every entry once per call and removes finished ones through
 * explicit iterators. Whip and Octopus records hold a spawned entity plus damage fixed at cast
 * time from stats.power(). Heal holds only the target's UUID, so the target is looked up again on
 * each pass. forget clears all three maps for one player and discards the entities it still finds
 * passing method_5805.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.WaterOctopusEntity;
import com.beltanor.bending.entity.WaterOrbEntity;
import com.beltanor.bending.entity.WaterWhipEntity;
import com.beltanor.bending.skill.Stats;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1676;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3966;
import net.minecraft.server.MinecraftServer;

/**
 * The water bending moves:
 *
 * <ul>
 *   <li><b>Whip</b> — a water whip the player lashes along the crosshair. The first living
 *       entity in range takes damage, and after the third lash the water dissolves.</li>
 *   <li><b>Heal</b> — a channelled heal on the caster or the ally in the crosshair, restoring
 *       health every half second for up to four seconds. The caster losing health cancels it.</li>
 *   <li><b>Octopus</b> — a water guardian around the player that removes other entities'
 *       projectiles nearby and strikes the closest entity in reach with its tentacles.</li>
 * </ul>
 */
public final class WaterAbilities {

    /**
     * Per-player whip record; lashes counts lashes made and is overwritten with Integer.MAX_VALUE
     * once it reaches MAX_LASHES, a spent marker that tick reads to dissolve the entity.
     */
    private static final class Whip {
        final WaterWhipEntity entity;
        final float damage;
        int lashes;

        Whip(WaterWhipEntity entity, float damage) {
            this.entity = entity;
            this.damage = damage;
        }
    }

    /**
     * Channel state for one caster: target is resolved by UUID on every tick, casterHealth holds
     * the caster's health from the end of the previous tick (or from the cast), and age counts
     * ticks since the cast, starting at 0.
     */
    private static final class Heal {
        final UUID target;
        float casterHealth;
        int age;

        Heal(UUID target, float casterHealth) {
            this.target = target;
            this.casterHealth = casterHealth;
        }
    }

    /**
     * Guardian record; pendingTarget and pendingHit stage a delayed strike, storing the target
     * when a tentacle swings and landing the hit once the entity's ticksSinceStrike reaches
     * pendingHit. pendingHit starts at -1 but is only read while pendingTarget is set.
     */
    private static final class Octopus {
        final WaterOctopusEntity entity;
        final float damage;
        int nextArm;
        int pendingHit = -1;
        class_1309 pendingTarget;

        Octopus(WaterOctopusEntity entity, float damage) {
            this.entity = entity;
            this.damage = damage;
        }
    }

    private static final int MAX_LASHES = 3;
    private static final double LASH_RANGE = 9.5;
    private static final float WHIP_DAMAGE = 5f;
    /**
     * tickHeal heals at ages 10, 20 … 80, so a full channel gives 8 heals of 1.5, or 12 health in
     * all.
     */
    private static final int HEAL_TICKS = 80;
    private static final int HEAL_EVERY = 10;
    private static final float HEAL_AMOUNT = 1.5f;
    private static final double HEAL_ALLY_RANGE = 6;
    private static final double OCTOPUS_REACH = 5.5;
    private static final int OCTOPUS_STRIKE_EVERY = 11;
    private static final float OCTOPUS_DAMAGE = 3.5f;

    /**
     * One entry per player per move, so a repeat cast either replaces a stale entry (whip,
     * octopus) or is refused (heal refuses while any entry exists).
     */
    private static final Map<UUID, Whip> WHIPS = new HashMap<>();
    private static final Map<UUID, Heal> HEALS = new HashMap<>();
    private static final Map<UUID, Octopus> OCTOPI = new HashMap<>();

    private WaterAbilities() {
    }

    // ----- Whip -----------------------------------------------------------------------------------

    /** Summon the water whip — only one exists at a time. */
    public static boolean whip(class_3222 player, Stats stats) {
        // An entry whose entity fails method_5805 does not block; the put below overwrites it with
        // the new whip.
        Whip current = WHIPS.get(player.method_5667());
        if (current != null && current.entity.method_5805()) {
            return false;
        }
        class_3218 world = player.method_51469();
        WaterWhipEntity whip = new WaterWhipEntity(BendingEntities.WATER_WHIP, world);
        whip.setup(player);
        world.method_8649(whip);
        // Damage is fixed at cast time: with power 1.2 each lash deals 5 × 1.2 = 6 whatever the
        // stats become later.
        WHIPS.put(player.method_5667(), new Whip(whip, WHIP_DAMAGE * stats.power()));
        // Effect point 0.6 blocks ahead of the eyes along the look vector and 0.4 lower; tickHeal
        // uses the same offset for its tether.
        class_243 hand = player.method_33571().method_1019(player.method_5720().method_1021(0.6)).method_1031(0, -0.4, 0);
        Fx.splash(world, hand, 0.5f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15126, class_3419.field_15248, 1f, 1.2f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14887, class_3419.field_15248, 0.8f, 0.8f);
        return true;
    }

    /**
     * Same liveness test whip uses to refuse a second summon, so hasWhip is true exactly when whip
     * would return false.
     */
    public static boolean hasWhip(class_3222 player) {
        Whip whip = WHIPS.get(player.method_5667());
        return whip != null && whip.entity.method_5805();
    }

    /** Crack the whip along the player's crosshair, hitting the first living entity in range. */
    public static boolean lash(class_3222 player) {
        Whip whip = WHIPS.get(player.method_5667());
        // A lash already playing is ignored but still reports true when the whip exists, so
        // callers can tell "no whip" (false) from "busy" (true).
        if (whip == null || !whip.entity.method_5805() || whip.entity.isLashing()) {
            return whip != null && whip.entity.method_5805();
        }
        class_3218 world = player.method_51469();
        whip.entity.startLash();
        // Counted before the hit test, so a miss uses up a lash too.
        whip.lashes++;
        player.method_23667(class_1268.field_5808, true);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14706, class_3419.field_15248, 1f, 1.4f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15093, class_3419.field_15248, 1f, 0.6f);

        // Find the first living entity along the crosshair within lash range.
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        class_243 end = eye.method_1019(look.method_1021(LASH_RANGE));
        // The search box is the player's box stretched 9.5 blocks along the look and grown by 1.2
        // on each side; the squared range 9.5² = 90.25 is passed as the distance bound below.
        class_238 box = player.method_5829().method_18804(look.method_1021(LASH_RANGE)).method_1014(1.2);
        class_3966 hit = class_1675.method_18075(player, eye, end, box,
                target -> target instanceof class_1309 && target.method_5805() && !target.method_7325() && !(target instanceof WaterOrbEntity), LASH_RANGE * LASH_RANGE);
        if (hit != null && hit.method_17782() instanceof class_1309 target) {
            BendingDamage.hit(target, whip.entity, player, whip.damage);
            target.method_5646();
            // Strength 1.0 with the negated horizontal look components; the octopus strike uses
            // the same pattern with its own player-to-target vector.
            target.method_6005(1.0, -look.field_1352, -look.field_1350);
            target.method_5762(0, 0.35, 0);
            target.field_6037 = true;
            class_243 at = target.method_5829().method_1005();
            Fx.splash(world, at, 1.1f);
            FireFx.shake(world, at, 10, 0.8f, 6, 0f);
            world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14876, class_3419.field_15248, 1f, 1.3f);
            BendingServer.addXp(player, 2);
        }
        // Mark the whip as spent; it dissolves once the last lash finishes.
        if (whip.lashes >= MAX_LASHES) {
            whip.lashes = Integer.MAX_VALUE;
        }
        return true;
    }

    // ----- Healing --------------------------------------------------------------------------------

    /** Start channeling a heal — self-cast by default, or on the ally in the crosshair. */
    public static boolean heal(class_3222 player, Stats stats) {
        // Keyed by caster, not target, so two casters may each channel onto the same ally.
        if (HEALS.containsKey(player.method_5667())) {
            return false;
        }
        class_3218 world = player.method_51469();
        // Defaults to the caster and is replaced only when the 6-block ray finds a class_1657 that
        // passes the filter.
        class_1657 target = player;
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        class_238 box = player.method_5829().method_18804(look.method_1021(HEAL_ALLY_RANGE)).method_1014(1.0);
        class_3966 hit = class_1675.method_18075(player, eye, eye.method_1019(look.method_1021(HEAL_ALLY_RANGE)), box,
                entity -> entity instanceof class_1657 && entity.method_5805() && !entity.method_7325(), HEAL_ALLY_RANGE * HEAL_ALLY_RANGE);
        if (hit != null && hit.method_17782() instanceof class_1657 ally) {
            target = ally;
        }
        // Tested on whichever target was chosen, so aiming at a full-health ally fails even when
        // the caster is hurt.
        if (target.method_6032() >= target.method_6063()) {
            EarthUtil.fail(player, target == player ? "ability.bending.full_health" : "ability.bending.ally_full_health");
            return false;
        }
        // The caster's current health seeds the interrupt check in tickHeal.
        HEALS.put(player.method_5667(), new Heal(target.method_5667(), player.method_6032()));
        class_243 at = target.method_19538().method_1031(0, 1, 0);
        Fx.burst(world, at, Fx.HEAL, 20, 0.15, 0.4f, true);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_26980, class_3419.field_15248, 1.5f, 1.2f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14700, class_3419.field_15248, 0.6f, 1.6f);
        return true;
    }

    /**
     * Returns true when the channel should end: target missing, failing method_5805 or more than
     * 10 apart, caster hurt, 80 ticks reached, or target at full. age is incremented first, so the
     * first call sees 1.
     */
    private static boolean tickHeal(MinecraftServer server, class_3222 caster, Heal heal) {
        heal.age++;
        class_3218 world = caster.method_51469();
        class_1297 live = world.method_14190(heal.target);
        // The target may be gone between ticks, which is why it is fetched by UUID on each pass
        // rather than held.
        if (!(live instanceof class_1309 target) || !target.method_5805() || target.method_5739(caster) > 10.0F) {
            return true; // target slipped away — cancel
        }
        // Any drop larger than 0.01 since the last tick cancels; smaller dips are ignored. Healing
        // the caster cannot trip this because casterHealth is refreshed at the end of each tick.
        if (caster.method_6032() < heal.casterHealth - 0.01f) {
            // The caster was hit mid-channel — the stream of healing is broken.
            Fx.splash(world, caster.method_19538().method_1031(0, 1, 0), 0.6f);
            world.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(), class_3417.field_15102, class_3419.field_15248, 0.7f, 1.5f);
            EarthUtil.fail(caster, "ability.bending.heal_interrupted");
            return true;
        }

        // Two spiraling strands of healing water drift up the target's body.
        double tall = target.method_17682();
        for (int strand = 0; strand < 2; strand++) {
            // Strands sit half a turn (π) apart and spin 0.35 rad per tick; each rises 0.06 per
            // tick and wraps at tall, e.g. at age 20 with tall 1.8, strand 0 is at 1.2 and strand
            // 1 at 1.7.
            double phase = heal.age * 0.35 + strand * Math.PI;
            double y = ((heal.age * 0.06) + strand * 0.5) % tall;
            class_243 pos = target.method_19538().method_1031(Math.cos(phase) * 0.7, y, Math.sin(phase) * 0.7);
            Fx.puff(world, pos, new class_243(0, 0.02, 0), Fx.HEAL, 0.22f, true);
        }
        if (heal.age % 3 == 0) {
            world.method_14199(class_2398.field_11202, target.method_23317(), target.method_23318() + tall * 0.6, target.method_23321(), 2, 0.3, 0.3, 0.3, 0);
        }
        // A tether of water from the caster's palms to the target.
        if (target != caster && heal.age % 2 == 0) {
            class_243 hands = caster.method_33571().method_1019(caster.method_5720().method_1021(0.6)).method_1031(0, -0.4, 0);
            class_243 toward = target.method_19538().method_1031(0, 1, 0).method_1020(hands).method_1029().method_1021(0.25);
            Fx.puff(world, hands, toward, Fx.HEAL, 0.18f, true);
        }

        // Heals at ages 10, 20 … 80; the pitch climbs with age, from 1.4 + 10/80 × 0.6 = 1.475 up
        // to 2.0 on the last heal.
        if (heal.age % HEAL_EVERY == 0) {
            target.method_6025(HEAL_AMOUNT);
            Fx.burst(world, target.method_19538().method_1031(0, tall * 0.6, 0), Fx.HEAL, 6, 0.08, 0.3f, true);
            world.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_26980, class_3419.field_15248, 0.8f, 1.4f + heal.age / (float) HEAL_TICKS * 0.6f);
        }
        // Updated after healing, so a self-heal raises the baseline instead of reading as damage
        // next tick.
        heal.casterHealth = caster.method_6032();
        // Can end on any tick the target reaches full, not only on a heal tick.
        return heal.age >= HEAL_TICKS || target.method_6032() >= target.method_6063();
    }

    // ----- Octopus --------------------------------------------------------------------------------

    /** Summon the water guardian — only one exists at a time. */
    public static boolean octopus(class_3222 player, Stats stats) {
        // As with the whip, an entry whose entity fails method_5805 is simply overwritten.
        Octopus current = OCTOPI.get(player.method_5667());
        if (current != null && current.entity.method_5805()) {
            return false;
        }
        class_3218 world = player.method_51469();
        WaterOctopusEntity mantle = new WaterOctopusEntity(BendingEntities.WATER_OCTOPUS, world);
        mantle.setup(player);
        world.method_8649(mantle);
        // Damage fixed at cast: 3.5 × power per tentacle hit.
        OCTOPI.put(player.method_5667(), new Octopus(mantle, OCTOPUS_DAMAGE * stats.power()));

        class_243 at = player.method_19538();
        Fx.splash(world, at.method_1031(0, 0.5, 0), 2f);
        // 32 puffs evenly spaced 2π/32 ≈ 0.196 rad apart on a 0.6-radius ring, each pushed outward
        // at 0.25 and upward at 0.25.
        for (int i = 0; i < 32; i++) {
            double ringAngle = 6.2831855F * i / 32.0F;
            Fx.puff(world, at.method_1031(Math.cos(ringAngle) * 0.6, 0.2, Math.sin(ringAngle) * 0.6),
                    new class_243(Math.cos(ringAngle) * 0.25, 0.25, Math.sin(ringAngle) * 0.25), Fx.WATER, 0.45f, false);
        }
        FireFx.shake(world, at, 12, 1f, 8, 0f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14737, class_3419.field_15248, 1.5f, 0.6f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15127, class_3419.field_15248, 0.5f, 1.6f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14834, class_3419.field_15248, 1.2f, 0.6f);
        return true;
    }

    /** One tick of the guardian: strike nearby threats, remove other entities' projectiles. */
    private static boolean tickOctopus(class_3222 player, Octopus octopus) {
        // Returns true only when the guardian entity fails method_5805, which tells tick to drop
        // the entry.
        WaterOctopusEntity mantle = octopus.entity;
        if (!mantle.method_5805()) {
            return true;
        }
        class_3218 world = player.method_51469();

        // Keep the guardian's status effect refreshed on the player.
        if (mantle.field_6012 % 10 == 1) {
            player.method_6092(new class_1293(class_1294.field_5907, 22, 0, false, false, true));
        }

        // Projectiles from others that come near are dissolved.
        for (class_1676 projectile : world.method_8390(class_1676.class, player.method_5829().method_1014(3.0), p -> p.method_24921() != player)) {
            Fx.splash(world, projectile.method_19538(), 0.5f);
            projectile.method_31472();
        }

        // Land the pending tentacle strike a beat after the tentacle started its swing.
        if (octopus.pendingTarget != null && mantle.ticksSinceStrike() >= octopus.pendingHit) {
            class_1309 struck = octopus.pendingTarget;
            octopus.pendingTarget = null;
            // Allows 1.5 more than the strike reach, 7 blocks in all, since the target can move
            // during the wind-up.
            if (struck.method_5805() && struck.method_5739(player) <= OCTOPUS_REACH + 1.5) {
                // Horizontal unit vector from player to target: y is zeroed before normalising.
                class_243 away = struck.method_19538().method_1020(player.method_19538()).method_18805(1.0, 0.0, 1.0).method_1029();
                BendingDamage.hit(struck, mantle, player, octopus.damage);
                struck.method_5646();
                struck.method_6005(0.9, -away.field_1352, -away.field_1350);
                struck.method_5762(0, 0.3, 0);
                struck.field_6037 = true;
                Fx.splash(world, struck.method_5829().method_1005(), 0.9f);
                world.method_43128(null, struck.method_23317(), struck.method_23318(), struck.method_23321(), class_3417.field_14876, class_3419.field_15248, 0.9f, 1.2f);
                BendingServer.addXp(player, 1);
            }
        }

        // Threats close in — a tentacle lurches at the nearest.
        if (mantle.field_6012 > 10 && mantle.field_6012 % OCTOPUS_STRIKE_EVERY == 0) {
            List<class_1309> close = world.method_8390(class_1309.class, player.method_5829().method_1014(OCTOPUS_REACH),
                    entity -> entity != player && entity.method_5805() && !entity.method_7325() && entity.method_5739(player) <= OCTOPUS_REACH);
            // Picks the nearest by squared distance. A new strike overwrites any pending one that
            // has not landed yet.
            close.stream().min(Comparator.comparingDouble(e -> e.method_5858(player))).ifPresent(target -> {
                int arm = closestArm(player, target, octopus);
                mantle.strike(target, arm);
                octopus.pendingTarget = target;
                octopus.pendingHit = 4;
                world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14706, class_3419.field_15248, 0.7f, 0.8f);
            });
        }

        // Periodic ambient sound while the guardian is out.
        if (mantle.field_6012 % 25 == 0) {
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15237, class_3419.field_15248, 0.8f, 1f);
        }
        return false;
    }

    /**
     * Returns the arm index whose current angle lies nearest the target's horizontal bearing
     * atan2(z, x). Arms are spaced 2π/ARMS apart, and the ring is offset by 0.02 rad per unit of
     * field_6012.
     */
    private static int closestArm(class_3222 player, class_1309 target, Octopus octopus) {
        class_243 toward = target.method_19538().method_1020(player.method_19538());
        double targetAngle = Math.atan2(toward.field_1350, toward.field_1352);
        int arm = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < WaterOctopusEntity.ARMS; i++) {
            double angle = i * 6.2831855F / WaterOctopusEntity.ARMS + octopus.entity.field_6012 * 0.02;
            // The difference goes through method_15338 in degrees and is compared by absolute
            // value; only a strictly smaller value replaces best, so ties keep the lower index.
            double diff = Math.abs(class_3532.method_15338(Math.toDegrees(angle - targetAngle)));
            if (diff < best) {
                best = diff;
                arm = i;
            }
        }
        return arm;
    }

    // ----- Ticking --------------------------------------------------------------------------------

    public static void tick(MinecraftServer server) {
        if (!WHIPS.isEmpty()) {
            Iterator<Map.Entry<UUID, Whip>> iterator = WHIPS.entrySet().iterator();
            while (iterator.hasNext()) {
                Whip whip = iterator.next().getValue();
                if (!whip.entity.method_5805()) {
                    iterator.remove();
                    continue;
                }
                // Spent whips are dissolved only once the current lash animation has finished.
                if (whip.lashes == Integer.MAX_VALUE && !whip.entity.isLashing()) {
                    Fx.splash((class_3218) whip.entity.method_37908(), whip.entity.method_19538(), 0.7f);
                    whip.entity.method_31472();
                    iterator.remove();
                }
            }
        }
        if (!HEALS.isEmpty()) {
            Iterator<Map.Entry<UUID, Heal>> iterator = HEALS.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, Heal> entry = iterator.next();
                class_3222 caster = server.method_3760().method_14602(entry.getKey());
                // tickHeal runs only for an online caster that passes method_5805; every other
                // case falls through to removal.
                if (caster != null && caster.method_5805() && !tickHeal(server, caster, entry.getValue())) {
                    continue;
                }
                iterator.remove();
            }
        }
        if (!OCTOPI.isEmpty()) {
            Iterator<Map.Entry<UUID, Octopus>> iterator = OCTOPI.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, Octopus> entry = iterator.next();
                class_3222 owner = server.method_3760().method_14602(entry.getKey());
                if (owner == null || !owner.method_5805() || tickOctopus(owner, entry.getValue())) {
                    // The entity is discarded here only for an offline owner. When the owner fails
                    // method_5805 or tickOctopus reports the entity gone, just the map entry is
                    // dropped.
                    if (entry.getValue().entity.method_5805() && owner == null) {
                        entry.getValue().entity.method_31472();
                    }
                    iterator.remove();
                }
            }
        }
    }

    /** Whether the player currently has a living octopus guardian. */
    public static boolean hasOctopus(class_3222 player) {
        Octopus octopus = OCTOPI.get(player.method_5667());
        return octopus != null && octopus.entity.method_5805();
    }

    /** Drop any held state for a player, removing its whip and guardian entities. */
    public static void forget(class_3222 player) {
        Whip whip = WHIPS.remove(player.method_5667());
        if (whip != null && whip.entity.method_5805()) {
            whip.entity.method_31472();
        }
        // Heals own no entity, so dropping the entry is enough to end the channel.
        HEALS.remove(player.method_5667());
        Octopus octopus = OCTOPI.remove(player.method_5667());
        if (octopus != null && octopus.entity.method_5805()) {
            octopus.entity.method_31472();
        }
    }
}
