/*
 * A volley orb is run by a state machine kept in the synced STATE byte and moved on by the
 * per-tick method, which sends it to tickOrbit before launch and to tickFlight after. The server
 * makes every transition, collision and removal. The client places a forming or orbiting orb
 * itself from the owner's position and its own age, and only spawns particles. An outside caller
 * must call setup before the orb runs and launch to fire it; deflect can later hand a launched orb
 * to another player. splash and dissolve both end the orb.
 */
package com.beltanor.bending.entity;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.PuffEffect;
import com.beltanor.bending.ability.FireFx;
import com.beltanor.bending.ability.Fx;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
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
import net.minecraft.class_4770;

/**
 * One orb of a water volley, driven by its own state machine. The orbs form
 * one after another out of the caster's feet, circle the caster in a ring with
 * a small swell (radius 1.15, height 0.95), and are then launched one at a
 * time — straight, fast (1.7 blocks/tick), 40-tick life. A hit damages and
 * pushes the struck entity and those near the splash point, and puts out fire
 * around it.
 */
public class WaterOrbEntity extends class_1297 implements Deflectable {
	/**
	 * Stored in STATE. The server moves FORMING to ORBITING once formation finishes, and only
	 * launch sets LAUNCHED; no code moves a state backwards.
	 */
	public static final byte FORMING = 0;
	public static final byte ORBITING = 1;
	public static final byte LAUNCHED = 2;

	/**
	 * Entity id, -1 until setup. deflect rewrites it, so damage credit, XP and the owner exclusion
	 * in canDamage all follow the new owner.
	 */
	private static final class_2940<Integer> OWNER = class_2945.method_12791(
			WaterOrbEntity.class, class_2943.field_13327);
	/**
	 * Spaces the orbs 2π/COUNT apart on the ring and delays each one's birth by slot × FORM_DELAY
	 * ticks; slot 2 starts 4.19 rad round and appears 6 ticks in.
	 */
	private static final class_2940<Integer> SLOT = class_2945.method_12791(
			WaterOrbEntity.class, class_2943.field_13327);
	/**
	 * Synced so clients know whether to place the orb on the ring or to accept server positions in
	 * flight.
	 */
	private static final class_2940<Byte> STATE = class_2945.method_12791(
			WaterOrbEntity.class, class_2943.field_13319);

	public static final double RADIUS = 1.15;
	public static final double HEIGHT = 0.95;

	public static final int COUNT = 3;

	/**
	 * Slot 2 finishes forming at stateAge 6 + 9 = 15.
	 */
	private static final int FORM_DELAY = 3;
	private static final int FORM_TICKS = 9;
	/**
	 * Radians per tick of entity age, so one turn takes about 39 ticks.
	 */
	private static final float ORBIT_SPEED = 0.16f;
	private static final int MAX_ORBIT_TICKS = 300;
	private static final int MAX_FLIGHT_TICKS = 40;
	private static final double SPEED = 1.7;
	private static final double SPLASH_RADIUS = 2.0;

	/** Ticks in the current state, for the per-state animations. Reset on both sides when STATE changes. */
	private int stateAge;
	/**
	 * Held only on the server and never synced; setup replaces the default.
	 */
	private float damage = 5;

	public WaterOrbEntity(class_1299<? extends WaterOrbEntity> type, class_1937 world) {
		super(type, world);
		this.field_5960 = true;
	}

	public void setup(class_3222 owner, int slot, float damage) {
		this.field_6011.method_12778(OWNER, owner.method_5628());
		this.field_6011.method_12778(SLOT, slot);
		this.damage = damage;
		this.method_33574(owner.method_19538());
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(OWNER, -1);
		builder.method_56912(SLOT, 0);
		builder.method_56912(STATE, FORMING);
	}

	/**
	 * Clients learn of state changes only through this callback, so resetting stateAge here keeps
	 * their formation timing in step with the server.
	 */
	@Override
	public void method_5674(class_2940<?> data) {
		super.method_5674(data);
		if (STATE.equals(data)) this.stateAge = 0;
	}

	@Override
	public boolean canBeDeflectedBy(class_1297 entity) {
		// Only a live orb in flight qualifies, and its current owner can't turn it.
		return this.method_5805() && this.getState() == LAUNCHED && !this.isOwnedBy(entity);
	}

	@Override
	public void deflect(class_3222 newOwner, class_243 direction) {
		this.field_6011.method_12778(OWNER, newOwner.method_5628());
		// Restarting stateAge gives the deflected orb a fresh 40-tick flight.
		this.stateAge = 0;
		// Normalizing first means the new speed is always SPEED, whatever the length of direction.
		this.method_18799(direction.method_1029().method_1021(SPEED));
		// Flags the changed velocity so it is sent to clients, which render flight from server
		// data.
		this.field_6037 = true;
	}

	public int getOwnerId() {
		return this.field_6011.method_12789(OWNER);
	}

	public class_1297 getOwner() {
		return this.method_37908().method_8469(this.getOwnerId());
	}

	public boolean isOwnedBy(class_1297 entity) {
		return entity.method_5628() == this.getOwnerId();
	}

	public int getSlot() {
		return this.field_6011.method_12789(SLOT);
	}

	public byte getState() {
		return this.field_6011.method_12789(STATE);
	}

	public boolean isReady() {
		// True before launch; method_5759 also uses it to choose between client-side and server
		// positions.
		byte s = this.getState();
		return s == FORMING || s == ORBITING;
	}

	private void setState(byte state) {
		this.field_6011.method_12778(STATE, state);
		this.stateAge = 0;
	}

	/** This orb's ring angle (rad). */
	public float orbitAngle(float tickDelta) {
		// Built from entity age, so all orbs turn together and stay apart by their slot offsets;
		// age 10 in slot 1 gives 1.6 + 2.094 = 3.69 rad.
		return (this.field_6012 + tickDelta) * ORBIT_SPEED + this.getSlot() * 6.2831855f / COUNT;
	}

	/** Center of the rotating ring for a caster at {@code ownerPos}. */
	public static class_243 orbitCenter(class_243 ownerPos) {
		return ownerPos.method_1031(0, HEIGHT, 0);
	}

	/** The swell applied on top of the circle. */
	public static double wave(float angle, float time) {
		// Two swells per turn (angle × 2), drifting with time, at most 0.08 blocks high.
		return Math.sin(angle * 2f + time * 0.12) * 0.08;
	}

	/** Progress of the staggered formation for this orb. */
	public float getFormProgress(float tickDelta) {
		if (this.getState() != FORMING) return 1f;
		// Slot 1 at stateAge 7 gives (7 − 3) / 9 ≈ 0.44.
		float t = (this.stateAge + tickDelta - this.getSlot() * FORM_DELAY) / FORM_TICKS;
		return class_3532.method_15363(t, 0f, 1f);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Incremented before dispatch, so the first tick in a state sees 1.
		this.stateAge++;

		if (this.getState() == LAUNCHED) this.tickFlight();
		else this.tickOrbit();
	}

	/** Forming + orbiting: glide to this orb's slot on the ring. */
	private void tickOrbit() {
		class_1297 owner = this.getOwner();
		// A squared distance above 400 means the owner is more than 20 blocks away.
		if (owner == null || !owner.method_5805() || owner.method_5858(this) > 400.0) {
			// Only the server removes the orb; clients wait for the removal to reach them.
			if (!this.method_37908().field_9236) this.dissolve();
			return;
		}

		float angle = this.orbitAngle(0f);
		class_243 center = orbitCenter(owner.method_19538());
		// This orb's slot on the ring.
		class_243 ringTarget = center.method_1031(Math.cos(angle) * RADIUS,
				wave(angle, this.field_6012), Math.sin(angle) * RADIUS);

		if (this.getState() == FORMING) {
			// Ticks since this orb's own staggered birth.
			int t = this.stateAge - this.getSlot() * FORM_DELAY;
			if (t <= 0) {
				// Not born yet: hide at the caster.
				this.method_33574(owner.method_19538());
				return;
			}
			// The birth burst plays once, on the first tick after birth.
			if (t == 1 && this.method_37908().field_9236) {
				for (int i = 0; i < 10; i++) {
					this.method_37908().method_8406(class_2398.field_11202,
							owner.method_23317() + this.field_5974.method_43059() * 0.3,
							owner.method_23318() + 0.1,
							owner.method_23321() + this.field_5974.method_43059() * 0.3,
							0, 0.2, 0);
				}
			}
			// Rise from the caster's feet, easing out onto the ring.
			float p = Math.min(1f, t / (float) FORM_TICKS);
			// Ease-out curve: p = 0.5 gives 0.75.
			float eased = 1f - (1f - p) * (1f - p);
			// The start point lies at 30% of the radius on the same angle, so the orb rises
			// outward along its own spoke.
			class_243 feet = owner.method_19538().method_1031(Math.cos(angle) * RADIUS * 0.3, 0.1,
					Math.sin(angle) * RADIUS * 0.3);
			this.method_33574(feet.method_35590(ringTarget, eased));
			// Only the server promotes the state; clients follow through the synced STATE.
			if (p >= 1f && !this.method_37908().field_9236) this.setState(ORBITING);
			return;
		}

		this.method_33574(ringTarget);

		if (this.method_37908().field_9236) {
			if (this.field_5974.method_43048(6) == 0) {
				this.method_37908().method_8406(class_2398.field_18306,
						this.method_23317() + this.field_5974.method_43059() * 0.1,
						this.method_23318() - 0.1,
						this.method_23321() + this.field_5974.method_43059() * 0.1,
						0, 0, 0);
			}
		} else if (this.stateAge > MAX_ORBIT_TICKS) {
			// The server ends an orb left orbiting for more than 300 ticks.
			this.dissolve();
		}
	}

	/** Launched: splash on the first entity or block in the way. */
	private void tickFlight() {
		class_243 velocity = this.method_18798();

		// Clients draw the trail back along the velocity and return before any collision test.
		if (this.method_37908().field_9236) {
			// Trail particles only; the server handles the collision.
			for (int i = 0; i < 3; i++) {
				double f = this.field_5974.method_43058();
				this.method_37908().method_8406(class_2398.field_18306,
						this.method_23317() - velocity.field_1352 * f,
						this.method_23318() - velocity.field_1351 * f,
						this.method_23321() - velocity.field_1350 * f,
						0, 0, 0);
			}
			this.method_37908().method_8406(class_2398.field_11202,
					this.method_23317(), this.method_23318(), this.method_23321(),
					-velocity.field_1352 * 0.2, 0.05, -velocity.field_1350 * 0.2);
			this.method_37908().method_8406(new PuffEffect(Fx.MIST, 0.22f, false),
					this.method_23317(), this.method_23318(), this.method_23321(), 0, 0.005, 0);
			return;
		}

		// At 1.7 blocks per tick, 40 ticks gives a reach of 68 blocks.
		if (this.stateAge > MAX_FLIGHT_TICKS) {
			this.dissolve();
			return;
		}

		class_243 start = this.method_19538();
		class_243 end = start.method_1019(velocity);
		class_3965 blockHit = this.method_37908().method_17742(new class_3959(start, end,
				class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
		// Shortening the segment to the block hit stops entities behind a wall from being struck.
		if (blockHit.method_17783() != class_239.class_240.field_1333) end = blockHit.method_17784();

		// Searches the orb's box stretched along this tick's motion and grown by 0.5, taking only
		// targets that canDamage accepts.
		class_3966 entityHit = class_1675.method_18077(this.method_37908(), this,
				start, end, this.method_5829().method_18804(velocity).method_1014(0.5), this::canDamage);
		// An entity hit wins over a block hit and splashes at the centre of the entity's box; with
		// neither, the orb simply moves to the segment end.
		if (entityHit != null) this.splash(entityHit.method_17782().method_5829().method_1005(),
				entityHit.method_17782(), velocity.method_1029());
		else if (blockHit.method_17783() != class_239.class_240.field_1333) this.splash(blockHit.method_17784(), null,
				velocity.method_1029());
		else this.method_33574(end);
	}

	/** Launch this orb straight at {@code target}. */
	public void launch(class_243 target) {
		// Called on the server; the state change and new velocity reach clients through sync.
		class_243 direction = target.method_1020(this.method_19538()).method_1029();
		this.method_18799(direction.method_1021(SPEED));
		this.field_6037 = true;
		this.setState(LAUNCHED);
		this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(),
				class_3417.field_14887, class_3419.field_15248, 1f, 1.3f);
		this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(),
				class_3417.field_14873, class_3419.field_15248, 0.8f, 0.6f);
	}

	private boolean canDamage(class_1297 entity) {
		// Leaves out dead entities, spectators, the current owner and other orbs.
		return entity instanceof class_1309
				&& entity.method_5805()
				&& !entity.method_7325()
				&& !this.isOwnedBy(entity)
				&& !(entity instanceof WaterOrbEntity);
	}

	/** Splash at the point: damage and push everything within reach, and put out fires. */
	private void splash(class_243 at, class_1297 direct, class_243 direction) {
		// The cast holds because splash is reached only from the server branch of tickFlight.
		class_3218 world = (class_3218) this.method_37908();
		class_1297 owner = this.getOwner();

		boolean hitSomething = false;
		if (direct instanceof class_1309 living) {
			BendingDamage.hit(living, this, owner, this.damage);
			living.method_5646();
			// Knockback takes the direction to push from, so the flight direction is negated to
			// push the target along the orb's path.
			living.method_6005(1.1, -direction.field_1352, -direction.field_1350);
			living.field_6037 = true;
			hitSomething = true;
		}
		for (class_1309 entity : world.method_8390(class_1309.class,
				new class_238(at, at).method_1014(SPLASH_RADIUS), this::canDamage)) {
			// Skipping the direct target keeps it from being damaged twice.
			if (entity == direct) continue;
			// Everyone else near the splash takes a share of the damage and is pushed away.
			BendingDamage.hit(entity, this, owner, this.damage * 0.35f);
			entity.method_5646();
			class_243 away = entity.method_19538().method_1020(at).method_1029();
			entity.method_6005(0.5, -away.field_1352, -away.field_1350);
			hitSomething = true;
		}
		// One XP award per splash that hit anything, however many entities it hit.
		if (hitSomething && owner instanceof class_3222 player) {
			BendingServer.addXp(player, 2);
		}

		// Scans the 3×3×3 block cube around the splash point and clears every class_4770 block in
		// it.
		for (class_2338 pos : class_2338.method_10097(class_2338.method_49638(at).method_10069(-1, -1, -1),
				class_2338.method_49638(at).method_10069(1, 1, 1))) {
			if (world.method_8320(pos).method_26204() instanceof class_4770) {
				world.method_8501(pos, class_2246.field_10124.method_9564());
			}
		}

		Fx.splash(world, at, 1.2f);
		FireFx.shake(world, at, 10, 0.6f, 5, 0);
		world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14876,
				class_3419.field_15248, 1f, 1.1f);
		world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14737,
				class_3419.field_15248, 0.8f, 0.8f);
		// Removes the orb on the same tick, so one splash ends it.
		this.method_31472();
	}

	public void dissolve() {
		// Effects are sent through the server world; on a client the orb is only removed.
		if (this.method_37908() instanceof class_3218 world) {
			world.method_14199(class_2398.field_11202, this.method_23317(), this.method_23318(), this.method_23321(),
					15, 0.2, 0.2, 0.2, 0.1);
			world.method_14199(class_2398.field_18306, this.method_23317(), this.method_23318(), this.method_23321(),
					8, 0.2, 0.1, 0.2, 0);
			world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(),
					class_3417.field_14660, class_3419.field_15248, 0.6f, 1.2f);
		}
		this.method_31472();
	}

	/** While forming or orbiting the client places the orb itself; only a launched orb takes the server's position. */
	@Override
	public void method_5759(double x, double y, double z, float yaw, float pitch,
			int interpolationSteps) {
		// While ready, the client's own ring placement wins; once launched, server positions are
		// taken.
		if (!this.isReady()) super.method_5759(x, y, z, yaw, pitch, interpolationSteps);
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

	/**
	 * Nothing is saved or loaded, so a reloaded orb starts with owner -1, finds no owner and is
	 * dissolved on its first server tick.
	 */
	@Override
	protected void method_5749(class_2487 nbt) {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
	}
}
