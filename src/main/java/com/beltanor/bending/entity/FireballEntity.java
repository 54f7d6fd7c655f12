/*
 * Flies a fire projectile in a straight line at a fixed speed and resolves its impact on the
 * server. Each server tick it casts a ray against blocks from the current position to the next,
 * then searches for living entities along that clipped segment. An entity hit wins; a block hit
 * without fluid explodes just short of the surface; water, a block holding fluid or running out of
 * range makes the ball fizzle. explode applies direct and splash damage, knockback, XP, fire
 * blocks and a burn zone, then removes the ball, while the client only moves it and draws the
 * trail. Deflection swaps the owner and heading and restarts the range count.
 */
package com.beltanor.bending.entity;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingParticles;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.ability.FireAbilities;
import com.beltanor.bending.ability.FireFx;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4770;

/**
 * Bola de fuego: explota al impactar con una entidad o un bloque, daña a quienes
 * quedan cerca y prende fuego alrededor. Se apaga en el agua o al agotar su alcance.
 */
public class FireballEntity extends class_1297 implements Deflectable {
	/**
	 * Blocks per tick; with MAX_TICKS the ball reaches roughly 50 blocks (about 35 moves of 1.45)
	 * before fizzling.
	 */
	public static final double SPEED = 1.45;
	private static final int MAX_TICKS = 34;
	/**
	 * Half-side of a cube, not a sphere, so the splash reaches further along the diagonals.
	 */
	private static final double SPLASH_RADIUS = 2.8;
	/** Segundos de Ardiendo que deja el impacto directo. */
	private static final int BURN_SECONDS = 2;
	/** Radio horizontal del charco de fuego. */
	private static final int FIRE_RADIUS = 1;
	/** Fuegos que puede encender una sola bola. */
	private static final int MAX_FIRES = 2;

	/**
	 * Id of whoever last launched or deflected the ball; it is -1 until setup runs.
	 */
	private int ownerId = -1;
	private float damage = 7;

	public FireballEntity(class_1299<? extends FireballEntity> type, class_1937 world) {
		super(type, world);
		this.field_5960 = true;
	}

	public void setup(class_3222 owner, class_243 start, class_243 direction, float damage) {
		this.ownerId = owner.method_5628();
		this.damage = damage;
		this.method_33574(start);
		// The direction is normalised, so only its heading matters and the speed is always SPEED.
		this.method_18799(direction.method_1029().method_1021(SPEED));
	}

	@Override
	public boolean canBeDeflectedBy(class_1297 entity) {
		// Anyone but the current owner may deflect the ball, which includes the first caster once
		// someone else has deflected it.
		return this.method_5805() && entity.method_5628() != this.ownerId;
	}

	@Override
	public void deflect(class_3222 newOwner, class_243 direction) {
		this.ownerId = newOwner.method_5628();
		// Resetting the age gives a deflected ball its full range again. The new owner is now
		// excluded by canDamage, and the old one is no longer excluded.
		this.field_6012 = 0;
		this.method_18799(direction.method_1029().method_1021(SPEED));
		this.field_6037 = true;
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
	}

	@Override
	public void method_5773() {
		super.method_5773();
		class_243 start = this.method_19538();
		class_243 velocity = this.method_18798();
		class_243 end = start.method_1019(velocity);

		if (this.method_37908().field_9236) {
			// The client only advances the ball and draws the trail; all hit checks stay on the
			// server.
			this.method_33574(end);
			trail(start, velocity);
			return;
		}

		// Touching water or going past the range ends the ball without damage.
		if (this.field_6012 > MAX_TICKS || this.method_5799()) {
			fizzle();
			return;
		}

		// Ray against block shapes from start to end; a hit moves end back to the hit point, so
		// entities behind the block cannot be struck.
		class_3965 blockHit = this.method_37908().method_17742(new class_3959(start, end,
				class_3959.class_3960.field_17558, class_3959.class_242.field_1347, this));
		if (blockHit.method_17783() != class_239.class_240.field_1333) {
			end = blockHit.method_17784();
		}
		// The search box is the ball's box stretched over this tick's motion and grown by 0.6, so
		// near misses within 0.6 still count.
		class_3966 entityHit = class_1675.method_18077(this.method_37908(), this, start, end,
				this.method_5829().method_18804(velocity).method_1014(0.6), this::canDamage);
		// An entity hit takes priority over a block hit on the same tick, and the blast is centred
		// on the entity's box centre.
		if (entityHit != null) {
			explode(entityHit.method_17782().method_5829().method_1005(), entityHit.method_17782());
		} else if (blockHit.method_17783() != class_239.class_240.field_1333) {
			// A block with no fluid explodes at the hit point pulled back 0.3 along the heading,
			// which puts the centre in the open space before the surface where igniteAround looks
			// for air. A block holding fluid makes the ball fizzle.
			if (this.method_37908().method_8316(blockHit.method_17777()).method_15769()) {
				explode(blockHit.method_17784().method_1020(velocity.method_1029().method_1021(0.3)), null);
			} else {
				fizzle();
			}
		} else {
			// Nothing was hit, so the move is committed.
			this.method_33574(end);
		}
	}

	private void trail(class_243 start, class_243 velocity) {
		class_1937 world = this.method_37908();
		for (int i = 0; i < 6; i++) {
			// Each fire particle sits at a random fraction of this tick's path, which fills the
			// gap between positions.
			double f = this.field_5974.method_43058();
			world.method_8406(BendingParticles.FIRE,
					start.field_1352 + velocity.field_1352 * f + this.field_5974.method_43059() * 0.12,
					start.field_1351 + 0.15 + velocity.field_1351 * f + this.field_5974.method_43059() * 0.12,
					start.field_1350 + velocity.field_1350 * f + this.field_5974.method_43059() * 0.12,
					-velocity.field_1352 * 0.06 + this.field_5974.method_43059() * 0.02,
					0.02,
					-velocity.field_1350 * 0.06 + this.field_5974.method_43059() * 0.02);
		}
		// On average half the ticks add an ember, and a third add smoke one step behind the ball.
		if (this.field_5974.method_43048(2) == 0) {
			world.method_8406(BendingParticles.EMBER, start.field_1352, start.field_1351 + 0.15, start.field_1350,
					this.field_5974.method_43059() * 0.06, 0.05, this.field_5974.method_43059() * 0.06);
		}
		if (this.field_5974.method_43048(3) == 0) {
			world.method_8406(class_2398.field_11237, start.field_1352 - velocity.field_1352, start.field_1351 + 0.15 - velocity.field_1351,
					start.field_1350 - velocity.field_1350, 0, 0.02, 0);
		}
	}

	private boolean canDamage(class_1297 entity) {
		// The ray and the splash both use this filter, so the owner is never hurt by their own
		// ball.
		return entity instanceof class_1309 && entity.method_5805() && !entity.method_7325()
				&& entity.method_5628() != this.ownerId;
	}

	private class_1297 getOwner() {
		return this.ownerId >= 0 ? this.method_37908().method_8469(this.ownerId) : null;
	}

	private void explode(class_243 at, class_1297 direct) {
		class_3218 world = (class_3218) this.method_37908();
		class_1297 owner = this.getOwner();
		boolean hitSomething = false;

		if (direct instanceof class_1309 living) {
			// The direct target takes full damage and 2 seconds of burning.
			BendingDamage.fire(living, this, owner, this.damage, BURN_SECONDS);
			FireFx.burst(world, living.method_5829().method_1005(), 20, 0.25, false);
			class_243 push = this.method_18798().method_1029();
			// Knockback pushes away from the given x and z, so negating the heading sends the
			// target along the ball's travel.
			living.method_6005(0.8, -push.field_1352, -push.field_1350);
			living.field_6037 = true;
			hitSomething = true;
		}
		// Everyone else in the box takes 45% damage and 1 second of burning (7 becomes 3.15) and
		// is pushed away from the centre. Skipping direct keeps it from being hit twice.
		for (class_1309 entity : world.method_8390(class_1309.class,
				new class_238(at, at).method_1014(SPLASH_RADIUS), this::canDamage)) {
			if (entity == direct) {
				continue;
			}
			BendingDamage.fire(entity, this, owner, this.damage * 0.45f, 1);
			class_243 away = entity.method_19538().method_1020(at).method_1029();
			entity.method_6005(0.5, -away.field_1352, -away.field_1350);
			hitSomething = true;
		}
		// XP is granted once per explosion, 2 points however many were hit, and only when the
		// owner is a player.
		if (hitSomething && owner instanceof class_3222 player) {
			BendingServer.addXp(player, 2);
		}

		igniteAround(world, at, owner);
		FireAbilities.burnZone(world, at, 1.4, 20, owner != null ? owner.method_5667() : new UUID(0L, 0L));

		FireFx.flash(world, at);
		FireFx.burst(world, at, 55, 0.45, true);
		FireFx.burst(world, at, 30, 0.7, false);
		FireFx.embers(world, at, 25, 0.35);
		FireFx.ring(world, at.method_1031(0, -0.2, 0), 0.3, 20, 0.45, false);
		world.method_14199(class_2398.field_11236, at.field_1352, at.field_1351, at.field_1350, 2, 0.3, 0.3, 0.3, 0);
		world.method_14199(class_2398.field_11237, at.field_1352, at.field_1351, at.field_1350, 14, 0.5, 0.5, 0.5, 0.04);

		FireFx.shake(world, at, 14, 1.4f, 8, 0.12f);
		world.method_60511(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15152,
				class_3419.field_15248, 0.9f, 1.3f);
		world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14970, class_3419.field_15248, 1.0f, 0.6f);
		world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15013, class_3419.field_15248, 1.0f, 0.7f);
		// The ball is removed only after all damage and effects are sent.
		this.method_31472();
	}

	/** Enciende fuego en algunos huecos de aire alrededor del impacto. */
	private void igniteAround(class_3218 world, class_243 at, class_1297 owner) {
		// Candidates span ±1 in x and z and ±2 in y around the blast block, which is 45 positions.
		class_2338 center = class_2338.method_49638(at);
		int placed = 0;
		for (class_2338 pos : class_2338.method_25996(center, FIRE_RADIUS, 2, FIRE_RADIUS)) {
			if (placed >= MAX_FIRES) {
				break;
			}
			// Only air qualifies, and each air position passes with a 40% chance, so fewer than
			// MAX_FIRES fires are common.
			if (!world.method_8320(pos).method_26215() || this.field_5974.method_43057() > 0.4f) {
				continue;
			}
			// A player owner who may not modify a position blocks ignition there; a missing or
			// non-player owner skips this check.
			if (owner instanceof class_3222 player && !player.method_36971(world, pos)) {
				continue;
			}
			if (!class_4770.method_30032(world, pos, class_2350.field_11036)) {
				continue;
			}
			class_2680 fire = class_4770.method_24416(world, pos);
			// Flag 11 (1 | 2 | 8) updates neighbours, notifies clients and has the client re-render
			// the block at once.
			world.method_8652(pos, fire, 11);
			placed++;
		}
		// The crackle plays only when at least one fire was placed.
		if (placed > 0) {
			world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15145, class_3419.field_15248, 1, 0.8f);
		}
	}

	/** Se apaga sin explotar: humo, siseo y se disipa. */
	private void fizzle() {
		// Effects are sent only on the server world, but the ball is removed in either case.
		if (this.method_37908() instanceof class_3218 world) {
			world.method_14199(class_2398.field_11204, this.method_23317(), this.method_23318(), this.method_23321(),
					12, 0.2, 0.2, 0.2, 0.03);
			world.method_14199(class_2398.field_11237, this.method_23317(), this.method_23318(), this.method_23321(),
					8, 0.2, 0.2, 0.2, 0.03);
			world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(),
					class_3417.field_15102, class_3419.field_15248, 0.8f, 1.2f);
		}
		this.method_31472();
	}

	/**
	 * Left empty so that server position updates do not override the client's own movement in
	 * method_5773.
	 */
	@Override
	public void method_5759(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {
	}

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

	/**
	 * Nothing is read or written, so owner and damage are not stored with the entity.
	 */
	@Override
	protected void method_5749(class_2487 nbt) {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
	}
}
