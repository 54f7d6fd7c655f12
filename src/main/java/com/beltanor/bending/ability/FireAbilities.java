/*
 * runs the fire abilities on the server: fireball() spawns an entity at once, while leap(),
 * kick(), nova() and burnZone() record state in the static collections below, which tick()
 * advances once per server tick. Each per-tick helper returns true when its record is finished,
 * and tick() then drops that record. Records keep the owner's UUID and look the player up through
 * the server on each tick, so an owner may be offline at any point. Fall damage is kept off by
 * zeroing field_6017 during a leap, during a nova's charge and field, and for the FALL_GRACE
 * window a nova detonation opens.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingParticles;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.FireballEntity;
import com.beltanor.bending.network.KickPayload;
import com.beltanor.bending.skill.Stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

/**
 * the fire abilities: fireball, leap, kick, nova, and timed burn zones on the ground.
 */
public final class FireAbilities {

	/**
	 * base damages here are multiplied by stats.power() when an ability starts, so a power of 1.5
	 * turns this 7 into 10.5.
	 */
	private static final float FIREBALL_DAMAGE = 7.0F;

	/**
	 * the downward jet shows for the first 10 ticks; a leap that has not landed after 120 ticks
	 * ends without a slam.
	 */
	private static final int LEAP_JET_TICKS = 10;
	private static final int LEAP_MAX_TICKS = 120;
	/**
	 * the slam reaches this far horizontally and 3 blocks up or down.
	 */
	private static final double LEAP_RADIUS = 5.5;
	private static final float LEAP_DAMAGE = 7.0F;

	/**
	 * a 6-block path sampled every 0.5 gives at most 12 points; the flame reaches the end in 7
	 * ticks, burns for 30 more and fades over 10, for 47 ticks in all.
	 */
	private static final double KICK_LENGTH = 6.0;
	private static final double KICK_STEP = 0.5;
	private static final int KICK_TRAVEL = 7;
	private static final int KICK_LINGER = 30;
	private static final int KICK_FADE = 10;
	/**
	 * an entity counts as on the path within KICK_WIDTH * 0.6 + 0.3 = 0.9 blocks horizontally of a
	 * path point.
	 */
	private static final double KICK_WIDTH = 1.0;
	private static final float KICK_DAMAGE = 6.0F;

	/**
	 * ticks of fall protection granted when a nova detonates.
	 */
	private static final int FALL_GRACE_TICKS = 100;

	/**
	 * nova phases in ticks: 20 of charge, then a 12-tick wave and a 60-tick field, both counted
	 * from detonation, so a nova record lives 80 ticks.
	 */
	private static final int NOVA_CHARGE = 20;
	private static final int NOVA_WAVE = 12;
	private static final int NOVA_FIELD = 60;
	private static final double NOVA_RADIUS = 10.0;
	private static final double NOVA_FIELD_RADIUS = 6.5;
	private static final float NOVA_DAMAGE = 10.0F;
	private static final double NOVA_PULL_RADIUS = 7.0;

	/**
	 * a ground disc that burns anything inside it once every 10 ticks for duration ticks; center
	 * is already placed on the ground by burnZone().
	 */
	private static final class BurnZone {
		final class_3218 world;
		final class_243 center;
		final double radius;
		final int duration;
		final UUID owner;
		int age;

		BurnZone(class_3218 world, class_243 center, double radius, int duration, UUID owner) {
			this.world = world;
			this.center = center;
			this.radius = radius;
			this.duration = duration;
			this.owner = owner;
		}
	}

	/**
	 * age counts ticks since launch; damage is already scaled by power.
	 */
	private static final class Leap {
		int age;
		final float damage;

		Leap(float damage) {
			this.damage = damage;
		}
	}

	/**
	 * path is fixed when the kick is cast; hit holds the UUIDs struck during the travel phase so
	 * each entity takes the main hit once.
	 */
	private static final class Kick {
		final class_3218 world;
		final UUID owner;
		final class_243 direction;
		final float damage;
		final List<class_243> path;
		final Set<UUID> hit = new HashSet<>();
		int age;

		Kick(class_3218 world, UUID owner, class_243 direction, float damage, List<class_243> path) {
			this.world = world;
			this.owner = owner;
			this.direction = direction;
			this.damage = damage;
			this.path = path;
		}
	}

	/**
	 * active records; LEAPS and FALL_GRACE hold at most one entry per player, while the lists may
	 * hold several per owner.
	 */
	private static final List<BurnZone> ZONES = new ArrayList<>();
	private static final Map<UUID, Leap> LEAPS = new HashMap<>();
	private static final List<Kick> KICKS = new ArrayList<>();
	private static final Map<UUID, Integer> FALL_GRACE = new HashMap<>();
	private static final List<Nova> NOVAS = new ArrayList<>();

	private FireAbilities() {
	}

	/** the basic fireball: a fireball entity launched from beside the caster's eyes */
	public static boolean fireball(class_3222 player, Stats stats) {
		class_3218 world = player.method_51469();
		class_243 look = player.method_5720();
		double yaw = Math.toRadians(player.method_36454());
		// side is perpendicular to the horizontal facing, e.g. at yaw 0 it is (-1, 0, 0), so the
		// ball starts 0.3 to one side instead of dead centre.
		class_243 side = new class_243(-Math.cos(yaw), 0.0, -Math.sin(yaw));
		// spawn is 0.9 ahead along look, 0.3 sideways and 0.35 below the starting point.
		class_243 spawn = player.method_33571().method_1019(look.method_1021(0.9)).method_1019(side.method_1021(0.3)).method_1031(0.0, -0.35, 0.0);

		FireballEntity ball = new FireballEntity(BendingEntities.FIREBALL, world);
		// the damage is fixed at launch, e.g. 7 at power 1.
		ball.setup(player, spawn, look, FIREBALL_DAMAGE * stats.power());
		world.method_8649(ball);

		player.method_23667(class_1268.field_5808, true);

		FireFx.jet(world, spawn, look, 14, 0.25, 0.35);
		FireFx.burst(world, spawn, 8, 0.12, false);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
			class_3417.field_14970, class_3419.field_15248, 1.0F, 0.9F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
			class_3417.field_15013, class_3419.field_15248, 0.8F, 1.2F);
		// the fireball has no failure case and always reports success.
		return true;
	}

	/** fire leap: a vertical vault with no fall damage that slams an area on landing */
	public static boolean leap(class_3222 player, Stats stats) {
		// a player may have only one leap in flight; a second cast during it is refused.
		if (LEAPS.containsKey(player.method_5667())) {
			return false;
		}
		class_243 look = player.method_5720();
		class_243 horizontal = new class_243(look.field_1352, 0.0, look.field_1350);
		// when looking almost straight up or down the horizontal part is too short to normalise,
		// so it is kept as is and the vault is nearly vertical.
		if (horizontal.method_1027() > 1.0E-4) {
			horizontal = horizontal.method_1029().method_1021(0.55);
		}
		// sets a horizontal speed of 0.55 and an upward speed of 1.75.
		player.method_18800(horizontal.field_1352, 1.75, horizontal.field_1350);
		player.field_6037 = true;
		// zeroing field_6017 here and on every leap tick is how the leap keeps its no-fall-damage
		// rule.
		player.field_6017 = 0.0F;
		LEAPS.put(player.method_5667(), new Leap(LEAP_DAMAGE * stats.power()));

		class_3218 world = player.method_51469();
		class_243 feet = player.method_19538();
		FireFx.flash(world, feet);
		FireFx.ring(world, feet.method_1031(0.0, 0.1, 0.0), 0.3, 32, 0.45, true);
		FireFx.jet(world, feet, new class_243(0.0, -1.0, 0.0), 25, 0.5, 0.5);
		FireFx.embers(world, feet, 20, 0.3);
		world.method_14199(class_2398.field_11237, feet.field_1352, feet.field_1351, feet.field_1350, 14, 0.6, 0.1, 0.6, 0.05);
		FireFx.shake(world, feet, 10.0, 1.2F, 6, 0.0F);
		world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350, class_3417.field_14970,
			class_3419.field_15248, 1.2F, 0.5F);
		world.method_60511(null, feet.field_1352, feet.field_1351, feet.field_1350, class_3417.field_15152,
			class_3419.field_15248, 0.6F, 1.5F);
		return true;
	}

	/**
	 * returns true once the leap has slammed or timed out; tick() then removes it.
	 */
	private static boolean tickLeap(class_3222 player, Leap leap) {
		class_3218 world = player.method_51469();
		leap.age++;
		player.field_6017 = 0.0F;
		class_243 feet = player.method_19538();

		// for the first 10 ticks a downward jet trails the feet; after that, flames trail upward
		// only while falling faster than 0.2 or off the ground.
		if (leap.age <= LEAP_JET_TICKS) {
			FireFx.jet(world, feet, new class_243(0.0, -1.0, 0.0), 6, 0.18, 0.45);
			world.method_14199(class_2398.field_11251, feet.field_1352, feet.field_1351, feet.field_1350, 2, 0.15, 0.05, 0.15, 0.02);
		} else if (player.method_18798().field_1351 < -0.2 || !player.method_24828()) {
			FireFx.jet(world, feet.method_1031(0.0, 0.6, 0.0), new class_243(0.0, 1.0, 0.0), 3, 0.35, 0.15);
			if (leap.age % 2 == 0) {
				world.method_14199(BendingParticles.EMBER,
					feet.field_1352, feet.field_1351 + 0.8, feet.field_1350, 1, 0.3, 0.3, 0.3, 0.02);
			}
		}

		// ground contact is ignored for the first 6 ticks, since the player is still on the ground
		// when the vault starts and would otherwise slam at once.
		if (leap.age > 6 && player.method_24828()) {
			slam(player, leap);
			return true;
		}
		return leap.age > LEAP_MAX_TICKS;
	}

	/**
	 * plays the landing blast and damages and knocks back every living entity within LEAP_RADIUS
	 * of the landing point.
	 */
	private static void slam(class_3222 player, Leap leap) {
		class_3218 world = player.method_51469();
		class_243 center = player.method_19538();

		FireFx.flash(world, center.method_1031(0.0, 0.5, 0.0));
		FireFx.ring(world, center.method_1031(0.0, 0.15, 0.0), 0.6, 56, 0.75, true);
		FireFx.ring(world, center.method_1031(0.0, 0.35, 0.0), 0.4, 40, 0.42, false);
		FireFx.burst(world, center.method_1031(0.0, 0.4, 0.0), 35, 0.4, true);
		FireFx.jet(world, center, new class_243(0.0, 1.0, 0.0), 30, 0.35, 0.7);
		FireFx.embers(world, center.method_1031(0.0, 0.5, 0.0), 45, 0.55);
		world.method_14199(class_2398.field_11236, center.field_1352, center.field_1351 + 0.5, center.field_1350, 3, 1.0, 0.2, 1.0, 0.0);
		world.method_14199(class_2398.field_11237, center.field_1352, center.field_1351 + 0.3, center.field_1350, 25, 1.5, 0.2, 1.5, 0.05);

		FireFx.shake(world, center, 22.0, 2.6F, 14, 0.22F);
		world.method_60511(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_15152,
			class_3419.field_15248, 1.4F, 0.8F);
		world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14803,
			class_3419.field_15248, 1.0F, 1.0F);
		world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14970,
			class_3419.field_15248, 1.2F, 0.4F);

		boolean hitSomething = false;
		// the search box is 11 wide and 6 tall; the distance check below trims it to a horizontal
		// disc.
		for (class_1309 target : world.method_8390(class_1309.class,
			new class_238(center, center).method_1009(LEAP_RADIUS, 3.0, LEAP_RADIUS),
			living -> living != player && living.method_5805() && !living.method_7325())) {
			class_243 offset = target.method_19538().method_1020(center).method_18805(1.0, 0.0, 1.0);
			double distance = offset.method_1033();
			if (distance > LEAP_RADIUS) {
				continue;
			}
			// falloff runs from 1.0 at the centre to 0.5 at the rim, e.g. at 2.75 blocks it is
			// 0.75, so 7 damage becomes 5.25 and knockback 0.975.
			float falloff = (float) (1.0 - (distance / LEAP_RADIUS) * 0.5);
			// an entity standing on the centre gets a fixed +x direction, since a near-zero offset
			// cannot be normalised.
			class_243 away = distance > 0.01 ? offset.method_1029() : new class_243(1.0, 0.0, 0.0);
			BendingDamage.fire(target, player, player, leap.damage * falloff, 3.0F);
			target.method_6005(1.3 * falloff, -away.field_1352, -away.field_1350);
			target.method_5762(0.0, 0.45, 0.0);
			target.field_6037 = true;
			hitSomething = true;
		}
		// experience is granted once per slam, however many entities were hit.
		if (hitSomething) {
			BendingServer.addXp(player, 3);
		}
	}

	/** the fire kick: a line of flame traced along the ground ahead, stopped by walls, drops and water */
	public static boolean kick(class_3222 player, Stats stats) {
		class_3218 world = player.method_51469();
		// a caster in water only fizzles and the kick is refused.
		if (player.method_5799()) {
			fizzleAt(world, player.method_19538().method_1031(0.0, 0.5, 0.0));
			return false;
		}
		class_243 look = player.method_5720();
		class_243 direction = new class_243(look.field_1352, 0.0, look.field_1350);
		// when looking almost straight up or down, the direction falls back to one built from yaw.
		if (direction.method_1027() < 1.0E-4) {
			double yaw = Math.toRadians(player.method_36454());
			direction = new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
		}
		direction = direction.method_1029();

		List<class_243> path = tracePath(world, player.method_19538(), direction);
		// an empty path means the first step was blocked, dropped off or hit water, so nothing is
		// cast.
		if (path.isEmpty()) {
			return false;
		}

		KICKS.add(new Kick(world, player.method_5667(), direction, KICK_DAMAGE * stats.power(), path));

		class_243 feet = player.method_19538().method_1031(0.0, 0.15, 0.0);
		// fans 15 flames from -70 to +70 degrees in 10-degree steps around the kick direction.
		for (int fan = 0; fan <= 14; fan++) {
			double angle = Math.toRadians(-70 + fan * 10);
			class_243 side = rotateY(direction, angle);
			FireFx.particle(world, BendingParticles.FIRE_BIG, feet.method_1019(side.method_1021(0.9)), side.method_1021(0.18).method_1031(0.0, 0.02, 0.0));
		}
		FireFx.burst(world, feet.method_1019(direction.method_1021(0.8)), 10, 0.15, false);
		world.method_14199(class_2398.field_11227, feet.field_1352 + direction.field_1352, feet.field_1351 + 0.2, feet.field_1350 + direction.field_1350,
			1, 0.0, 0.0, 0.0, 0.0);

		player.method_23667(class_1268.field_5808, true);
		KickPayload kickFx = new KickPayload(player.method_5628());
		// the payload goes to every player tracking the caster and then to the caster separately,
		// since the tracking list does not include the tracked player.
		for (class_3222 tracker : PlayerLookup.tracking(player)) {
			ServerPlayNetworking.send(tracker, kickFx);
		}
		ServerPlayNetworking.send(player, kickFx);

		world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350, class_3417.field_14706,
			class_3419.field_15248, 1.0F, 0.7F);
		world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350, class_3417.field_14970,
			class_3419.field_15248, 1.0F, 1.1F);
		world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350, class_3417.field_15013,
			class_3419.field_15248, 0.9F, 0.8F);
		return true;
	}

	/** walks the kick out from the caster until it leaves the ground, strikes a wall or reaches water */
	private static List<class_243> tracePath(class_3218 world, class_243 origin, class_243 direction) {
		// each point sits on the ground found at that column, so the flame follows slopes; the
		// first blocking column ends the path and keeps the points before it.
		List<class_243> path = new ArrayList<>();
		double groundY = origin.field_1351;
		// steps run 0.5, 1.0, … 6.0; the small tolerance keeps the last step when repeated
		// addition lands just past 6.0.
		for (double travelled = KICK_STEP; travelled <= KICK_LENGTH + 1.0E-4; travelled += KICK_STEP) {
			class_243 column = origin.method_1019(direction.method_1021(travelled));
			// a solid block 1.2 above the current ground counts as a wall; a one-block rise stays
			// clear of this check and is climbed by the downward ray.
			class_2338 ahead = class_2338.method_49637(column.field_1352, groundY + 1.2, column.field_1350);
			if (!world.method_8320(ahead).method_26220(world, ahead).method_1110()) {
				break;
			}
			// the ray runs from 1.1 above to 2.5 below the current ground, so a drop deeper than
			// about 2.5 finds nothing.
			class_3965 below = world.method_17742(new class_3959(
				new class_243(column.field_1352, groundY + 1.1, column.field_1350),
				new class_243(column.field_1352, groundY - 2.5, column.field_1350),
				class_3959.class_3960.field_17558,
				class_3959.class_242.field_1347,
				class_3726.method_16194()));
			if (below.method_17783() == class_239.class_240.field_1333) {
				break;
			}
			// water at the hit block fizzles there and stops the path.
			if (world.method_8316(below.method_17777()).method_15767(class_3486.field_15517)) {
				fizzleAt(world, below.method_17784());
				break;
			}
			// groundY carries forward, so each step is measured from the ground found by the
			// previous one.
			groundY = below.method_17784().field_1351;
			path.add(new class_243(column.field_1352, groundY, column.field_1350));
		}
		return path;
	}

	/** the kick races outward hitting everything on the way, then roars in place before going out */
	private static boolean tickKick(MinecraftServer server, Kick kick) {
		// returns true only at the end of the fade; every earlier tick returns false.
		kick.age++;
		class_3218 world = kick.world;
		class_3222 owner = server.method_3760().method_14602(kick.owner);
		int size = kick.path.size();
		// front is how many path points are lit, e.g. with 12 points age 1 lights ceil(12/7) = 2
		// and age 7 lights all 12; size is never zero because kick() rejects empty paths.
		int front = Math.min(size, (int) Math.ceil((kick.age * size) / (double) KICK_TRAVEL));

		// after travel and linger (age 38 onward) only smoke remains, and the kick is removed at
		// age 47.
		if (kick.age > KICK_TRAVEL + KICK_LINGER) {
			if (kick.age == KICK_TRAVEL + KICK_LINGER + 1) {
				class_243 mid = kick.path.get(size / 2);
				world.method_43128(null, mid.field_1352, mid.field_1351, mid.field_1350, class_3417.field_15102,
					class_3419.field_15248, 0.8F, 1.3F);
			}
			for (class_243 point : kick.path) {
				if (world.field_9229.method_43048(3) == 0) {
					world.method_14199(class_2398.field_11251, point.field_1352, point.field_1351 + 0.1, point.field_1350,
						1, 0.2, 0.05, 0.2, 0.01);
				}
			}
			return kick.age >= KICK_TRAVEL + KICK_LINGER + KICK_FADE;
		}

		// particle density holds at full strength during travel, then falls linearly to 0.4 over
		// the linger, e.g. age 22 gives 1 - 0.5 * 0.6 = 0.7.
		float decay = kick.age <= KICK_TRAVEL ? 1.0F
			: 1.0F - ((kick.age - KICK_TRAVEL) / (float) KICK_LINGER) * 0.6F;

		for (int i = 0; i < front; i++) {
			class_243 point = kick.path.get(i);
			if (world.field_9229.method_43057() < 0.85F * decay) {
				class_243 at = point.method_1031(world.field_9229.method_43059() * 0.22, 0.05, world.field_9229.method_43059() * 0.22);
				FireFx.particle(world, BendingParticles.FIRE, at, new class_243(0.0, 0.06 + world.field_9229.method_43058() * 0.08, 0.0));
			}
			if (world.field_9229.method_43048(12) == 0) {
				world.method_14199(BendingParticles.EMBER, point.field_1352, point.field_1351 + 0.2, point.field_1350,
					1, 0.2, 0.1, 0.2, 0.03);
			}
		}

		if (kick.age <= KICK_TRAVEL) {
			// front is at least 1 here, so the tip index is valid.
			class_243 tip = kick.path.get(front - 1);
			FireFx.jet(world, tip, new class_243(0.0, 1.0, 0.0), 5, 0.18, 0.3);
			FireFx.particle(world, BendingParticles.FIRE_BIG, tip.method_1031(0.0, 0.2, 0.0),
				kick.direction.method_1021(0.1).method_1031(0.0, 0.08, 0.0));
			if (kick.age % 2 == 0) {
				world.method_43128(null, tip.field_1352, tip.field_1351, tip.field_1350, class_3417.field_14734,
					class_3419.field_15248, 0.6F, 1.3F);
			}

			boolean hitSomething = false;
			for (class_1309 target : entitiesOn(world, kick, front)) {
				// the UUID is recorded before damage is tried, so an entity whose damage is
				// refused is not tried again.
				if (!kick.hit.add(target.method_5667())) {
					continue;
				}
				// knockback, the burst and experience follow only when BendingDamage.fire reports
				// a hit.
				if (BendingDamage.fire(target, owner, owner, kick.damage, 2.0F)) {
					target.method_6005(0.4, -kick.direction.field_1352, -kick.direction.field_1350);
					target.method_5762(0.0, 0.35, 0.0);
					target.field_6037 = true;
					FireFx.burst(world, target.method_5829().method_1005(), 12, 0.25, false);
					hitSomething = true;
				}
			}
			if (hitSomething && owner != null) {
				BendingServer.addXp(owner, 2);
			}
		} else if (kick.age % 10 == 0) {
			for (class_1309 target : entitiesOn(world, kick, size)) {
				BendingDamage.fire(target, owner, owner, 1.0F, 1.0F);
			}
		}

		// a crackle plays from the path's midpoint every 12 ticks, in both the travel and linger
		// phases.
		if (kick.age % 12 == 0) {
			class_243 mid = kick.path.get(size / 2);
			world.method_43128(null, mid.field_1352, mid.field_1351, mid.field_1350, class_3417.field_14993,
				class_3419.field_15248, 0.8F, 1.1F);
		}
		return false;
	}

	/** living entities standing on the first {@code count} points of the kick's path, excluding its owner */
	private static List<class_1309> entitiesOn(class_3218 world, Kick kick, int count) {
		// a count of zero yields an empty list, since no box can be built from no points.
		if (count <= 0) {
			return List.of();
		}
		// the box is grown to enclose the first count points, widened by 0.6 and extended 1.6
		// upward, as a cheap first filter.
		class_238 reach = new class_238(kick.path.getFirst(), kick.path.getFirst());
		for (int i = 1; i < count; i++) {
			class_243 point = kick.path.get(i);
			reach = reach.method_991(new class_238(point, point));
		}
		reach = reach.method_1009(KICK_WIDTH * 0.6, 0.0, KICK_WIDTH * 0.6).method_1012(0.0, 1.6, 0.0);

		// the exact test: within 0.9 blocks horizontally of a lit point, with feet from 0.6 below
		// to 1.6 above it.
		double reachRadius = KICK_WIDTH * 0.6 + 0.3;
		double reachSquared = reachRadius * reachRadius;
		return world.method_8390(class_1309.class, reach, living -> {
			if (!living.method_5805() || living.method_7325() || living.method_5667().equals(kick.owner)) {
				return false;
			}
			for (int i = 0; i < count; i++) {
				class_243 point = kick.path.get(i);
				double dx = living.method_23317() - point.field_1352;
				double dz = living.method_23321() - point.field_1350;
				double dy = living.method_23318() - point.field_1351;
				if (dx * dx + dz * dz <= reachSquared && dy > -0.6 && dy < 1.6) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * rotates about the vertical axis by the standard 2D rotation of x and z, leaving y untouched.
	 */
	private static class_243 rotateY(class_243 vec, double radians) {
		double cosine = Math.cos(radians);
		double sine = Math.sin(radians);
		return new class_243(vec.field_1352 * cosine - vec.field_1350 * sine, vec.field_1351, vec.field_1352 * sine + vec.field_1350 * cosine);
	}

	/**
	 * smoke and a hiss at the given point, used when a kick meets water.
	 */
	private static void fizzleAt(class_3218 world, class_243 at) {
		world.method_14199(class_2398.field_11204, at.field_1352, at.field_1351 + 0.2, at.field_1350, 8, 0.3, 0.1, 0.3, 0.02);
		world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15102,
			class_3419.field_15248, 0.8F, 1.2F);
	}

	/** nova: the caster charges while hovering, then releases an expanding ring of fire and a lingering ground field */
	private static final class Nova {
		final UUID owner;
		final class_3218 world;
		final float damage;
		final Set<UUID> hit = new HashSet<>();
		/**
		 * center follows the caster during the charge and is fixed at detonation together with
		 * groundY.
		 */
		class_243 center;
		double groundY;
		int age;

		Nova(UUID owner, class_3218 world, float damage) {
			this.owner = owner;
			this.world = world;
			this.damage = damage;
		}
	}

	public static boolean nova(class_3222 player, Stats stats) {
		// a caster may not start a second nova while one is still charging; once it has detonated,
		// a new one may start while the old wave and field run on.
		for (Nova active : NOVAS) {
			if (active.owner.equals(player.method_5667()) && active.age < NOVA_CHARGE) {
				return false;
			}
		}
		Nova nova = new Nova(player.method_5667(), player.method_51469(), NOVA_DAMAGE * stats.power());
		// center is set here so it holds a value before the first charge tick updates it.
		nova.center = player.method_19538();
		NOVAS.add(nova);
		class_3218 world = player.method_51469();
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
			class_3417.field_14991, class_3419.field_15248, 1.5F, 0.5F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
			class_3417.field_15013, class_3419.field_15248, 1.2F, 0.5F);
		return true;
	}

	/**
	 * returns true when the nova ends: at once if the owner is offline or dead during the charge,
	 * otherwise at age 81.
	 */
	private static boolean tickNova(MinecraftServer server, Nova nova) {
		nova.age++;
		class_3218 world = nova.world;
		class_3222 owner = server.method_3760().method_14602(nova.owner);

		// ages 1 to 20 charge; detonation happens on age 20, right after that tick's charge step.
		if (nova.age <= NOVA_CHARGE) {
			if (owner == null || !owner.method_5805()) {
				return true;
			}
			chargeNova(world, owner, nova);
			if (nova.age == NOVA_CHARGE) {
				detonateNova(world, owner, nova);
			}
			return false;
		}

		// t counts ticks since detonation, starting at 1; the wave runs for t 1 to 12 and the
		// field for t 1 to 60.
		int t = nova.age - NOVA_CHARGE;
		if (t <= NOVA_WAVE) {
			waveNova(world, owner, nova, t);
		}
		if (t <= NOVA_FIELD) {
			fieldNova(world, owner, nova, t);
			// the owner may be offline after detonation, so fall protection is applied only when
			// present.
			if (owner != null) {
				owner.field_6017 = 0.0F;
			}
			return false;
		}
		return true;
	}

	/** the wind-up: lifts the caster, spirals fire inward and pulls nearby entities toward the core */
	private static void chargeNova(class_3218 world, class_3222 player, Nova nova) {
		// t runs from 0.05 on the first tick to 1.0 at detonation.
		float t = nova.age / (float) NOVA_CHARGE;
		class_243 velocity = player.method_18798();
		// the caster rises at 0.16 per tick until age 12, then hovers at 0.02; horizontal speed is
		// cut to 30% each tick.
		double lift = nova.age < NOVA_CHARGE - 8 ? 0.16 : 0.02;
		player.method_18800(velocity.field_1352 * 0.3, lift, velocity.field_1350 * 0.3);
		player.field_6037 = true;
		player.field_6017 = 0.0F;
		nova.center = player.method_19538();

		class_243 core = player.method_19538().method_1031(0.0, 1.0, 0.0);
		// the spiral shrinks from 4.02 at age 1 to 0.6 at age 20.
		double radius = 3.6 * (1.0F - t) + 0.6;
		for (int arm = 0; arm < 3; arm++) {
			for (int strand = 0; strand < 3; strand++) {
				// three arms spaced a third of a turn apart, each of three strands offset by 0.25
				// radians, rotating 0.45 radians per tick.
				double angle = (arm * 6.2831855F / 3.0F) + nova.age * 0.45 + strand * 0.25;
				// height cycles within a 2.6-block band starting 0.9 below the core.
				double height = -0.9 + ((nova.age * 0.18) + strand * 0.4) % 2.6;
				class_243 flame = core.method_1031(Math.cos(angle) * radius, height, Math.sin(angle) * radius);
				class_243 toward = core.method_1020(flame).method_1029().method_1021(0.08).method_1031(0.0, 0.03, 0.0);
				FireFx.particle(world, BendingParticles.FIRE, flame, toward);
			}
		}

		if (nova.age % 2 == 0) {
			FireFx.embers(world, core, 3, 0.2);
		}
		// the core burst grows with age, from 2 particles at age 1 to 7 at age 20.
		FireFx.burst(world, core, 2 + nova.age / 4, 0.05 + t * 0.1, false);

		if (nova.age % 4 == 0) {
			float pitch = 0.6F + t;
			world.method_43128(null, core.field_1352, core.field_1351, core.field_1350, class_3417.field_14993,
				class_3419.field_15248, 1.5F, pitch);
		}
		if (nova.age == NOVA_CHARGE - 6) {
			world.method_43128(null, core.field_1352, core.field_1351, core.field_1350, class_3417.field_14970,
				class_3419.field_15248, 1.5F, 1.6F);
		}
		if (nova.age % 5 == 0) {
			FireFx.shake(world, core, 12.0, 0.3F + t * 0.6F, 6, 0.0F);
		}

		// entities are pulled from age 3 onward.
		if (nova.age >= 3) {
			class_238 gather = new class_238(core, core).method_1014(NOVA_PULL_RADIUS);
			for (class_1309 victim : world.method_8390(class_1309.class, gather,
				living -> living != player && living.method_5805() && !living.method_7325())) {
				class_243 body = victim.method_5829().method_1005();
				class_243 toCore = core.method_1020(body);
				double gap = toCore.method_1033();
				// entities closer than 1.8 to the core are left alone, so nothing is dragged into
				// the caster.
				if (gap > NOVA_PULL_RADIUS || gap < 1.8) {
					continue;
				}
				// the pull strengthens from about 0.33 to 0.57 per tick as the charge completes;
				// existing motion is kept at 40%.
				class_243 tug = toCore.method_1029().method_1021(0.32 + t * 0.25);
				class_243 motion = victim.method_18798();
				victim.method_18800(
					motion.field_1352 * 0.4 + tug.field_1352,
					Math.max(motion.field_1351 * 0.4 + tug.field_1351 * 0.5, 0.04),
					motion.field_1350 * 0.4 + tug.field_1350);
				victim.field_6037 = true;
				if (nova.age % 2 == 0) {
					FireFx.particle(world, BendingParticles.FIRE, body, toCore.method_1029().method_1021(Math.min(0.9, gap * 0.12)));
				}
			}
		}
	}

	/** the release: fixes the nova's center and ground, plays the blast and grants the caster fall protection */
	private static void detonateNova(class_3218 world, class_3222 player, Nova nova) {
		// the core sits 1 block above the caster; groundY is measured from the caster's position,
		// not the core.
		class_243 core = player.method_19538().method_1031(0.0, 1.0, 0.0);
		nova.center = core;
		nova.groundY = groundBelow(world, player.method_19538());
		class_243 ground = new class_243(core.field_1352, nova.groundY + 0.15, core.field_1350);

		FireFx.flash(world, core);
		FireFx.flash(world, ground);
		world.method_14199(class_2398.field_11221, core.field_1352, core.field_1351, core.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
		FireFx.burst(world, core, 90, 0.9, true);
		FireFx.burst(world, core, 60, 1.4, false);
		FireFx.jet(world, ground, new class_243(0.0, 1.0, 0.0), 70, 0.12, 1.3);
		FireFx.ring(world, ground, 0.8, 80, 1.0, true);
		FireFx.ring(world, ground.method_1031(0.0, 1.2, 0.0), 0.5, 64, 0.6, true);
		FireFx.embers(world, core, 90, 0.75);
		world.method_14199(class_2398.field_11237, core.field_1352, core.field_1351, core.field_1350, 40, 2.0, 1.0, 2.0, 0.08);

		FireFx.shake(world, core, 36.0, 4.5F, 24, 0.55F);
		world.method_60511(null, core.field_1352, core.field_1351, core.field_1350, class_3417.field_15152,
			class_3419.field_15248, 2.5F, 0.55F);
		world.method_43128(null, core.field_1352, core.field_1351, core.field_1350, class_3417.field_14803,
			class_3419.field_15248, 2.0F, 0.7F);
		world.method_43128(null, core.field_1352, core.field_1351, core.field_1350, class_3417.field_14970,
			class_3419.field_15248, 2.0F, 0.35F);
		world.method_43128(null, core.field_1352, core.field_1351, core.field_1350, class_3417.field_14931,
			class_3419.field_15248, 0.6F, 1.8F);

		// the caster gets a small upward push and 100 ticks of fall protection, handled in tick().
		player.method_18800(0.0, 0.25, 0.0);
		player.field_6037 = true;
		FALL_GRACE.put(player.method_5667(), FALL_GRACE_TICKS);
	}

	/** the expanding front of the nova, a wall of damage racing outward to the rim */
	private static void waveNova(class_3218 world, class_3222 owner, Nova nova, int t) {
		// the front grows with the square root of t, fast at first then slowing, e.g. t = 3 gives
		// 5 blocks and t = 12 gives the full 10.
		double front = NOVA_RADIUS * Math.sqrt(t / (double) NOVA_WAVE);
		class_243 ground = new class_243(nova.center.field_1352, nova.groundY + 0.2, nova.center.field_1350);

		// the ring gets more points as it widens, e.g. 112 points at a 10-block front.
		int points = (int) (front * 10.0) + 12;
		FireFx.ring(world, ground, front, points, 0.12, true);
		if (t % 2 == 0) {
			FireFx.ring(world, ground.method_1031(0.0, 0.9, 0.0), front * 0.92, points / 2, 0.08, false);
		}

		// the box is padded 1.5 past the front; the exact test allows 1.2.
		class_238 reach = new class_238(ground, ground).method_1009(front + 1.5, 3.5, front + 1.5);
		for (class_1309 target : world.method_8390(class_1309.class, reach,
			living -> living.method_5805() && !living.method_7325() && !living.method_5667().equals(nova.owner)
				&& !nova.hit.contains(living.method_5667()))) {
			class_243 offset = target.method_19538().method_1020(ground).method_18805(1.0, 0.0, 1.0);
			double distance = offset.method_1033();
			if (distance > front + 1.2) {
				continue;
			}
			// each entity is struck by the wave once, through the hit set.
			nova.hit.add(target.method_5667());
			class_243 away = distance > 0.01 ? offset.method_1029() : new class_243(1.0, 0.0, 0.0);
			// falloff drops by 0.4 across NOVA_RADIUS, e.g. 0.8 at 5 blocks and about 0.55 at the
			// widest reach of 11.2.
			float falloff = (float) (1.0 - (distance / NOVA_RADIUS) * 0.4);
			BendingDamage.fire(target, owner, owner, nova.damage * falloff, 5.0F);
			target.method_6005(0.9 * falloff, -away.field_1352, -away.field_1350);
			target.method_5762(0.0, 0.3, 0.0);
			target.field_6037 = true;
			FireFx.burst(world, target.method_5829().method_1005(), 14, 0.3, false);
			// experience is granted per entity hit, not once per wave.
			if (owner != null) {
				BendingServer.addXp(owner, 3);
			}
		}
	}

	/** the lingering field, burning the ground around the nova's center with slow repeating fire */
	private static void fieldNova(class_3218 world, class_3222 owner, Nova nova, int t) {
		float fade = 1.0F - t / (float) NOVA_FIELD;
		// flame count falls with the field's age, from 16 at t = 1 to 2 at t = 60.
		int flames = Math.round(14 * fade) + 2;
		for (int i = 0; i < flames; i++) {
			double angle = world.field_9229.method_43058() * 6.2831855F;
			// taking the square root of the random value spreads flames evenly over the disc's
			// area instead of bunching them at the centre.
			double distance = Math.sqrt(world.field_9229.method_43058()) * NOVA_FIELD_RADIUS;
			class_243 spot = new class_243(
				nova.center.field_1352 + Math.cos(angle) * distance,
				nova.groundY + 0.1,
				nova.center.field_1350 + Math.sin(angle) * distance);
			FireFx.particle(world, BendingParticles.FIRE, spot, new class_243(0.0, 0.06 + world.field_9229.method_43058() * 0.08, 0.0));
		}
		if (t % 4 == 0) {
			world.method_14199(BendingParticles.EMBER, nova.center.field_1352, nova.groundY + 0.3, nova.center.field_1350,
				3, NOVA_FIELD_RADIUS / 2.0, 0.1, NOVA_FIELD_RADIUS / 2.0, 0.05);
		}
		// damage pulses only every 10 ticks, at t = 10 through 60, six pulses of 1.5.
		if (t % 10 != 0) {
			return;
		}
		class_243 ground = new class_243(nova.center.field_1352, nova.groundY, nova.center.field_1350);
		class_238 reach = new class_238(ground, ground).method_1009(NOVA_FIELD_RADIUS, 2.0, NOVA_FIELD_RADIUS);
		for (class_1309 target : world.method_8390(class_1309.class, reach,
			living -> living.method_5805() && !living.method_7325() && !living.method_5667().equals(nova.owner))) {
			// the box is square; this keeps only entities inside the horizontal disc.
			if (target.method_19538().method_1020(ground).method_18805(1.0, 0.0, 1.0).method_1033() > NOVA_FIELD_RADIUS) {
				continue;
			}
			BendingDamage.fire(target, owner, owner, 1.5F, 2.0F);
		}
	}

	/** places a timed burn zone on the ground below the given point */
	public static void burnZone(class_3218 world, class_243 at, double radius, int duration, UUID owner) {
		// the ground search starts 1.1 above the given point and reaches 5.4 below it, falling
		// back to the point's own height when nothing is found.
		class_243 ground = new class_243(at.field_1352, groundBelow(world, at.method_1031(0.0, 0.6, 0.0)), at.field_1350);
		ZONES.add(new BurnZone(world, ground, radius, duration, owner));
	}

	private static boolean tickZone(MinecraftServer server, BurnZone zone) {
		zone.age++;
		class_3218 world = zone.world;
		// fade falls from just under 1 toward 0 over the zone's life, e.g. 1 - 10/40 = 0.75,
		// giving round(6.75) + 2 = 9 flames.
		float fade = 1.0F - (zone.age / (float) zone.duration);
		int flames = Math.round(9 * fade) + 2;

		for (int i = 0; i < flames; i++) {
			double angle = world.field_9229.method_43058() * 6.2831855F;
			double distance = Math.sqrt(world.field_9229.method_43058()) * zone.radius;
			class_243 spot = zone.center.method_1031(Math.cos(angle) * distance, 0.05, Math.sin(angle) * distance);
			FireFx.particle(world, BendingParticles.FIRE, spot, new class_243(0.0, 0.05 + world.field_9229.method_43058() * 0.09, 0.0));
		}
		if (zone.age % 3 == 0) {
			world.method_14199(class_2398.field_11240, zone.center.field_1352, zone.center.field_1351 + 0.1, zone.center.field_1350,
				4, zone.radius * 0.45, 0.05, zone.radius * 0.45, 0.01);
			world.method_14199(BendingParticles.EMBER, zone.center.field_1352, zone.center.field_1351 + 0.2, zone.center.field_1350,
				1, zone.radius * 0.4, 0.05, zone.radius * 0.4, 0.04);
		}
		// the crackle plays at ages 1, 21, 41 and so on.
		if (zone.age % 20 == 1) {
			world.method_43128(null, zone.center.field_1352, zone.center.field_1351, zone.center.field_1350,
				class_3417.field_14993, class_3419.field_15248, 1.0F, 1.0F);
		}

		// the owner is looked up only on damage ticks and may be null if offline.
		if (zone.age % 10 == 0) {
			class_3222 owner = server.method_3760().method_14602(zone.owner);
			class_238 reach = new class_238(zone.center, zone.center).method_1009(zone.radius, 2.0, zone.radius);
			for (class_1309 target : world.method_8390(class_1309.class, reach,
				living -> living.method_5805() && !living.method_7325() && !living.method_5667().equals(zone.owner))) {
				if (target.method_19538().method_1020(zone.center).method_18805(1.0, 0.0, 1.0).method_1033() > zone.radius) {
					continue;
				}
				BendingDamage.fire(target, owner, owner, 1.0F, 1.0F);
			}
		}
		// a zone lives duration ticks; with a duration of 1 or less it is removed after its first
		// tick.
		return zone.age >= zone.duration;
	}

	/**
	 * casts a ray from 0.5 above to 6 below the position and returns the hit height, or the
	 * position's own height when nothing is found.
	 */
	private static double groundBelow(class_3218 world, class_243 pos) {
		class_3965 below = world.method_17742(new class_3959(
			pos.method_1031(0.0, 0.5, 0.0), pos.method_1031(0.0, -6.0, 0.0),
			class_3959.class_3960.field_17558, class_3959.class_242.field_1347,
			class_3726.method_16194()));
		return below.method_17783() == class_239.class_240.field_1333 ? pos.field_1351 : below.method_17784().field_1351;
	}

	/**
	 * order matters: FALL_GRACE runs before NOVAS, so an entry added by a detonation is first
	 * counted down on the next tick.
	 */
	public static void tick(MinecraftServer server) {
		if (!LEAPS.isEmpty()) {
			Iterator<Map.Entry<UUID, Leap>> iterator = LEAPS.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<UUID, Leap> entry = iterator.next();
				class_3222 player = server.method_3760().method_14602(entry.getKey());
				// a leap ends when its player is offline or dead, or when tickLeap reports it
				// finished.
				if (player == null || !player.method_5805() || tickLeap(player, entry.getValue())) {
					iterator.remove();
				}
			}
		}
		if (!KICKS.isEmpty()) {
			KICKS.removeIf(kick -> tickKick(server, kick));
		}
		if (!FALL_GRACE.isEmpty()) {
			Iterator<Map.Entry<UUID, Integer>> iterator = FALL_GRACE.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<UUID, Integer> entry = iterator.next();
				class_3222 player = server.method_3760().method_14602(entry.getKey());
				int left = entry.getValue() - 1;
				// grace ends when the player is offline, the count runs out, or the player is on
				// the ground after at least 5 ticks, e.g. from 100 the ground test can first end
				// it when left is 94.
				if (player == null || left <= 0 || (player.method_24828() && left < FALL_GRACE_TICKS - 5)) {
					if (player != null) {
						player.field_6017 = 0.0F;
					}
					iterator.remove();
				} else {
					player.field_6017 = 0.0F;
					entry.setValue(left);
				}
			}
		}
		if (!NOVAS.isEmpty()) {
			NOVAS.removeIf(nova -> tickNova(server, nova));
		}
		if (!ZONES.isEmpty()) {
			ZONES.removeIf(zone -> tickZone(server, zone));
		}
	}

	/**
	 * clears only the player's leap and fall grace; kicks, novas and zones keep running and look
	 * their owner up by UUID each tick.
	 */
	public static void forget(class_3222 player) {
		LEAPS.remove(player.method_5667());
		FALL_GRACE.remove(player.method_5667());
	}
}
