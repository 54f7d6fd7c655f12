package com.beltanor.bending.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/**
 * Campo eléctrico que acompaña a su dueño. Su cuerpo es el {@link FollowerEntity}
 * genérico; solo cambia su vida útil y su crecimiento.
 */
public class ElectricFieldEntity extends FollowerEntity {
	/** Duración del campo en ticks. */
	public static final int DURATION = 60;

	/** Radio del campo. */
	public static final float RADIUS = 3;

	public ElectricFieldEntity(class_1299<? extends ElectricFieldEntity> type, class_1937 world) {
		super(type, world);
	}

	@Override
	protected int maxAge() {
		// The extra 20 ticks past DURATION act as a margin before FollowerEntity removes it by
		// age.
		return DURATION + 20;
	}

	@Override
	protected int growTicks() {
		// Reaches full size in 4 ticks instead of the default 6.
		return 4;
	}
}
