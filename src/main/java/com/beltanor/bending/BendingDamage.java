package com.beltanor.bending;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/**
 * Damage helpers for bending attacks, all dealt with the mod's own
 * "bending" damage type.
 */
public final class BendingDamage {

	public static final class_5321<class_8110> BENDING =
		class_5321.method_29179(class_7924.field_42534, Bending.id("bending"));

	private BendingDamage() {
	}

	/** A bending-typed damage source with the given direct source and attacker. */
	public static class_1282 source(class_1937 world, class_1297 source, class_1297 attacker) {
		return new class_1282(
			world.method_30349().method_30530(class_7924.field_42534).method_40290(BENDING),
			source, attacker
		);
	}

	/** Damages the target with a bending-typed source. */
	public static boolean hit(class_1297 target, class_1297 source, class_1297 attacker, float amount) {
		return target.method_5643(source(target.method_37908(), source, attacker), amount);
	}

	/** Whether the target is shielded from fire attacks. */
	public static boolean protectedFromFire(class_1297 target) {
		// Protection comes from this single entity check, and it also blocks the burn.
		return target.method_5799();
	}

	/**
	 * Fire-style damage: deals {@code amount} as bending damage (skipped when
	 * it is zero or less) and sets a living target on fire for
	 * {@code burnSeconds}. Does nothing for protected targets.
	 *
	 * @return whether the hit landed, or true when no damage was to be dealt
	 */
	public static boolean fire(class_1297 target, class_1297 source, class_1297 attacker, float amount, float burnSeconds) {
		if (protectedFromFire(target)) {
			return false;
		}
		// Zero or negative amounts skip the hit and count as landed, so a burn-only call returns
		// true.
		boolean damaged = amount <= 0.0f || hit(target, source, attacker, amount);
		// Fire is set only on a living entity that is still alive, which the hit just made may
		// have changed.
		if (burnSeconds > 0.0f && target instanceof class_1309 living && living.method_5805()) {
			living.method_5639(burnSeconds);
		}
		return damaged;
	}
}
