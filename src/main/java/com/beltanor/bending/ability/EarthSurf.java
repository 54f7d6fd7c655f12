package com.beltanor.bending.ability;

import com.beltanor.bending.Bending;
import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.EarthPlatformEntity;
import com.beltanor.bending.network.SurfPayload;
import com.beltanor.bending.skill.Stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/**
 * Earth Surf. The player rides a platform of the matching block, leaving a
 * trail behind and damaging anyone they run into.
 *
 * Earth surf only works while standing on earth; ice surf works anywhere and
 * instead turns nearby water to ice as it skims. Both end after
 * {@link #DURATION} ticks, after the earth runs out for too long, or when the
 * player dies or leaves.
 */
public final class EarthSurf {

    public static final int DURATION = 50; // ~2.5 s
    public static final double SPEED = 0.85;

    /** Off-earth ticks tolerated before the surf bails (≈0.3 s). */
    private static final int MAX_OFF_EARTH = 6;
    private static final float BASE_DAMAGE = 4.0f;
    /** How long a turned-to-ice water block lingers before it melts back. */
    private static final int ICE_PATH_LIFETIME = 80;

    private static final class_2960 STEP_BOOST = Bending.id("surf_step");

    private static final class Session {
        final EarthPlatformEntity platform;
        final class_2680 block;
        final float damage;
        final boolean ice;
        /**
         * UUIDs already struck this session; each entity is damaged at most once per surf.
         */
        final Set<UUID> hit = new HashSet<>();
        int ticksLeft = DURATION;
        int offEarth;
        /**
         * Dust colour, computed lazily on the first ride tick; -1 means not yet chosen.
         */
        int dust = -1;

        Session(EarthPlatformEntity platform, class_2680 block, float damage, boolean ice) {
            this.platform = platform;
            this.block = block;
            this.damage = damage;
            this.ice = ice;
        }
    }

    /**
     * One session per player UUID; start and startIce refuse while an entry exists.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private EarthSurf() {}

    public static boolean start(class_3222 player, Stats stats) {
        if (SESSIONS.containsKey(player.method_5667())) return false;
        class_3218 world = player.method_51469();
        class_2680 block = EarthUtil.groundBlock(world, player.method_24515());
        if (block == null) {
            EarthUtil.noEarth(player);
            return false;
        }
        begin(player, block, BASE_DAMAGE * stats.power(), false);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14692, class_3419.field_15248, 1.0f, 0.5f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                block.method_26231().method_10595(), class_3419.field_15248, 1.2f, 0.6f);
        return true;
    }

    /** Ice variant: no earth needed, freezes the water it glides over. */
    public static boolean startIce(class_3222 player, Stats stats) {
        if (SESSIONS.containsKey(player.method_5667())) return false;
        class_3218 world = player.method_51469();

        // Ice surf always uses the same block and skips the ground check, so it can start over
        // water or air.
        begin(player, class_2246.field_10225.method_9564(), BASE_DAMAGE * stats.power(), true);
        freezeWaterAround(world, player);
        world.method_14199(class_2398.field_28013,
                player.method_23317(), player.method_23318() + 0.2, player.method_23321(),
                30, 0.6, 0.1, 0.6, 0.08);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14843, class_3419.field_15248, 1.2f, 0.6f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_27851, class_3419.field_15248, 1.2f, 0.7f);
        return true;
    }

    private static void begin(class_3222 player, class_2680 block, float damage, boolean ice) {
        class_3218 world = player.method_51469();
        EarthPlatformEntity platform = new EarthPlatformEntity(BendingEntities.EARTH_PLATFORM, world);
        platform.setup(player, block);
        world.method_8649(platform);

        // Raise the step height for the surf so the rider glides over one-block ledges.
        class_1324 step = player.method_5996(class_5134.field_47761);
        // The modifier is added only if absent, so a leftover boost is never stacked; stop removes
        // it by the same id.
        if (step != null && !step.method_6196(STEP_BOOST)) {
            step.method_26835(new class_1322(STEP_BOOST, 1.0, class_1322.class_1323.field_6328));
        }
        // The session is stored before the client is told, so the surf is active server-side when
        // the payload arrives.
        SESSIONS.put(player.method_5667(), new Session(platform, block, damage, ice));
        // Tell the client the surf started and whether it is an ice surf.
        ServerPlayNetworking.send(player, new SurfPayload(DURATION, ice));
    }

    /**
     * Temporarily ice up the water directly in front of the player.
     */
    private static void freezeWaterAround(class_3218 world, class_3222 player) {
        // A little forward + downward so the path is at the rider's feet, not their face.
        double yaw = Math.toRadians(player.method_36454());
        class_243 forward = new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
        class_2338 feet = player.method_24515();
        for (int ahead = 0; ahead <= 2; ++ahead) {
            class_243 lead = player.method_19538().method_1019(forward.method_1021(ahead));
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dz = -1; dz <= 1; ++dz) {
                    // Scans down from feet level to two below and freezes only the first
                    // qualifying block per column.
                    for (int dy = 0; dy >= -2; --dy) {
                        class_2338 pos = class_2338.method_49637(lead.field_1352 + dx, feet.method_10264() + dy, lead.field_1350 + dz);
                        // Only source water with air above, and a position the player may modify,
                        // is turned to ice.
                        if (!world.method_8316(pos).method_15767(class_3486.field_15517) || !world.method_8316(pos).method_15771()
                                || !world.method_8320(pos.method_10084()).method_26215() || !player.method_36971(world, pos)) continue;
                        // The ice reverts after ICE_PATH_LIFETIME ticks.
                        TempBlocks.schedule(world, pos, class_2246.field_10295.method_9564(), 0, ICE_PATH_LIFETIME, player.method_19538(), false);
                        break;
                    }
                }
            }
        }
    }

    /** Steer / damage every active surf. Called from the server tick. */
    public static void tick(MinecraftServer server) {
        if (SESSIONS.isEmpty()) return;
        // Iterates a copy because stop and the offline branch remove entries during the loop.
        for (UUID id : new ArrayList<>(SESSIONS.keySet())) {
            Session s = SESSIONS.get(id);
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) {
                // The player is no longer on the server, so the platform is cleared here without
                // calling stop, which needs the player.
                s.platform.crumble();
                SESSIONS.remove(id);
                continue;
            }
            s.ticksLeft--;

            // Earth surf stalls without earth to steer on; ice surf does not.
            boolean stop;
            if (s.ice) {
                stop = false;
                // Move the ice lane with the player.
                if (s.ticksLeft % 2 == 0) freezeWaterAround(player.method_51469(), player);
            } else {
                boolean earth = EarthUtil.groundBlock(player.method_51469(), player.method_24515()) != null;
                // Counter resets on any earth tick; the surf ends on the seventh consecutive tick
                // with none.
                s.offEarth = earth ? 0 : s.offEarth + 1;
                stop = s.offEarth > MAX_OFF_EARTH;
            }

            // Decrement happens first, so the last riding tick is when ticksLeft reaches 1 and a
            // full surf lasts DURATION - 1 ride ticks.
            boolean gone = !player.method_5805() || s.ticksLeft <= 0 || stop;
            if (gone) {
                stop(player);
                continue;
            }
            player.field_6017 = 0.0f; // cancel fall damage while carried
            ride(player, s);
        }
    }

    private static void ride(class_3222 player, Session s) {
        class_3218 world = player.method_51469();
        double yaw = Math.toRadians(player.method_36454());
        class_243 forward = new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
        // Trail a little behind the rider so the cloud isn't in their face.
        class_243 trail = player.method_19538().method_1020(forward.method_1021(0.9));

        world.method_14199(new class_2388(class_2398.field_11217, s.block),
                trail.field_1352, player.method_23318() + 0.1, trail.field_1350,
                7, 0.45, 0.1, 0.45, 0.2);
        if (s.ice) {
            world.method_14199(class_2398.field_28013,
                    trail.field_1352, player.method_23318() - 0.1, trail.field_1350,
                    3, 0.4, 0.1, 0.4, 0.03);
        }

        // A dense plume of floating dust left behind, like a sand trail.
        if (s.dust < 0) {
            s.dust = s.ice ? 0xDDF4FF
                    : Fx.dustColor(s.block, world, player.method_24515().method_10074());
        }
        for (int i = 0; i < 2; ++i) {
            // Spread the trail out sideways behind the rider.
            class_243 side = new class_243(-forward.field_1350, 0.0, forward.field_1352)
                    .method_1021((world.field_9229.method_43058() - 0.5) * 1.4);
            class_243 spot = trail.method_1019(side).method_1031(0.0, -0.3, 0.0);
            class_243 drift = forward.method_1021(-0.08).method_1019(side.method_1021(0.08))
                    .method_1031(0.0, 0.03, 0.0);
            Fx.puff(world, spot, drift, s.dust, 0.55f, false);
        }
        if (s.ticksLeft % 4 == 0) {
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                    s.block.method_26231().method_10595(), class_3419.field_15248, 0.7f,
                    0.5f + world.field_9229.method_43057() * 0.2f);
        }

        // Hit anything caught under the slab — once each. Ice surf also slows and chills them.
        List<class_1309> caught = world.method_8390(class_1309.class, player.method_5829().method_1014(0.7),
                e -> e != player && e.method_5805() && !e.method_7325() && !s.hit.contains(e.method_5667()));
        for (class_1309 victim : caught) {
            s.hit.add(victim.method_5667());
            BendingDamage.hit(victim, player, player, s.damage);
            if (s.ice) {
                victim.method_6092(new class_1293(class_1294.field_5909, 40, 1));
                // Freeze timer is only raised, never lowered, so a longer existing chill is kept.
                victim.method_32317(Math.max(victim.method_32312(), 100));
            }
            // Horizontal direction from rider to victim; the knockback call takes the reverse
            // vector so the victim is pushed away from the rider.
            class_243 kick = victim.method_19538().method_1020(player.method_19538()).method_18805(1, 0, 1).method_1029();
            victim.method_6005(1.0, -kick.field_1352, -kick.field_1350);
            victim.method_5762(0.0, 0.45, 0.0);
            // Forces the new motion to be sent to clients so the launch is visible at once.
            victim.field_6037 = true;
            world.method_14199(new class_2388(class_2398.field_11217, s.block),
                    victim.method_23317(), victim.method_23318() + 0.5, victim.method_23321(),
                    25, 0.3, 0.3, 0.3, 0.2);
            world.method_43128(null, victim.method_23317(), victim.method_23318(), victim.method_23321(),
                    class_3417.field_21076, class_3419.field_15248, 0.8f, 0.8f);
        }
    }

    /** Stop and despawn the player's surf, if any. */
    public static void stop(class_3222 player) {
        // Removing first makes stop idempotent; a second call finds nothing and returns.
        Session s = SESSIONS.remove(player.method_5667());
        if (s == null) return;

        s.platform.crumble();
        class_1324 step = player.method_5996(class_5134.field_47761);
        if (step != null) step.method_6200(STEP_BOOST);
        // Clears fall distance accumulated during the ride so landing does not hurt.
        player.field_6017 = 0.0f;
        // Clear the client's surf flag unless the player has disconnected.
        if (!player.method_14239()) {
            // Duration 0 tells the client the surf ended.
            ServerPlayNetworking.send(player, new SurfPayload(0, s.ice));
        }
    }

    public static boolean isSurfing(class_3222 player) {
        return SESSIONS.containsKey(player.method_5667());
    }
}
