package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.EarthSpikeEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/** Draws a lone flying earth spike: a rolling shard with small fragments on its sides. */
@Environment(EnvType.CLIENT)
public class EarthSpikeRenderer extends class_897<EarthSpikeEntity> {
	/** Tail (-Z) to forward tip (+Z), with small fragments breaking off the sides. */
	private static final float[][] CUBES = {
			{-0.26f, -0.26f, -0.60f, 0.26f, 0.26f, -0.15f},   // tail block
			{-0.20f, -0.20f, -0.15f, 0.20f, 0.20f, 0.25f},    // body
			{-0.14f, -0.15f, 0.25f, 0.14f, 0.13f, 0.55f},     // taper
			{-0.08f, -0.09f, 0.55f, 0.08f, 0.07f, 0.80f},     // point
			{-0.035f, -0.04f, 0.80f, 0.035f, 0.03f, 0.97f},   // tip
			{-0.34f, -0.10f, -0.52f, -0.20f, 0.14f, -0.24f},  // side chunk
			{0.14f, 0.16f, -0.40f, 0.31f, 0.32f, -0.06f},     // top chunk
			{-0.10f, -0.32f, -0.30f, 0.12f, -0.18f, 0.05f},   // bottom chunk
	};

	public EarthSpikeRenderer(class_5617.class_5618 context) {
		super(context);
		this.field_4673 = 0.25f;
	}

	@Override
	public void method_3936(EarthSpikeEntity entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light) {
		// Below a scale of 0.01 nothing is drawn, including the push/pop pair.
		float scale = entity.getRenderScale(tickDelta);
		if (scale > 0.01f) {
			class_1058 sprite = CubeRenderer.sprite(entity.getBlockState());
			class_4588 buffer = CubeRenderer.buffer(vertexConsumers);
			// Interpolated yaw and pitch.
			float renderYaw = class_3532.method_17821(tickDelta, entity.field_5982, entity.method_36454());
			// Yaw uses the angle lerp so the wrap at ±180 doesn't spin the spike the long way
			// round. Pitch uses a plain lerp.
			float renderPitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455());

			matrices.method_22903();
			// Lift the body slightly above the entity origin.
			matrices.method_46416(0.0f, 0.25f, 0.0f);
			matrices.method_22907(class_7833.field_40716.rotationDegrees(-renderYaw));
			matrices.method_22907(class_7833.field_40714.rotationDegrees(renderPitch));
			// Roll is applied last, so the spike spins around its own forward (+Z) axis.
			matrices.method_22907(class_7833.field_40718.rotationDegrees(entity.getRoll(tickDelta)));
			// Scaling happens after the rotations, so the shard grows in place around the lifted
			// pivot.
			matrices.method_22905(scale, scale, scale);
			var entry = matrices.method_23760();

			for (float[] cube : CUBES) {
				CubeRenderer.cube(buffer, entry, sprite, light, cube);
			}
			matrices.method_22909();
		}
		super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	@Override
	public class_2960 method_3931(EarthSpikeEntity entity) {
		return class_1059.field_5275;
	}
}
