package com.beltanor.bending.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;

/**
 * Cilindro de hielo que acompaña a su dueño con un número limitado de cargas;
 * al gastarlas todas se desvanece.
 */
public class IceCylinderEntity extends FollowerEntity {
	/** Cargas con que aparece el cilindro. */
	public static final int MAX_CHARGES = 3;

	/** Altura y radio del cilindro. */
	public static final float HEIGHT = 1.7f;
	public static final float RADIUS = 0.42f;

	/** Vida útil del cilindro en ticks. */
	private static final int LIFETIME = 300;

	private static final class_2940<Integer> CHARGES = class_2945.method_12791(IceCylinderEntity.class, class_2943.field_13327);

	private float damage;

	public IceCylinderEntity(class_1299<? extends IceCylinderEntity> type, class_1937 world) {
		super(type, world);
	}

	public void setup(class_3222 owner, float damage) {
		super.setup(owner);
		// Damage is not tracked, so on clients getDamage returns 0.
		this.damage = damage;
		this.field_6011.method_12778(CHARGES, MAX_CHARGES);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		// Registered after the parent's entries; the order of registration must match on both
		// sides.
		builder.method_56912(CHARGES, MAX_CHARGES);
	}

	@Override
	protected int maxAge() {
		return LIFETIME;
	}

	@Override
	protected int growTicks() {
		return 10;
	}

	/** Cargas que quedan; 0 mientras se desvanece. */
	public int getCharges() {
		// Reports 0 while fading even if charges were left, so a fading cylinder is never used.
		return this.isFinishing() ? 0 : this.field_6011.method_12789(CHARGES);
	}

	public float getDamage() {
		return this.damage;
	}

	/** Gasta una carga; al agotarse el cilindro se desvanece. */
	public void useCharge() {
		// Clamped at 0 so extra calls never go negative; reaching 0 starts the fade, and calling
		// again at 0 does no harm.
		int left = Math.max(0, this.field_6011.method_12789(CHARGES) - 1);
		this.field_6011.method_12778(CHARGES, left);
		if (left == 0) {
			this.finish();
		}
	}

	/** Posición del cilindro respecto al dueño: a la derecha y un poco por detrás. */
	public static class_243 offset(float ownerYaw) {
		double yaw = Math.toRadians(ownerYaw);
		class_243 forward = new class_243(-Math.sin(yaw), 0, Math.cos(yaw));
		class_243 right = new class_243(-Math.cos(yaw), 0, -Math.sin(yaw));
		// Yaw 0: right is (-1, 0, 0), forward (0, 0, 1), so the offset is (-0.95, 0, -0.15).
		return right.method_1021(0.95).method_1020(forward.method_1021(0.15));
	}
}
