/*
 * Registers the mod's particle types in the particle registry under the bending namespace when the
 * class loads; init has an empty body and only triggers that loading. Three types are simple; PUFF
 * carries PuffEffect parameters through its codecs.
 */
package com.beltanor.bending;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_7923;

/** Particle types used by ability effects. */
public final class BendingParticles {

	public static final class_2400 FIRE = register("fire", FabricParticleTypes.simple(true));
	/** Larger flame variant. */
	public static final class_2400 FIRE_BIG = register("fire_big", FabricParticleTypes.simple(true));
	public static final class_2400 EMBER = register("ember", FabricParticleTypes.simple(true));
	/** Puff particle with parameters; see {@link PuffEffect}. */
	public static final class_2396<PuffEffect> PUFF = register(
		"puff", FabricParticleTypes.complex(true, PuffEffect.CODEC, PuffEffect.PACKET_CODEC)
	);

	private BendingParticles() {
	}

	/**
	 * Returns the object it registered, so each field holds the registered type itself.
	 */
	private static <T extends class_2396<?>> T register(String name, T type) {
		return class_2378.method_10230(class_7923.field_41180, Bending.id(name), type);
	}

	public static void init() {
	}
}
