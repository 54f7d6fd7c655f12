/*
 * Runs three lava abilities for server players and the per-tick state behind two of them. Each
 * activation method checks its preconditions, spawns its entities and effects, and returns whether
 * it fired. Floors are kept in the static FLOORS list and shields in the static SHIELDS map, keyed
 * by player UUID. tick(server) advances every floor and shield by one step per call and removes
 * those that end. forget drops a player's shield.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.Deflectable;
import com.beltanor.bending.entity.LavaPoolEntity;
import com.beltanor.bending.entity.LavaShieldEntity;
import com.beltanor.bending.entity.LavaShurikenEntity;
import com.beltanor.bending.skill.Stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

/**
 * Lava bender abilities:
 * <ul>
 *   <li><b>Shuriken</b> — raises a small lava pool in front of the player and launches
 *       a lava shuriken from it.</li>
 *   <li><b>Floor</b> — turns a 7-block circle of ground into lava: anything inside is
 *       slowed and burns. Needs earth underfoot, lasts 3&nbsp;s.</li>
 *   <li><b>Shield</b> — melts incoming projectiles and knocks back nearby enemies.</li>
 * </ul>
 */
public final class LavaAbilities {

	/**
	 * Scaled by stats.power() at launch; for example, a power of 1.5 gives a shuriken damage of 9.
	 */
	private static final float SHURIKEN_DAMAGE = 6;
	/**
	 * Used both as the pool size and as the radius of the circle test in tickFloor, so the circle
	 * is 7 blocks in radius.
	 */
	private static final float FLOOR_RADIUS = 7;
	/**
	 * tickFloor ends a floor once its age reaches 60, which is 60 calls to tick.
	 */
	private static final int FLOOR_TICKS = 60;
	private static final float FLOOR_DAMAGE = 1;
	/**
	 * The player's box is grown by this amount on every side, and both the projectile search and
	 * the knockback search use that box.
	 */
	private static final double SHIELD_REACH = 2.3;
	private static final float SHIELD_DAMAGE = 1;

	/**
	 * floor() adds to this list and tick removes from it; floor() refuses a player who already has
	 * an entry, so each player has at most one floor.
	 */
	private static final List<Floor> FLOORS = new ArrayList<>();
	/**
	 * Holds at most one Shield per player UUID; shield() overwrites a player's entry with put, and
	 * tick and forget remove it.
	 */
	private static final Map<UUID, Shield> SHIELDS = new HashMap<>();

	private LavaAbilities() {
	}

	/** Lava shuriken: raises a small lava pool ahead of the player and launches a shuriken from it. */
	public static boolean shuriken(class_3222 player, Stats stats) {
		class_3218 world = player.method_51469();
		// The horizontal facing vector (-sin, 0, cos) has unit length; a yaw of 0 gives (0, 0, 1)
		// and a yaw of 90° gives (-1, 0, 0).
		double yaw = Math.toRadians(player.method_36454());
		class_243 forward = new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
		class_243 origin = player.method_19538().method_1019(forward.method_1021(1.6));
		// needs earth to fire
		if (EarthUtil.groundBlock(world, class_2338.method_49637(origin.field_1352, player.method_23318(), origin.field_1350)) == null) {
			// The earth check looks at the block at the target's x and z but at the player's own
			// height; on failure nothing is spawned.
			EarthUtil.noEarth(player);
			return false;
		}
		// The spawn height comes from a downward ray at the target's x and z; it falls back to the
		// player's height when the ray hits nothing.
		class_243 at = new class_243(origin.field_1352, groundY(world, origin, player.method_23318()), origin.field_1350);

		LavaPoolEntity pool = new LavaPoolEntity(BendingEntities.LAVA_POOL, world);
		pool.setup(at, 0.9f, 34);
		world.method_8649(pool);

		LavaShurikenEntity shuriken = new LavaShurikenEntity(BendingEntities.LAVA_SHURIKEN, world);
		// The shuriken starts 0.1 above the pool point, and its damage is computed once here.
		shuriken.setup(player, at.method_1031(0, 0.1, 0), SHURIKEN_DAMAGE * stats.power());
		world.method_8649(shuriken);

		player.method_23667(class_1268.field_5808, true);
		world.method_14199(class_2398.field_11239, at.field_1352, at.field_1351 + 0.1, at.field_1350, 6, 0.3, 0.05, 0.3, 0.1);
		world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10092.method_9564()),
				at.field_1352, at.field_1351 + 0.1, at.field_1350, 14, 0.4, 0.1, 0.4, 0.15);
		world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15010, class_3419.field_15248, 1.0F, 0.9F);
		world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_21867, class_3419.field_15248, 1.0F, 0.6F);
		return true;
	}

	/**
	 * Holds one active floor: its world, its owner and a centre fixed at cast time; age counts
	 * tick calls.
	 */
	private static final class Floor {
		final class_3218 world;
		final UUID owner;
		final class_243 center;
		int age;

		Floor(class_3218 world, UUID owner, class_243 center) {
			this.world = world;
			this.owner = owner;
			this.center = center;
		}
	}

	/** Lava floor: a temporary lava circle that slows and burns anyone inside it. */
	public static boolean floor(class_3222 player, Stats stats) {
		class_3218 world = player.method_51469();
		// One at a time.
		for (Floor floor : FLOORS)
			if (floor.owner.equals(player.method_5667()))
				return false;
		// The platform needs earth under your feet.
		if (EarthUtil.groundBlock(world, player.method_24515()) == null) {
			// Only the missing-earth case reports through noEarth; the one-floor-per-player check
			// above returns false silently.
			EarthUtil.noEarth(player);
			return false;
		}

		// The centre is taken once, so the floor stays where it was cast and does not follow the
		// player.
		class_243 center = player.method_19538();

		// Visual pool; the floor's gameplay lifetime is tracked separately in FLOORS.
		LavaPoolEntity pool = new LavaPoolEntity(BendingEntities.LAVA_POOL, world);
		// Integer arithmetic gives 12 * 60 / 10 = 72, so the visual pool lives 12 ticks longer
		// than the 60-tick damage window.
		pool.setup(center, FLOOR_RADIUS, 12 * FLOOR_TICKS / 10);
		world.method_8649(pool);

		FLOORS.add(new Floor(world, player.method_5667(), center));

		// Ring of dust puffs spreading outward.
		for (int i = 0; i < 40; i++) {
			// Forty evenly spaced angles; for example, i = 10 gives π/2. Each puff starts 0.6 out
			// from the centre and is pushed further outward.
			double angle = 6.2831855F * i / 40f;
			class_243 slab = center.method_1031(Math.cos(angle) * 0.6, 0.1, Math.sin(angle) * 0.6);
			Fx.puff(world, slab, new class_243(Math.cos(angle) * 0.45, 0.02, Math.sin(angle) * 0.45), 0x5A3A2A, 0.5f, false);
		}
		// The particle spread is FLOOR_RADIUS * 0.4 = 2.8 on each horizontal axis.
		world.method_14199(class_2398.field_11239, center.field_1352, center.field_1351 + 0.1, center.field_1350, 25, FLOOR_RADIUS * 0.4, 0.05, FLOOR_RADIUS * 0.4, 0.1);
		FireFx.shake(world, center, 16.0, 1.4f, 10, 0);
		world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_15010, class_3419.field_15248, 1.4F, 0.6F);
		world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14692, class_3419.field_15248, 1.0F, 0.5F);
		world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_15021, class_3419.field_15248, 1.5F, 0.8F);
		return true;
	}

	/**
	 * Age is incremented first, so the first call sees age 1. The return value tells tick's
	 * removeIf whether to drop this floor.
	 */
	private static boolean tickFloor(MinecraftServer server, Floor floor) {
		floor.age++;
		class_3218 world = floor.world;

		// True at ages 10, 30 and 50, so the sound plays three times over a 60-tick floor.
		if (floor.age % 20 == 10)
			world.method_43128(null, floor.center.field_1352, floor.center.field_1351, floor.center.field_1350,
					class_3417.field_15021, class_3419.field_15248, 1.0F, 0.9F + world.field_9229.method_43057() * 0.2F);

		// Scorch everything caught on it every second, slow twice a second.
		boolean scorch = floor.age % 20 == 1;
		// Scorching happens at ages 1, 21 and 41, which is three damage hits. Slowing happens at
		// ages 1, 11, 21, 31, 41 and 51.
		boolean slow = floor.age % 10 == 1;
		if (scorch || slow) {
			// The owner is looked up by UUID on each pass; tick treats a null result from this
			// lookup as possible, and the result is passed to BendingDamage.hit unchanged.
			class_3222 owner = server.method_3760().method_14602(floor.owner);
			// The box is only a coarse filter; the circle test below trims its corners.
			class_238 area = new class_238(floor.center, floor.center).method_1009(FLOOR_RADIUS, 0, FLOOR_RADIUS).method_1012(0, 2.5, 0).method_1012(0, -1, 0);
			for (class_1309 entity : world.method_8390(class_1309.class, area,
					e -> e.method_5805() && !e.method_7325() && !e.method_5667().equals(floor.owner))) {
				double dx = entity.method_23317() - floor.center.field_1352, dz = entity.method_23321() - floor.center.field_1350;
				// Example: an entity at dx = 5 and dz = 5 gives 50 > 49, so it is skipped even
				// though it lies inside the box.
				if (dx * dx + dz * dz > FLOOR_RADIUS * FLOOR_RADIUS)
					continue;
				if (slow)
					entity.method_6092(new class_1293(class_1294.field_5909, 25, 1, false, false, true));
				// The particles appear only when BendingDamage.hit reports that the hit landed.
				if (scorch && BendingDamage.hit(entity, owner, owner, FLOOR_DAMAGE))
					world.method_14199(class_2398.field_11239, entity.method_23317(), entity.method_23318() + 0.2, entity.method_23321(), 3, 0.2, 0.1, 0.2, 0.05);
			}
		}
		// The check uses >= and age only grows, so the floor is removed on exactly its 60th tick.
		return floor.age >= FLOOR_TICKS;
	}

	/**
	 * lastHit maps each entity's UUID to the shield age of its last damage. It belongs to this
	 * Shield, so a new shield starts with no cooldowns.
	 */
	private static final class Shield {
		final LavaShieldEntity entity;
		final Map<UUID, Integer> lastHit = new HashMap<>();
		int age;

		Shield(LavaShieldEntity entity) {
			this.entity = entity;
		}
	}

	/** Magma shield: melts nearby projectiles and shoves approaching enemies away. */
	public static boolean shield(class_3222 player, Stats stats) {
		// A new shield is refused only while the current one is alive and not finishing; a
		// finishing or dead shield gets replaced.
		Shield current = SHIELDS.get(player.method_5667());
		if (current != null && current.entity.method_5805() && !current.entity.isFinishing())
			return false;
		class_3218 world = player.method_51469();
		LavaShieldEntity entity = new LavaShieldEntity(BendingEntities.LAVA_SHIELD, world);
		entity.setup(player);
		world.method_8649(entity);
		// Replaces any earlier Shield record for this player, which also resets its age and
		// cooldowns.
		SHIELDS.put(player.method_5667(), new Shield(entity));
		class_243 feet = player.method_19538();
		world.method_14199(class_2398.field_11239, feet.field_1352, feet.field_1351 + 0.2, feet.field_1350, 20, 1.0, 0.2, 1.0, 0.1);
		world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10092.method_9564()),
				feet.field_1352, feet.field_1351 + 0.2, feet.field_1350, 30, 1.2, 0.2, 1.2, 0.2);
		FireFx.shake(world, feet, 10, 1.0F, 8, 0);
		world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350, class_3417.field_15010, class_3419.field_15248, 1.3F, 0.7F);
		world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350, class_3417.field_14692, class_3419.field_15248, 1.0F, 0.6F);
		return true;
	}

	/** Moving projectiles not fired by this player, or anything that lets this player deflect it. */
	private static boolean isEnemyProjectile(class_1297 entity, class_3222 player) {
		// Vanilla projectiles count when someone else fired them and they are still moving.
		if (entity instanceof class_1676 projectile)
			return projectile.method_24921() != player && projectile.method_18798().method_1027() > 0.01;
		// Anything that opts in.
		return entity instanceof Deflectable deflectable && deflectable.canBeDeflectedBy(player);
	}

	/**
	 * Runs one step of a shield. It returns true once age reaches LavaShieldEntity.DURATION, and
	 * tick then ends the shield.
	 */
	private static boolean tickShield(class_3222 player, Shield shield) {
		shield.age++;
		class_3218 world = player.method_51469();
		// The centre is one block above the feet and is used only for ambient effects; the
		// searches use the box below.
		class_243 center = player.method_19538().method_1031(0, 1.0, 0);
		class_238 area = player.method_5829().method_1014(SHIELD_REACH);

		// Projectiles are melted.
		for (class_1297 entity : world.method_8333(player, area,
				e -> isEnemyProjectile(e, player))) {
			// Each projectile that matches gets particles and a sound at its own position, and is
			// then melted.
			class_243 at = entity.method_19538();
			world.method_14199(class_2398.field_11239, at.field_1352, at.field_1351, at.field_1350, 4, 0.1, 0.1, 0.1, 0.05);
			world.method_14199(class_2398.field_11237, at.field_1352, at.field_1351, at.field_1350, 5, 0.1, 0.1, 0.1, 0.03);
			world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_19198, class_3419.field_15248, 0.8F, 1.3F);
			entity.method_31472();
		}

		// Living enemies in reach get knocked back; hits are once-per-entity every 10 ticks.
		for (class_1309 entity : world.method_8390(class_1309.class, area,
				e -> e != player && e.method_5805() && !e.method_7325())) {
			// The direction runs from the player to the entity with y zeroed, so the push is
			// horizontal apart from the fixed lift below.
			class_243 away = entity.method_19538().method_1020(player.method_19538()).method_18805(1, 0, 1);
			// An entity almost straight above or below gives a near-zero vector; the fallback of
			// +x avoids normalizing zero.
			if (away.method_1027() < 1.0E-4)
				away = new class_243(1, 0, 0);
			away = away.method_1029();
			// The new velocity is the old one times 0.3, plus (away * 0.8, 0.3, away * 0.8). For
			// example, an entity standing still due east of the player gets (0.8, 0.3, 0).
			entity.method_18799(entity.method_18798().method_1021(0.3).method_1031(away.field_1352 * 0.8, 0.3, away.field_1350 * 0.8));
			entity.field_6037 = true;
			// The default of -100 makes the first contact always pass; at age 1 the gap is 101,
			// which is at least 10.
			int last = shield.lastHit.getOrDefault(entity.method_5667(), -100);
			// The push is applied every tick, but damage waits for the cooldown; a hit at age 5
			// allows the next hit at age 15.
			if (shield.age - last >= 10) {
				shield.lastHit.put(entity.method_5667(), shield.age);
				BendingDamage.hit(entity, player, player, SHIELD_DAMAGE);
				world.method_14199(class_2398.field_11239, entity.method_23317(), entity.method_23318() + 0.8, entity.method_23321(), 3, 0.2, 0.3, 0.2, 0.05);
				world.method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(), class_3417.field_14576, class_3419.field_15248, 1.0F, 1.0F);
			}
		}

		// Ambient particle on a ring around the player.
		if (shield.age % 3 == 0) {
			// A random angle places one particle on a ring of radius LavaShieldEntity.RADIUS, 0.6
			// above the centre.
			double angle = world.field_9229.method_43058() * 6.2831855F;
			world.method_14199(class_2398.field_11239, center.field_1352 + Math.cos(angle) * LavaShieldEntity.RADIUS, center.field_1351 + 0.6, center.field_1350 + Math.sin(angle) * LavaShieldEntity.RADIUS, 1, 0, 0, 0, 0);
		}
		if (shield.age % 20 == 0)
			world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_15021, class_3419.field_15248, 0.9F, 1.0F);

		return shield.age >= LavaShieldEntity.DURATION;
	}

	/** Lets the shield entity finish and plays the fade-out effects. */
	private static void endShield(class_3222 player, Shield shield) {
		// Called from tick when the shield expires or its player is dead; the fade-out effects
		// play at the player's feet.
		shield.entity.finish();
		class_3218 world = player.method_51469();
		class_243 feet = player.method_19538();
		world.method_14199(class_2398.field_11237, feet.field_1352, feet.field_1351 + 1, feet.field_1350, 20, 1, 0.6, 1, 0.03);
		world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350, class_3417.field_19198, class_3419.field_15248, 1.0F, 0.8F);
	}

	/**
	 * Casts a ray from fromY + 1 down to fromY - 3 at the given x and z. For a player at y = 64
	 * standing on ground, it returns the hit height; on a miss it returns 64.
	 */
	private static double groundY(class_3218 world, class_243 at, double fromY) {
		class_3965 hit = world.method_17742(new class_3959(
				new class_243(at.field_1352, fromY + 1, at.field_1350), new class_243(at.field_1352, fromY - 3, at.field_1350),
				class_3959.class_3960.field_17558, class_3959.class_242.field_1348,
				class_3726.method_16194()));
		return hit.method_17783() == class_239.class_240.field_1333 ? fromY : hit.method_17784().field_1351;
	}

	/**
	 * Ages count calls to this method, so every duration above assumes one call per server tick.
	 * Floors are advanced before shields.
	 */
	public static void tick(MinecraftServer server) {
		if (!FLOORS.isEmpty())
			FLOORS.removeIf(floor -> tickFloor(server, floor));
		if (!SHIELDS.isEmpty()) {
			// An explicit iterator lets entries be removed during the loop without a
			// concurrent-modification error.
			var iterator = SHIELDS.entrySet().iterator();
			while (iterator.hasNext()) {
				var entry = iterator.next();
				class_3222 player = server.method_3760().method_14602(entry.getKey());
				// When the owner is not found, the shield entity is removed directly, without the
				// fade-out from endShield.
				if (player == null) {
					entry.getValue().entity.method_31472();
					iterator.remove();
				} else if (!player.method_5805() || tickShield(player, entry.getValue())) {
					endShield(player, entry.getValue());
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Clears only the player's shield, removing its entity with no fade-out; a floor that player
	 * owns stays in FLOORS until it expires.
	 */
	public static void forget(class_3222 player) {
		Shield shield = SHIELDS.remove(player.method_5667());
		if (shield != null)
			shield.entity.method_31472();
	}
}
