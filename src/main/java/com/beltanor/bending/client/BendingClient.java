/*
 * Client-side setup and per-tick control for bending. It registers key bindings, entity renderers
 * and particle factories, plus network receivers that copy server payloads into
 * ClientBendingState, CameraShake and KickPoses. At the start of each tick, refreshOwned rebuilds
 * cached counts of the player's own entities. interceptAttack then uses those counts to turn
 * attack clicks into launch requests, and the surf, flight and scooter handlers overwrite the
 * player's velocity while their tick counters are positive. At the end of the tick, onTick
 * advances state, applies deafening, opens the menu and sends ability uses; disconnecting restores
 * volume and clears shared state.
 */
package com.beltanor.bending.client;

import com.beltanor.bending.Ability;
import com.beltanor.bending.BendingParticles;
import com.beltanor.bending.Element;
import com.beltanor.bending.KickPoses;
import com.beltanor.bending.ability.EarthSurf;
import com.beltanor.bending.client.particle.EmberParticle;
import com.beltanor.bending.client.particle.FireParticle;
import com.beltanor.bending.client.particle.PuffParticle;
import com.beltanor.bending.client.render.AirRenderers;
import com.beltanor.bending.client.render.EarthPlatformRenderer;
import com.beltanor.bending.client.render.EarthPrisonRenderer;
import com.beltanor.bending.client.render.EarthSpikeRenderer;
import com.beltanor.bending.client.render.EarthWallRenderer;
import com.beltanor.bending.client.render.FireballRenderer;
import com.beltanor.bending.client.render.GliderRenderer;
import com.beltanor.bending.client.render.IceRenderers;
import com.beltanor.bending.client.render.LavaRenderers;
import com.beltanor.bending.client.render.LightningRenderers;
import com.beltanor.bending.client.render.WaterOctopusRenderer;
import com.beltanor.bending.client.render.WaterOrbRenderer;
import com.beltanor.bending.client.render.WaterWhipRenderer;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.EarthSpikeEntity;
import com.beltanor.bending.entity.ElectricFieldEntity;
import com.beltanor.bending.entity.IceCylinderEntity;
import com.beltanor.bending.entity.LavaShieldEntity;
import com.beltanor.bending.entity.WaterOctopusEntity;
import com.beltanor.bending.entity.WaterOrbEntity;
import com.beltanor.bending.entity.WaterWhipEntity;
import com.beltanor.bending.network.DeafenPayload;
import com.beltanor.bending.network.FlightPayload;
import com.beltanor.bending.network.KickPayload;
import com.beltanor.bending.network.LaunchPayload;
import com.beltanor.bending.network.ScooterPayload;
import com.beltanor.bending.network.ShakePayload;
import com.beltanor.bending.network.SurfPayload;
import com.beltanor.bending.network.SyncBendingPayload;
import com.beltanor.bending.network.UseAbilityPayload;
import com.beltanor.bending.network.WallPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_744;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class BendingClient implements ClientModInitializer {
    /**
     * One translation key groups every binding registered below under the same category in the
     * controls screen.
     */
    private static final String CATEGORY = "category.bending";
    /** Hover height above the ground while surfing. */
    private static final double SURF_HOVER = 0.6;
    /** Speed scale for steered flight. */
    private static final double FLIGHT_SPEED = 1.0;
    /** Scooter ground-glide pace. */
    private static final double SCOOTER_SPEED = 1.05;
    /**
     * Target gap above the ray-hit ground for the scooter, lower than the 0.6 used for surfing.
     */
    private static final double SCOOTER_HOVER = 0.4;
    /** Default keys: R, G, V, Z (B opens the menu). */
    private static final int[] DEFAULT_ABILITY_KEYS = {
            GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_Z };

    /**
     * Stays null until onInitializeClient runs; onTick and useAbility read it afterwards.
     */
    public static class_304 OPEN_MENU;
    /**
     * Indexed by ability slot, and entry i takes DEFAULT_ABILITY_KEYS[i], so the defaults array
     * must hold at least Ability.SLOTS keys.
     */
    public static final class_304[] ABILITY_KEYS = new class_304[Ability.SLOTS];

    @Override
    public void onInitializeClient() {
        OPEN_MENU = KeyBindingHelper.registerKeyBinding(
                new class_304("key.bending.menu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, CATEGORY));
        for (int i = 0; i < ABILITY_KEYS.length; i++) {
            // Translation keys count from 1, so slot 0 registers key.bending.ability_1.
            ABILITY_KEYS[i] = KeyBindingHelper.registerKeyBinding(new class_304(
                    "key.bending.ability_" + (i + 1), class_3675.class_307.field_1668, DEFAULT_ABILITY_KEYS[i], CATEGORY));
        }

        // Each sync payload is handed whole to ClientBendingState, which every tick handler below
        // reads.
        ClientPlayNetworking.registerGlobalReceiver(SyncBendingPayload.ID,
                (payload, context) -> ClientBendingState.apply(payload));

        // Each bending entity type gets its renderer factory; the air, ice, lava and lightning
        // renderers are nested classes grouped by element.
        EntityRendererRegistry.register(BendingEntities.EARTH_SPIKE, EarthSpikeRenderer::new);
        EntityRendererRegistry.register(BendingEntities.EARTH_PRISON, EarthPrisonRenderer::new);
        EntityRendererRegistry.register(BendingEntities.EARTH_PLATFORM, EarthPlatformRenderer::new);
        EntityRendererRegistry.register(BendingEntities.EARTH_WALL, EarthWallRenderer::new);
        EntityRendererRegistry.register(BendingEntities.FIREBALL, FireballRenderer::new);
        EntityRendererRegistry.register(BendingEntities.WATER_ORB, WaterOrbRenderer::new);
        EntityRendererRegistry.register(BendingEntities.WATER_WHIP, WaterWhipRenderer::new);
        EntityRendererRegistry.register(BendingEntities.WATER_OCTOPUS, WaterOctopusRenderer::new);
        EntityRendererRegistry.register(BendingEntities.AIR_BLAST, AirRenderers.Blast::new);
        EntityRendererRegistry.register(BendingEntities.AIR_SHIELD, AirRenderers.Shield::new);
        EntityRendererRegistry.register(BendingEntities.AIR_BALL, AirRenderers.Ball::new);
        EntityRendererRegistry.register(BendingEntities.ICE_TRAIL, IceRenderers.Trail::new);
        EntityRendererRegistry.register(BendingEntities.ICE_PRISON, IceRenderers.Prison::new);
        EntityRendererRegistry.register(BendingEntities.ICE_CYLINDER, IceRenderers.Cylinder::new);
        EntityRendererRegistry.register(BendingEntities.ICE_DISC, IceRenderers.Disc::new);
        EntityRendererRegistry.register(BendingEntities.LAVA_POOL, LavaRenderers.Pool::new);
        EntityRendererRegistry.register(BendingEntities.LAVA_SHURIKEN, LavaRenderers.Shuriken::new);
        EntityRendererRegistry.register(BendingEntities.LAVA_SHIELD, LavaRenderers.Shield::new);
        EntityRendererRegistry.register(BendingEntities.TORNADO, AirRenderers.Tornado::new);
        EntityRendererRegistry.register(BendingEntities.ARC, LightningRenderers.Arc::new);
        EntityRendererRegistry.register(BendingEntities.ELECTRIC_FIELD, LightningRenderers.Field::new);
        EntityRendererRegistry.register(BendingEntities.GLIDER, GliderRenderer::new);

        // The server sets the scooter duration, and applyScooter counts it down locally one step
        // per tick.
        ClientPlayNetworking.registerGlobalReceiver(ScooterPayload.ID,
                (payload, context) -> ClientBendingState.setScooterTicks(payload.ticks()));

        // Particle types map to client factories; fire has separate normal and big factories.
        ParticleFactoryRegistry.getInstance().register(BendingParticles.FIRE, FireParticle.Factory::new);
        ParticleFactoryRegistry.getInstance().register(BendingParticles.FIRE_BIG, FireParticle.BigFactory::new);
        ParticleFactoryRegistry.getInstance().register(BendingParticles.EMBER, EmberParticle.Factory::new);
        ParticleFactoryRegistry.getInstance().register(BendingParticles.PUFF, PuffParticle.Factory::new);

        ClientPlayNetworking.registerGlobalReceiver(ShakePayload.ID,
                (payload, context) -> CameraShake.add(payload.intensity(), payload.ticks(), payload.flash()));

        // The current world time is passed so the kick pose can be timed from its start; with no
        // world loaded, 0 is used instead.
        ClientPlayNetworking.registerGlobalReceiver(KickPayload.ID,
                (payload, context) -> KickPoses.start(payload.entityId(),
                        context.client().field_1687 != null ? context.client().field_1687.method_8510() : 0L));

        // The infinite flag travels with the tick count, so ClientBendingState can keep flight
        // going regardless of ticks.
        ClientPlayNetworking.registerGlobalReceiver(FlightPayload.ID,
                (payload, context) -> ClientBendingState.setFlightTicks(payload.ticks(), payload.infinite()));

        ClientPlayNetworking.registerGlobalReceiver(DeafenPayload.ID,
                (payload, context) -> ClientBendingState.setDeafenTicks(payload.ticks()));

        ClientPlayNetworking.registerGlobalReceiver(WallPayload.ID,
                (payload, context) -> ClientBendingState.setWallTicks(payload.ticks()));

        ClientPlayNetworking.registerGlobalReceiver(SurfPayload.ID,
                (payload, context) -> ClientBendingState.setSurfTicks(payload.ticks(), payload.ice()));

        // Registered before interceptAttack so the owned-entity counts it reads are from this
        // tick, not the previous one.
        ClientTickEvents.START_CLIENT_TICK.register(BendingClient::refreshOwned);
        ClientTickEvents.START_CLIENT_TICK.register(BendingClient::interceptAttack);
        ClientTickEvents.START_CLIENT_TICK.register(BendingClient::applySurf);
        ClientTickEvents.START_CLIENT_TICK.register(BendingClient::applyFlight);
        ClientTickEvents.START_CLIENT_TICK.register(BendingClient::applyScooter);
        ClientTickEvents.END_CLIENT_TICK.register(BendingClient::onTick);
        // The HUD draws each frame from the cached counts and ClientBendingState.
        HudRenderCallback.EVENT.register(BendingHud::render);

        // Volume is restored before the state reset; otherwise the lowered master volume would
        // outlive the session, because nothing else would restore it.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            if (deafened) restoreVolume(client);
            ClientBendingState.reset();
            CameraShake.reset();
        });
    }

    // While something is ready to launch, attack clicks launch it instead of hitting.
    private static void interceptAttack(class_310 client) {
        // With no player, no world or a screen open, clicks keep their normal behaviour.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) return;
        // Only intercept when something can be launched (ready spikes, orbs, disc charges, a whip
        // or an active wall); otherwise attacks pass through untouched.
        if (readySpikes(client) == 0 && readyOrbs(client) == 0 && readyDiscs(client) == 0
                && !hasWhip(client) && ClientBendingState.wallTicks() <= 0) return;
        boolean fired = false;
        // Drains every queued attack press, sending one LaunchPayload and playing one hand swing
        // per press.
        while (client.field_1690.field_1886.method_1436()) {
            ClientPlayNetworking.send(LaunchPayload.INSTANCE);
            client.field_1724.method_6104(class_1268.field_5808);
            fired = true;
        }
        // Clears the attack key's held state, so the vanilla attack handling later in the tick
        // does not also act on the click.
        if (fired) client.field_1690.field_1886.method_23481(false);
    }

    /** Surf glide: keep a hover height above the ground below and ahead. */
    private static void applySurf(class_310 client) {
        if (client.field_1724 == null || ClientBendingState.surfTicks() <= 0) return;
        // The surf counter drops here once per tick; surfing ends when surfTicks reaches 0.
        ClientBendingState.tickSurf();
        double yaw = Math.toRadians(client.field_1724.method_36454());
        // Horizontal unit vector from yaw: yaw 0 gives (0, 0, 1), and yaw 90 gives (-1, 0, 0).
        class_243 forward = new class_243(-Math.sin(yaw), 0, Math.cos(yaw));
        class_243 vel = client.field_1724.method_18798();
        // Ice surfing and earth surfing pass different fluid modes to the ground ray, so they can
        // find different surfaces as ground.
        class_3959.class_242 fluids = ClientBendingState.iceSurf()
                ? class_3959.class_242.field_1347
                : class_3959.class_242.field_1348;
        // Also sample a point ahead, so the board starts climbing before it reaches a rise.
        class_243 pos = client.field_1724.method_19538();
        // The probe runs from 0.8 above the feet to 2.5 below, so ground more than 2.5 down counts
        // as no ground.
        double floor = surfGround(client, pos.method_1031(0, 0.8, 0), pos.method_1031(0, -2.5, 0), fluids);
        class_243 ahead = pos.method_1019(forward.method_1021(0.9));
        // The ahead probe starts higher (1.6) so it catches steps up to about that height. Taking
        // the larger of the two heights means the board always rises for the higher of here and
        // ahead; a probe that misses gives way to the other, so only two misses mean no ground.
        double aheadFloor = surfGround(client, ahead.method_1031(0, 1.6, 0), ahead.method_1031(0, -2.5, 0), fluids);
        // Example: floor 64.0 and aheadFloor 65.0 give ground 65.0; if floor is NaN, 65.0 is used
        // alone.
        double ground = Double.isNaN(floor) ? aheadFloor : Double.isNaN(aheadFloor) ? floor : Math.max(floor, aheadFloor);
        double vy;
        // The horizontal-collision flag means the board hit a wall, so it climbs at a fixed rate
        // instead of following the ground.
        if (client.field_1724.field_5976) {
            vy = 0.55; // bumped into something: climb
        } else if (Double.isNaN(ground)) {
            // With no ground in range, the board falls: it loses 0.08 per tick, capped at -0.6.
            vy = Math.max(vel.field_1351 - 0.08, -0.6);
        } else {
            double target = ground + SURF_HOVER;
            // Proportional correction: with ground 64.0 and feet at 64.0, the target is 64.6,
            // giving vy = 0.6 × 0.6 = 0.36; large gaps clamp to ±0.6.
            vy = class_3532.method_15350((target - pos.field_1351) * 0.6, -0.6, 0.6);
        }
        // Horizontal velocity is replaced, not blended, so the board always moves at
        // EarthSurf.SPEED in the facing direction.
        client.field_1724.method_18800(forward.field_1352 * EarthSurf.SPEED, vy, forward.field_1350 * EarthSurf.SPEED);
        // Resetting fall distance every tick means a drop while surfing never builds up fall
        // damage.
        client.field_1724.field_6017 = 0.0F;
    }

    /** Height of the first hit between the two points (NaN if nothing is hit). */
    private static double surfGround(class_310 client, class_243 top, class_243 bottom, class_3959.class_242 fluids) {
        // The ray goes from top to bottom and excludes the player as an entity.
        class_3965 hit = client.field_1687.method_17742(new class_3959(
                top, bottom, class_3959.class_3960.field_17558, fluids, client.field_1724));
        // A miss becomes NaN, which callers test with Double.isNaN, because no real height can be
        // confused with it.
        return hit.method_17783() == class_239.class_240.field_1333
                ? Double.NaN : hit.method_17784().field_1351;
    }

    /** Flight: steer by look direction. */
    private static void applyFlight(class_310 client) {
        if (client.field_1724 == null || ClientBendingState.flightTicks() <= 0) return;
        // Like surfing, the flight counter drops at the start of the tick before velocity is set.
        ClientBendingState.tickFlight();
        class_744 in = client.field_1724.field_3913;
        class_243 look = client.field_1724.method_5720();
        // Strafe along the horizontal plane regardless of pitch.
        double yaw = Math.toRadians(client.field_1724.method_36454());
        // This vector points to the player's right. Sideways input is positive to the left, so it
        // is negated below and moves the player the right way. Strafe runs at 70% of forward speed.
        class_243 right = new class_243(
                -Math.cos(yaw), 0, -Math.sin(yaw));
        // Forward input follows the full look vector, pitch included, so looking up while moving
        // forward climbs; full sideways input contributes 0.7.
        class_243 move = look.method_1021(in.field_3905 * FLIGHT_SPEED)
                .method_1019(right.method_1021(-in.field_3907 * FLIGHT_SPEED * 0.7));
        // Jump adds 0.6 up and sneak adds 0.6 down; holding both cancels out.
        if (in.field_3904) move = move.method_1031(0, 0.6, 0);
        if (in.field_3903) move = move.method_1031(0, -0.6, 0);
        // Bobbing of ±0.02 on a period of about 42 ticks (2π / 0.15), driven by the player's tick
        // age.
        move = move.method_1031(0, Math.sin(client.field_1724.field_6012 * 0.15) * 0.02, 0); // gentle bobbing
        // Blend toward the target velocity so the ride glides instead of lurching.
        class_243 cur = client.field_1724.method_18798();
        // A 70/30 blend means a steady target is approached as 1 − 0.7ⁿ; from rest, about 83% is
        // reached after 5 ticks.
        client.field_1724.method_18799(cur.method_1021(0.7).method_1019(move.method_1021(0.3)));
        client.field_1724.field_6017 = 0.0F;
    }

    /** Air scooter: glide over the ground in the facing direction. */
    private static void applyScooter(class_310 client) {
        if (client.field_1724 == null || ClientBendingState.scooterTicks() <= 0) return;
        ClientBendingState.tickScooter();
        double yaw = Math.toRadians(client.field_1724.method_36454());
        class_243 vel = client.field_1724.method_18798();
        class_243 pos = client.field_1724.method_19538();
        // A single probe from 0.8 above to 2.5 below, with no look-ahead and a fixed fluid mode,
        // unlike surfing.
        class_3965 ground = client.field_1687.method_17742(new class_3959(
                pos.method_1031(0, 0.8, 0), pos.method_1031(0, -2.5, 0),
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1347, client.field_1724));
        double vy;
        // The rule matches surfing: climb on collision (0.5 here), fall when the ray misses, and
        // otherwise steer toward the hover height.
        if (client.field_1724.field_5976) vy = 0.5;
        else if (ground.method_17783() == class_239.class_240.field_1333) vy = Math.max(vel.field_1351 - 0.08, -0.6);
        else vy = class_3532.method_15350(
                (ground.method_17784().field_1351 + SCOOTER_HOVER - pos.field_1351) * 0.6, -0.6, 0.6);
        // Horizontal velocity is replaced every tick with 1.05 along the facing direction; strafe
        // and forward input are ignored.
        client.field_1724.method_18800(-Math.sin(yaw) * SCOOTER_SPEED, vy, Math.cos(yaw) * SCOOTER_SPEED);
        client.field_1724.field_6017 = 0.0F;
    }

    // Owned-entity scan, cached once per tick for the HUD, key handling and the attack blocker.
    private static int cachedSpikes, cachedOrbs, cachedDiscs;
    /**
     * Whip, octopus, lava shield and electric field are presence flags; spikes, orbs and discs are
     * counts.
     */
    private static boolean cachedWhip, cachedOctopus, cachedLavaShield, cachedField;

    /**
     * Everything is zeroed first, so an early return leaves nothing stale from a previous tick or
     * world.
     */
    private static void refreshOwned(class_310 client) {
        cachedSpikes = 0;
        cachedOrbs = 0;
        cachedDiscs = 0;
        cachedWhip = false;
        cachedOctopus = false;
        cachedLavaShield = false;
        cachedField = false;
        if (client.field_1724 == null || client.field_1687 == null || ClientBendingState.element() == Element.NONE) return;
        // Only entities inside the player's box grown by 14 blocks in every direction are scanned;
        // owned entities farther away are not counted.
        for (class_1297 e : client.field_1687.method_8335(
                client.field_1724, client.field_1724.method_5829().method_1014(14))) {
            if (e instanceof EarthSpikeEntity spike) {
                if (spike.isOwnedBy(client.field_1724) && spike.isReady()) cachedSpikes++;
            } else if (e instanceof WaterOrbEntity orb) {
                if (orb.isOwnedBy(client.field_1724) && orb.isReady()) cachedOrbs++;
            } else if (e instanceof IceCylinderEntity cyl) {
                // Discs are counted by charges, not entities: two owned cylinders with 3 charges
                // each give 6.
                if (cyl.isOwnedBy(client.field_1724)) cachedDiscs += cyl.getCharges();
            } else if (e instanceof WaterWhipEntity whip) {
                cachedWhip |= whip.isOwnedBy(client.field_1724);
            } else if (e instanceof WaterOctopusEntity octo) {
                cachedOctopus |= octo.isOwnedBy(client.field_1724);
            } else if (e instanceof ElectricFieldEntity field) {
                // A field or lava shield that is finishing no longer counts, so it stops showing
                // as active before it is removed.
                cachedField |= field.isOwnedBy(client.field_1724) && !field.isFinishing();
            } else if (e instanceof LavaShieldEntity lshield) {
                cachedLavaShield |= lshield.isOwnedBy(client.field_1724) && !lshield.isFinishing();
            }
        }
    }

    /**
     * These getters ignore their argument and return the values from the most recent refreshOwned.
     */
    public static int readySpikes(class_310 client) { return cachedSpikes; }

    public static boolean hasWhip(class_310 client) { return cachedWhip; }

    public static boolean hasOctopus(class_310 client) { return cachedOctopus; }

    public static boolean hasElectricField(class_310 client) { return cachedField; }

    public static boolean hasLavaShield(class_310 client) { return cachedLavaShield; }

    public static int readyDiscs(class_310 client) { return cachedDiscs; }

    public static int readyOrbs(class_310 client) { return cachedOrbs; }

    /**
     * Records whether the volume is currently lowered, so lowering and restoring each happen once
     * per transition rather than every tick.
     */
    private static boolean deafened;

    /** Drop master volume hard while deafened, without changing the saved setting. */
    private static void applyDeafen(class_310 client) {
        // The counter is ticked before it is read, so the last deafened tick restores volume in
        // the same tick.
        ClientBendingState.tickDeafen();
        boolean shouldDeafen = ClientBendingState.deafenTicks() > 0;
        if (shouldDeafen && !deafened) {
            deafened = true;
            // The sound engine gets 8% of the saved master value (0.5 becomes 0.04); the option
            // itself is left unchanged.
            client.method_1483().method_4865(class_3419.field_15250,
                    client.field_1690.method_1630(class_3419.field_15250) * 0.08F);
        } else if (!shouldDeafen && deafened) {
            restoreVolume(client);
        }
    }

    /**
     * Restores the engine volume from the saved option, so any change made while deafened is
     * respected.
     */
    private static void restoreVolume(class_310 client) {
        deafened = false;
        client.method_1483().method_4865(class_3419.field_15250,
                client.field_1690.method_1630(class_3419.field_15250));
    }

    private static void onTick(class_310 client) {
        // State ticks and deafening run before the player check, so counters advance and volume
        // can be restored even with no player.
        ClientBendingState.tick();
        applyDeafen(client);
        if (client.field_1724 == null) return;

        // All queued menu presses are drained; a screen opens only if none is showing, and a
        // player with no element gets element selection instead.
        while (OPEN_MENU.method_1436()) {
            if (client.field_1755 == null) {
                client.method_1507(ClientBendingState.element() == Element.NONE
                        ? new ElementSelectScreen() : new SkillTreeScreen());
            }
        }

        // While this key is held, a slot below Ability.SUB_SLOTS uses its alternate ability,
        // stored at index SLOTS + slot.
        boolean altForm = client.field_1690.field_1832.method_1434();
        for (int slot = 0; slot < ABILITY_KEYS.length; slot++) {
            while (ABILITY_KEYS[slot].method_1436()) {
                // The alternate is used only if the player has it; for slot 1, SLOTS + 1 is sent
                // when owned, and otherwise slot 1 is sent.
                int use = altForm && slot < Ability.SUB_SLOTS && ClientBendingState.hasAbility(Ability.SLOTS + slot)
                        ? Ability.SLOTS + slot : slot;
                useAbility(client, use);
            }
        }
    }

    private static void useAbility(class_310 client, int slot) {
        // With no element or no ability in the slot, the press is dropped silently.
        if (ClientBendingState.element() == Element.NONE || !ClientBendingState.hasAbility(slot)) return;

        // A locked ability shows a hint pointing to the menu instead of firing.
        if (!ClientBendingState.isAbilityUnlocked(slot)) {
            // Passing true shows the hint above the hotbar rather than in chat, naming the key
            // currently bound to the menu.
            client.field_1724.method_7353(class_2561.method_43469(
                    "hud.bending.locked_msg", new Object[]{OPEN_MENU.method_16007()}), true);
            return;
        }

        // The press is recorded before the cooldown check, so it is noted even when the cooldown
        // blocks the send.
        ClientBendingState.markPressed(slot);
        if (ClientBendingState.cooldown(slot) > 0) return; // still on cooldown
        // Only the slot index is sent; the server carries out the ability.
        ClientPlayNetworking.send(new UseAbilityPayload(slot));
    }
}
