package com.beltanor.bending.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * The water-whip tip: a cosmetic entity that follows the owner's aim out to a
 * base length, stretches out during a lash, grows on birth and shrinks before
 * it vanishes.
 */
public class WaterWhipEntity extends class_1297 {
	private static final class_2940<Integer> OWNER = class_2945.method_12791(
			WaterWhipEntity.class, class_2943.field_13327);
	/**
	 * Tick the last lash began, in this entity's own age. -100 means none at spawn, since it sits
	 * more than LASH_TICKS in the past.
	 */
	private static final class_2940<Integer> LASH_START = class_2945.method_12791(
			WaterWhipEntity.class, class_2943.field_13327);

	/** Reach of a plain whip, before stretching. */
	private static final double BASE_LENGTH = 4.5;
	/** Extra reach of a lash at its peak. */
	private static final double LASH_EXTRA = 5.0;

	public static final int LIFETIME = 70;
	public static final int LASH_TICKS = 7;

	private static final double FOLLOW = 0.42;

	public WaterWhipEntity(class_1299<? extends WaterWhipEntity> type, class_1937 world) {
		super(type, world);
		this.field_5960 = true;
	}

	public void setup(class_3222 owner) {
		this.field_6011.method_12778(OWNER, owner.method_5628());
		// Starts one block out along the aim from the eyes, so the tip does not first appear
		// inside the owner.
		this.method_33574(owner.method_33571().method_1019(owner.method_5720()));
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(OWNER, -1);
		builder.method_56912(LASH_START, -100);
	}

	public class_1297 getOwner() {
		return this.method_37908().method_8469(this.field_6011.method_12789(OWNER));
	}

	public boolean isOwnedBy(class_1297 entity) {
		return entity.method_5628() == this.field_6011.method_12789(OWNER);
	}

	/** Start a lash on this tick. */
	public void startLash() {
		this.field_6011.method_12778(LASH_START, this.field_6012);
	}

	/** Lash progress in {@code [0, 1]}, or {@code -1} when no lash is active. */
	public float lashProgress(float tickDelta) {
		// Example: a lash started at age 20, read at age 23.5, gives 3.5 / 7 = 0.5.
		float t = (this.field_6012 + tickDelta - this.field_6011.method_12789(LASH_START)) / LASH_TICKS;
		return t < 0f || t > 1f ? -1f : t;
	}

	public boolean isLashing() {
		return this.lashProgress(0f) >= 0f;
	}

	/** Grow on birth, shrink as the cast winds down. */
	public float getGrowth(float tickDelta) {
		float t = this.field_6012 + tickDelta;
		// Grows over 6 ticks and shrinks over the last 8. At t = 66 this gives min(11, 0.5) = 0.5.
		return class_3532.method_15363(Math.min(t / 6f, (LIFETIME - t) / 8f), 0f, 1f);
	}

	/** Current reach, stretching with a lash. */
	public double currentLength(float tickDelta) {
		float lash = this.lashProgress(tickDelta);
		// A sine bump that peaks at +5 blocks halfway through the lash and returns to 0 at its
		// end.
		double extra = lash >= 0f ? Math.sin(lash * Math.PI) * LASH_EXTRA : 0;
		// Growth scales the whole reach, so the tip pulls in toward the eyes as it vanishes.
		return (BASE_LENGTH + extra) * this.getGrowth(tickDelta);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		class_1297 owner = this.getOwner();
		// Only the server discards; the client stops updating and waits for the removal to sync.
		if (owner == null || !owner.method_5805() || this.field_6012 > LIFETIME) {
			if (!this.method_37908().field_9236) this.method_31472();
			return;
		}

		// Ease toward the point at the current reach along the owner's aim.
		class_243 target = owner.method_33571().method_1019(owner.method_5720().method_1021(this.currentLength(0f)));
		// Follows faster during a lash (0.75 of the remaining gap per tick) so the tip keeps up
		// with the stretch. Otherwise it lags at 0.42.
		double follow = this.isLashing() ? 0.75 : FOLLOW;
		this.method_33574(this.method_19538().method_35590(target, follow));

		if (this.method_37908().field_9236 && this.field_5974.method_43048(2) == 0) {
			this.method_37908().method_8406(class_2398.field_18306,
					this.method_23317() + this.field_5974.method_43059() * 0.1,
					this.method_23318(),
					this.method_23321() + this.field_5974.method_43059() * 0.1,
					0, 0, 0);
		}
	}

	/** The client follows the owner itself; server position updates are ignored. */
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
