/*
 * Draws the fireball as nested textured cubes on one matrix stack: a small fire core, a larger
 * ember cube, four pulsing flame shells and two translucent outer shells, all turned by angles
 * proportional to the interpolated age t. One outer push raises and scales the whole group. Each
 * layer then pushes its own rotations and pops them before the next layer, so rotations never
 * build up from one layer to the next.
 */
package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.FireballEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Renderizado de la bola de fuego: múltiples cubos solapados (núcleo brillante,
 * magma interior y varios remolinos de llamas en capas) rotando y latiendo con
 * el tiempo, envueltos por una corteza traslúcida que respira. Todo con
 * buffer sólido / translúcido a brillo máximo.
 */
// Client-only: vanilla's entity renderer base is a client class.
@Environment(EnvType.CLIENT)
public class FireballRenderer extends class_897<FireballEntity> {

	/**
	 * Packed light with block and sky parts both at 15 (0xF0 = 15 << 4 in each half), so the cubes
	 * are drawn at full brightness instead of with the light passed in.
	 */
	private static final int FULLBRIGHT = 0x00F000F0;

	public FireballRenderer(class_5617.class_5618 ctx) {
		super(ctx);
		this.field_4673 = 0.0F;
	}

	@Override
	public void method_3936(FireballEntity entity, float yaw, float tickDelta,
			class_4587 matrices, class_4597 vertexConsumers, int light) {
		class_1058 fire = CubeRenderer.sprite(class_2246.field_22122.method_9564());
		class_1058 ember = CubeRenderer.sprite(class_2246.field_10092.method_9564());
		class_1058 flame = CubeRenderer.sprite(class_2246.field_10036.method_9564());
		class_4588 solid = CubeRenderer.buffer(vertexConsumers);

		// Age in ticks plus the partial tick, so spins and pulses advance smoothly between ticks;
		// the core, for example, has turned 40 * 20 = 800 degrees at t = 20.
		float t = entity.field_6012 + tickDelta;
		// Se va encendiendo al nacer.
		float ignite = class_3532.method_15363(t / 3.0F, 0.3F, 1.0F);

		// The 0.2 lift and the ignite scale set after this push apply to every layer.
		matrices.method_22903();
		matrices.method_46416(0.0F, 0.2F, 0.0F);
		// At t = 1.5 the clamp gives 0.5, so the ball is drawn at half size; from t = 3 on it is
		// full size, and it is never smaller than 0.3.
		matrices.method_22905(ignite, ignite, ignite);

		// 1) Núcleo brillante, dando vueltas propias.
		matrices.method_22903();
		matrices.method_22907(class_7833.field_40716.rotationDegrees(t * 40.0F));
		matrices.method_22907(class_7833.field_40714.rotationDegrees(t * 33.0F));
		float core = 0.11F;
		CubeRenderer.cube(solid, matrices.method_23760(), fire, FULLBRIGHT,
				-core, -core, -core, core, core, core, 0xFFFFF4C8);
		matrices.method_22909();

		// 2) Brasas: corazón intenso.
		matrices.method_22903();
		matrices.method_22907(class_7833.field_40716.rotationDegrees(-t * 22.0F));
		matrices.method_22907(class_7833.field_40718.rotationDegrees(t * 17.0F));
		float emberSize = 0.20F;
		CubeRenderer.cube(solid, matrices.method_23760(), ember, FULLBRIGHT,
				-emberSize, -emberSize, -emberSize, emberSize, emberSize, emberSize);
		matrices.method_22909();

		// 3) Remolinos de llamas a distintas velocidades y ritmos.
		for (int i = 0; i < 4; i++) {
			matrices.method_22903();
			// Pulse factor from 0.85 to 1.15; the i * 1.7 phase keeps the four shells from
			// swelling in step.
			float s = 1.0F + 0.15F * class_3532.method_15374(t * 0.9F + i * 1.7F);
			matrices.method_22907(class_7833.field_40716.rotationDegrees(t * (34.0F + i * 11.0F) + i * 45.0F));
			matrices.method_22907(class_7833.field_40714.rotationDegrees(t * (19.0F - i * 7.0F) + i * 30.0F));
			matrices.method_22905(s, s, s);
			// Half-sizes are 0.27, 0.32, 0.37 and 0.42, so even the smallest shell at its lowest
			// pulse (0.27 * 0.85 ≈ 0.23) still encloses the 0.20 ember cube.
			float flameSize = 0.27F + i * 0.05F;
			CubeRenderer.cube(solid, matrices.method_23760(), flame, FULLBRIGHT,
					-flameSize, -flameSize, -flameSize, flameSize, flameSize, flameSize);
			matrices.method_22909();
		}

		// 4) Corteza: caras translúcidas que respiran.
		class_4588 rim = CubeRenderer.translucent(vertexConsumers);
		for (int i = 0; i < 2; i++) {
			matrices.method_22903();
			// Slower, wider breathing (0.82 to 1.18) for the outer shells of half-size 0.5 and
			// 0.64.
			float s = 1.0F + 0.18F * class_3532.method_15374(t * 0.6F + i * 3.1F);
			matrices.method_22907(class_7833.field_40716.rotationDegrees(t * (12.0F + i * 9.0F)));
			matrices.method_22907(class_7833.field_40718.rotationDegrees(t * (8.0F - i * 5.0F) + 45.0F));
			matrices.method_22905(s, s, s);
			float smoke = 0.5F + i * 0.14F;
			int col = i == 0 ? 0x70FF8A1E : 0x38FF4A0A;
			CubeRenderer.cube(rim, matrices.method_23760(), fire, FULLBRIGHT,
					-smoke, -smoke, -smoke, smoke, smoke, smoke, col);
			matrices.method_22909();
		}

		matrices.method_22909();
		// Runs after the outer pop, so the base renderer gets the entity transform without the
		// lift and scale.
		super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	@Override
	public class_2960 method_3931(FireballEntity entity) {
		return class_1059.field_5275;
	}
}
