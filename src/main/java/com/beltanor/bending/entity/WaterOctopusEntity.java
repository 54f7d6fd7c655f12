package com.beltanor.bending.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * The water-octopus stance. A cosmetic entity that stays on the caster and
 * shows {@code ARMS} tentacles; a strike shoots one arm at a target over
 * {@code STRIKE_TICKS} ticks.
 */
public class WaterOctopusEntity extends class_1297 {
	/**
	 * Owner entity id, synced so the client can look the caster up itself; -1 until setup runs.
	 */
	private static final class_2940<Integer> OWNER = class_2945.method_12791(
			WaterOctopusEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> STRIKE_TARGET = class_2945.method_12791(
			WaterOctopusEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> STRIKE_ARM = class_2945.method_12791(
			WaterOctopusEntity.class, class_2943.field_13327);
	/**
	 * Tick the last strike began, in world time, which clients share; an entity's age starts at 0
	 * on a client that begins tracking it late. The default of -100 keeps strikeProgress at -1
	 * from birth.
	 */
	private static final class_2940<Integer> STRIKE_START = class_2945.method_12791(
			WaterOctopusEntity.class, class_2943.field_13327);

	public static final int ARMS = 8;
	public static final int LIFETIME = 120;
	public static final int STRIKE_TICKS = 9;
	public static final int GROW_TICKS = 10;

	public WaterOctopusEntity(class_1299<? extends WaterOctopusEntity> type, class_1937 world) {
		super(type, world);
		this.field_5960 = true;
	}

	public void setup(class_3222 owner) {
		// The id only resolves while the owner is loaded in this world; getOwner then returns null
		// and the next tick discards this entity.
		this.field_6011.method_12778(OWNER, owner.method_5628());
		this.method_33574(owner.method_19538());
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(OWNER, -1);
		builder.method_56912(STRIKE_TARGET, -1);
		builder.method_56912(STRIKE_ARM, 0);
		// -100 puts the start more than STRIKE_TICKS in the past, so no strike reads as active at
		// spawn.
		builder.method_56912(STRIKE_START, -100);
	}

	public class_1297 getOwner() {
		return this.method_37908().method_8469(this.field_6011.method_12789(OWNER));
	}

	public boolean isOwnedBy(class_1297 entity) {
		return entity.method_5628() == this.field_6011.method_12789(OWNER);
	}

	/** Start a tentacle strike at {@code target}, on the given arm. */
	public void strike(class_1297 target, int arm) {
		this.field_6011.method_12778(STRIKE_TARGET, target.method_5628());
		this.field_6011.method_12778(STRIKE_ARM, arm);
		this.field_6011.method_12778(STRIKE_START, (int) this.method_37908().method_8510());
	}

	public class_1297 getStrikeTarget() {
		return this.method_37908().method_8469(this.field_6011.method_12789(STRIKE_TARGET));
	}

	public int getStrikeArm() {
		return this.field_6011.method_12789(STRIKE_ARM);
	}

	/** Strike progress in {@code [0, 1]}, or {@code -1} when no strike is active. */
	public float strikeProgress(float tickDelta) {
		// Example: started at tick 40, now tick 44 with tickDelta 0.5 gives 4.5 / 9 = 0.5.
		float t = ((int) this.method_37908().method_8510() + tickDelta - this.field_6011.method_12789(STRIKE_START)) / STRIKE_TICKS;
		return t < 0f || t > 1f ? -1f : t;
	}

	/** Ticks since the last strike began (large when none recent). */
	public int ticksSinceStrike() {
		// With no strike yet this reads the world time + 100, so it is large from the first tick.
		return (int) this.method_37908().method_8510() - this.field_6011.method_12789(STRIKE_START);
	}

	/** Grow on birth, shrink as the cast winds down so the vanish animates. */
	public float getGrowth(float tickDelta) {
		float t = this.field_6012 + tickDelta;
		// Ramps 0 to 1 over the first GROW_TICKS and back to 0 over the last. At t = 115 this
		// gives min(11.5, 0.5) = 0.5.
		return class_3532.method_15363(Math.min(t / GROW_TICKS, (LIFETIME - t) / GROW_TICKS), 0f, 1f);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		class_1297 owner = this.getOwner();
		// Only the server discards; the client just stops ticking and waits for the removal to
		// sync.
		if (owner == null || !owner.method_5805() || this.field_6012 > LIFETIME) {
			if (!this.method_37908().field_9236) this.method_31472();
			return;
		}

		// Both sides snap to the owner each tick, which is why server position packets can be
		// ignored below.
		this.method_33574(owner.method_19538());

		if (this.method_37908().field_9236 && this.field_5974.method_43048(2) == 0) {
			double angle = this.field_5974.method_43058() * 6.2831855f;
			this.method_37908().method_8406(class_2398.field_18306,
					this.method_23317() + Math.cos(angle) * 1.6,
					this.method_23318() + 1.5 + this.field_5974.method_43058(),
					this.method_23321() + Math.sin(angle) * 1.6,
					0, 0, 0);
		}
	}

	/** The client follows the tracked owner itself; never snap to stale server sync. */
	@Override
	public void method_5759(double x, double y, double z, float yaw, float pitch,
			int interpolationSteps) {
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

	@Override
	protected void method_5749(class_2487 nbt) {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
	}
}
