package com.beltanor.bending.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Base de los orbes que siguen a su dueño: se coloca en su posición cada tick,
 * nunca choca con nada y desaparece al acabar su vida útil ({@link #maxAge()}),
 * al desvanecerse tras {@link #finish()} o cuando el dueño ya no está.
 */
public abstract class FollowerEntity extends class_1297 {
	/**
	 * Holds the owner's network id so clients can also find and follow the owner; -1 means none.
	 */
	private static final class_2940<Integer> OWNER = class_2945.method_12791(FollowerEntity.class, class_2943.field_13327);
	/** Edad a la que empezó a desvanecerse; -1 mientras no ha empezado. */
	private static final class_2940<Integer> END_AGE = class_2945.method_12791(FollowerEntity.class, class_2943.field_13327);

	/** Ticks que dura el desvanecimiento. */
	private static final int FADE_TICKS = 6;

	protected FollowerEntity(class_1299<?> type, class_1937 world) {
		super(type, world);
		this.field_5960 = true;
	}

	public void setup(class_3222 owner) {
		this.field_6011.method_12778(OWNER, owner.method_5628());
		this.method_33574(owner.method_19538());
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(OWNER, -1);
		builder.method_56912(END_AGE, -1);
	}

	/** Vida útil del orbe en ticks. */
	protected abstract int maxAge();

	/** Ticks que tarda en crecer hasta tamaño completo al aparecer. */
	protected int growTicks() {
		return 6;
	}

	public class_1297 getOwner() {
		return this.method_37908().method_8469(this.field_6011.method_12789(OWNER));
	}

	public boolean isOwnedBy(class_1297 entity) {
		return entity.method_5628() == this.field_6011.method_12789(OWNER);
	}

	/** Inicia el desvanecimiento del orbe. */
	public void finish() {
		// Only the first call counts, so calling again does not restart the fade.
		if (this.field_6011.method_12789(END_AGE) < 0) {
			this.field_6011.method_12778(END_AGE, this.field_6012);
		}
	}

	public boolean isFinishing() {
		return this.field_6011.method_12789(END_AGE) >= 0;
	}

	/** Tamaño del orbe, de 0 a 1: crece al aparecer y se encoge al desvanecerse. */
	public float getGrowth(float tickDelta) {
		float t = this.field_6012 + tickDelta;
		// Both terms are clamped to 0..1; fade uses the start age, e.g. end 40 at t 43 gives 1 -
		// 3/6 = 0.5.
		float grow = class_3532.method_15363(t / growTicks(), 0, 1);
		int end = this.field_6011.method_12789(END_AGE);
		if (end >= 0) {
			grow = Math.min(grow, class_3532.method_15363(1 - (t - end) / FADE_TICKS, 0, 1));
		}
		return grow;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		class_1297 owner = this.getOwner();
		// Clients just stop updating; only the server removes the entity, so both sides stay
		// consistent.
		if (owner == null || !owner.method_5805()) {
			if (!this.method_37908().field_9236) {
				this.method_31472();
			}
			return;
		}
		// Copies the owner's position every tick; it ignores its own velocity.
		this.method_33574(owner.method_19538());
		int end = this.field_6011.method_12789(END_AGE);
		// Removed after maxAge or once the fade has fully run (FADE_TICKS past END_AGE), whichever
		// comes first.
		if (!this.method_37908().field_9236 && (this.field_6012 > maxAge() || (end >= 0 && this.field_6012 - end > FADE_TICKS))) {
			this.method_31472();
		}
	}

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

	@Override
	protected void method_5749(class_2487 nbt) {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
	}
}
