package com.beltanor.bending.entity;

import com.beltanor.bending.Bending;
import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.ability.FireFx;
import com.beltanor.bending.ability.Fx;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

/**
 * Lifts an earth prison around a target enemy. The target is rooted inside the erupting stone cage; every
 * swing they start cracks the prison, and at the fifth swing {@code HITS_TO_BREAK} it breaks open and frees
 * them. If they never break out, the prison shatters after {@code EMERGE_TICKS + HOLD_TICKS}, hurting them
 * and tossing them upward.
 */
public class EarthPrisonEntity extends class_1297 {
	/** Ticks the prison takes to erupt up around the target. */
	public static final int EMERGE_TICKS = 6;

	/** Ticks the prison holds still before shattering on its own. */
	public static final int HOLD_TICKS = 60;

	/** Ticks the prison fades and shrinks out of existence once the hold runs out. */
	public static final int FADE_TICKS = 6;

	/** Enemy swings required to crack the prison open. With no hits, shattering takes {@code EMERGE_TICKS + HOLD_TICKS}. */
	public static final int HITS_TO_BREAK = 5;

	private static final class_2940<Integer> TARGET = class_2945.method_12791(EarthPrisonEntity.class, class_2943.field_13327);
	private static final class_2940<class_2680> BLOCK = class_2945.method_12791(EarthPrisonEntity.class, class_2943.field_13312);

	private static final class_2960 ROOT_SPEED = Bending.id("prison_speed");
	private static final class_2960 ROOT_JUMP = Bending.id("prison_jump");

	private int ownerId = -1;
	private float damage = 4.0f;
	private class_243 anchor;
	private boolean captured;
	private int hits;
	private boolean wasSwinging;
	private int lastSwingTicks;

	public EarthPrisonEntity(class_1299<? extends EarthPrisonEntity> type, class_1937 world) {
		super(type, world);
		this.field_5960 = true;
	}

	public void setup(class_3222 owner, class_1309 target, class_2680 block, float damage) {
		this.ownerId = owner.method_5628();
		this.damage = damage;
		this.anchor = target.method_19538();
		this.field_6011.method_12778(TARGET, target.method_5628());
		this.field_6011.method_12778(BLOCK, block);
		this.method_33574(anchor);
		this.method_36456(field_5974.method_43057() * 360f);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(TARGET, -1);
		builder.method_56912(BLOCK, class_2246.field_10340.method_9564());
	}

	public int getTargetId() {
		return this.field_6011.method_12789(TARGET);
	}

	public class_1297 getTarget() {
		return this.method_37908().method_8469(getTargetId());
	}

	public class_2680 getBlockState() {
		return this.field_6011.method_12789(BLOCK);
	}

	/** Emergence growth: springs up, holds at 1, then shrinks to 0 while fading out. */
	public float getGrowth(float tickDelta) {
		float age = this.field_6012 + tickDelta;
		if (age < EMERGE_TICKS) {
			// Ease-out with overshoot: p runs 0 to 1 over the emergence, and the curve passes
			// above 1 before settling, so the cage briefly pops larger than full size. At p = 0 it
			// is 0, at p = 1 it is exactly 1.
			float p = age / EMERGE_TICKS;
			final float c1 = 1.70158f;
			float x = p - 1f;
			return 1f + (c1 + 1f) * x * x * x + c1 * x * x;
		}
		int shatterTicks = EMERGE_TICKS + HOLD_TICKS;
		if (age > shatterTicks) {
			// Linear fade from 1 to 0 over FADE_TICKS after the shatter tick, clamped so it never
			// goes negative; e.g. age 69 gives 1 - 3/6 = 0.5.
			return class_3532.method_15363(1f - (age - shatterTicks) / FADE_TICKS, 0f, 1f);
		}
		return 1f;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// All capture, rooting and damage logic runs on the server only; clients just render from
		// the synced TARGET and BLOCK values.
		if (this.method_37908().field_9236) return;

		class_1297 e = getTarget();
		// A missing, dead or non-living target, or an entity that was never set up (anchor null),
		// removes the prison; removal then clears any root modifiers via method_5650.
		if (!(e instanceof class_1309 target) || !target.method_5805() || anchor == null) {
			method_31472();
			return;
		}
		// Capture runs once, on the first server tick that finds a live target, so its damage,
		// effects and xp are never repeated.
		if (!captured) capture(target);
		holdInPlace(target);

		// Each fresh swing after the emergence cracks the prison; the fifth breaks it open.
		if (field_6012 > EMERGE_TICKS && startedSwing(target)) {
			hits++;
			// The break check comes before crack, so the fifth swing frees the target without also
			// playing the crack effects; returning skips the shatter check for this tick.
			if (hits >= HITS_TO_BREAK) {
				breakOut(target);
				return;
			}
			crack(target);
		}

		// With no hits this fires at age 66 (6 + 60); shatter discards the entity, so the fade
		// branch of getGrowth only shows what clients interpolate before removal.
		if (field_6012 >= EMERGE_TICKS + HOLD_TICKS) shatter(target);
	}

	private void capture(class_1309 target) {
		captured = true;
		// Root them completely: no walking or jumping while sealed inside.
		addModifier(target.method_5996(class_5134.field_23719), ROOT_SPEED);
		addModifier(target.method_5996(class_5134.field_23728), ROOT_JUMP);
		BendingDamage.hit(target, this, getOwner(), damage * 0.4f);

		class_3218 world = (class_3218) this.method_37908();
		class_2680 block = getBlockState();
		world.method_14199(new class_2388(class_2398.field_11217, block),
			method_23317(), method_23318() + 0.2, method_23321(), 40, 0.6, 0.2, 0.6, 0.2);
		int dust = Fx.dustColor(block, world, method_24515().method_10074());
		Fx.dustCloud(world, method_19538().method_1031(0, 0.1, 0), dust, 24, 1.2, 0.2, 0.7f);
		FireFx.shake(world, method_19538(), 14.0, 1.3f, 8, 0f);
		world.method_43128(null, method_23317(), method_23318(), method_23321(), block.method_26231().method_10595(),
			class_3419.field_15248, 1.3f, 0.5f);
		world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14692,
			class_3419.field_15248, 1.0f, 0.5f);
		world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_28033,
			class_3419.field_15248, 1.0f, 0.5f);
		if (getOwner() instanceof class_3222 p) BendingServer.addXp(p, 3);
		if (target instanceof class_3222 sp) {
			sp.method_7353(class_2561.method_43471("ability.bending.prison_break_hint"), true);
		}
	}

	/** True on the tick the target starts a fresh swing (not while an old one is still animating). */
	private boolean startedSwing(class_1309 target) {
		boolean swinging = target.field_6252;
		int ticks = target.field_6279;
		// A swing is fresh when it begins after a tick without swinging, or when the swing tick
		// counter dropped below last tick's value, meaning a new swing restarted the animation
		// mid-swing. Holding the button alone never counts twice.
		boolean fresh = swinging && (!wasSwinging || ticks < lastSwingTicks);
		wasSwinging = swinging;
		lastSwingTicks = ticks;
		return fresh;
	}

	/** A swing started but the prison holds: burst a few stones off the cage and crack its shell. */
	private void crack(class_1309 target) {
		class_3218 world = (class_3218) this.method_37908();
		class_2680 block = getBlockState();
		double headY = method_23318() + target.method_17682() * 0.6;
		// Fraction of the way to breaking, used to raise the pitch of the crack sounds and, with
		// hits, the stone particle count (8 + 4 per hit).
		float progress = hits / (float) HITS_TO_BREAK;

		world.method_14199(new class_2388(class_2398.field_11217, block),
			method_23317(), headY, method_23321(), 8 + hits * 4, 0.5, 0.6, 0.5, 0.15);
		world.method_43128(null, method_23317(), method_23318(), method_23321(), block.method_26231().method_10596(),
			class_3419.field_15248, 1.2f, 0.6f + progress * 0.6f);
		world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14658,
			class_3419.field_15248, 0.8f, 0.7f + progress * 0.5f);

		if (target instanceof class_3222 sp) {
			// Tells the player how many more swings remain, e.g. 3 after the second hit.
			sp.method_7353(class_2561.method_43469("ability.bending.prison_cracking", HITS_TO_BREAK - hits), true);
		}
	}

	/** Escape through the cracks: part of the cage blows outward and the target is freed. */
	private void breakOut(class_1309 target) {
		class_3218 world = (class_3218) this.method_37908();
		class_2680 block = getBlockState();
		double headY = method_23318() + target.method_17682() * 0.5;

		world.method_14199(new class_2388(class_2398.field_11217, block),
			method_23317(), headY, method_23321(), 80, 0.7, 0.9, 0.7, 0.35);
		int dust = Fx.dustColor(block, world, method_24515().method_10074());
		Fx.dustCloud(world, method_19538().method_1031(0, 0.2, 0), dust, 20, 1.0, 0.3, 0.6f);
		FireFx.shake(world, method_19538(), 10.0, 0.8f, 6, 0f);
		world.method_43128(null, method_23317(), method_23318(), method_23321(), block.method_26231().method_10595(),
			class_3419.field_15248, 1.5f, 0.8f);
		world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_28973,
			class_3419.field_15248, 1.0f, 0.7f);

		release(target);
		if (target instanceof class_3222 sp) {
			sp.method_7353(class_2561.method_43471("ability.bending.prison_broken"), true);
		}
		method_31472();
	}

	private void holdInPlace(class_1309 target) {
		// Keep them inside the walls.
		target.method_18799(class_243.field_1353);
		target.field_6037 = true;
		// Only corrects position once the target drifts more than 0.2 blocks (0.04 is the squared
		// distance), avoiding a teleport every tick. Players are moved through their network
		// handler so the client accepts the position; other entities are moved directly.
		if (target.method_5707(anchor) > 0.04) {
			if (target instanceof class_3222 sp) {
				sp.field_13987.method_14363(anchor.field_1352, anchor.field_1351, anchor.field_1350, sp.method_36454(), sp.method_36455());
			} else {
				target.method_29495(anchor);
			}
		}
		if (target instanceof class_1308 mob) mob.method_5942().method_6340();
	}

	/** Time's up: the cage cracks and blows outward, scattering whatever was inside. */
	private void shatter(class_1309 target) {
		class_3218 world = (class_3218) this.method_37908();
		class_2680 block = getBlockState();
		double headY = method_23318() + target.method_17682() * 0.6;

		world.method_14199(new class_2388(class_2398.field_11217, block),
			method_23317(), headY, method_23321(), 70, 0.6, 0.8, 0.6, 0.3);
		world.method_14199(class_2398.field_11236, method_23317(), headY, method_23321(), 1, 0, 0, 0, 0);
		int dust = Fx.dustColor(block, world, method_24515().method_10074());
		Fx.burst(world, new class_243(method_23317(), headY, method_23321()), dust, 30, 0.3, 0.7f, false);
		FireFx.shake(world, method_19538(), 16.0, 1.6f, 8, 0f);
		world.method_43128(null, method_23317(), method_23318(), method_23321(), block.method_26231().method_10595(),
			class_3419.field_15248, 1.5f, 0.5f);
		world.method_60511(null, method_23317(), method_23318(), method_23321(), class_3417.field_15152,
			class_3419.field_15248, 0.5f, 1.4f);

		// Modifiers are removed before the final damage and upward push, so the target can move as
		// soon as it is knocked out.
		release(target);
		BendingDamage.hit(target, this, getOwner(), damage);
		// Blow them upward, clear of the crumbling cage.
		target.method_5762(0, 0.4, 0);
		target.field_6037 = true;
		method_31472();
	}

	private class_1297 getOwner() {
		// An owner id below zero means setup never ran, so damage and xp get a null owner.
		return ownerId >= 0 ? this.method_37908().method_8469(ownerId) : null;
	}

	private static void addModifier(class_1324 instance, class_2960 id) {
		// Targets lacking the attribute are skipped rather than failing.
		if (instance == null || instance.method_6196(id)) return;
		// A -1.0 multiplier of this operation drives the attribute to zero, fully removing walking
		// and jumping. The existing-id check keeps a second add from failing or stacking.
		instance.method_26835(new class_1322(id, -1.0, class_1322.class_1323.field_6331));
	}

	private static void release(class_1309 target) {
		class_1324 speed = target.method_5996(class_5134.field_23719);
		if (speed != null) speed.method_6200(ROOT_SPEED);
		class_1324 jump = target.method_5996(class_5134.field_23728);
		if (jump != null) jump.method_6200(ROOT_JUMP);
	}

	/** Safety net: if the prison vanishes some other way, never leave the target rooted. */
	@Override
	public void method_5650(class_1297.class_5529 reason) {
		// Runs on every removal path, including breakOut and shatter, which already released;
		// removing a modifier that is absent is harmless, so the repeat is fine.
		if (!this.method_37908().field_9236 && getTarget() instanceof class_1309 living) release(living);
		super.method_5650(reason);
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
	 * Nothing is saved or loaded, so a prison restored from disk has no anchor and removes itself
	 * on its first tick.
	 */
	@Override
	protected void method_5749(class_2487 nbt) {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
	}
}
