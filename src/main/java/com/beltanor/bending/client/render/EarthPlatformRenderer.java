package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.EarthPlatformEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/** Draws the floating rock slab and its trail of smaller flying chunks. */
@Environment(EnvType.CLIENT)
public class EarthPlatformRenderer extends class_897<EarthPlatformEntity> {
	/** Main slab body in local space — a few overlapping cubes, longer than wide. */
	private static final float[][] CUBES = {
			{-0.62f, -0.30f, -0.85f, 0.62f, -0.02f, 0.85f},   // main slab
			{-0.48f, -0.26f, 0.85f, 0.48f, -0.04f, 1.15f},    // nose
			{-0.30f, -0.18f, 1.15f, 0.30f, -0.06f, 1.35f},    // nose tip
			{-0.52f, -0.28f, -1.12f, 0.52f, -0.06f, -0.85f},  // tail chunk
			{-0.78f, -0.26f, -0.45f, -0.62f, -0.08f, 0.40f},  // left wing
			{0.62f, -0.27f, -0.15f, 0.80f, -0.10f, 0.55f},    // right wing
			{-0.48f, -0.52f, -0.70f, 0.48f, -0.30f, 0.70f},   // underside
			{-0.30f, -0.72f, -0.45f, 0.32f, -0.52f, 0.40f},   // keel
	};
	/** Trailing chunks behind the tail, in local -Z = behind. */
	private static final float[][] TRAIL = {
			{-0.20f, 0.0f, -1.55f, 0.18f, 0.32f, -1.25f},
			{0.10f, 0.0f, -2.10f, 0.40f, 0.26f, -1.80f},
			{-0.42f, 0.0f, -2.40f, -0.14f, 0.22f, -2.15f},
			{-0.05f, 0.0f, -2.90f, 0.20f, 0.18f, -2.70f},
	};

	public EarthPlatformRenderer(class_5617.class_5618 context) {
		super(context);
		this.field_4673 = 0.6f;
	}

	@Override
	public void method_3936(EarthPlatformEntity entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light) {
		// A scale of 0.01 or less draws nothing, which also skips the push/pop pair.
		float scale = entity.getRenderScale(tickDelta);
		if (scale > 0.01f) {
			class_1297 owner = entity.getOwner();
			// With an owner, the slab follows the owner's interpolated position and yaw.
			float renderYaw = owner != null
					? class_3532.method_17821(tickDelta, owner.field_5982, owner.method_36454())
					: entity.method_36454();
			if (owner != null) {
				// The offset moves the drawing from the entity's interpolated position to the
				// owner's, so the slab stays under the owner even when the entity lags a tick
				// behind.
				double ownerX = class_3532.method_16436(tickDelta, owner.field_6014, owner.method_23317());
				double ownerY = class_3532.method_16436(tickDelta, owner.field_6036, owner.method_23318());
				double ownerZ = class_3532.method_16436(tickDelta, owner.field_5969, owner.method_23321());
				double entityX = class_3532.method_16436(tickDelta, entity.field_6014, entity.method_23317());
				double entityY = class_3532.method_16436(tickDelta, entity.field_6036, entity.method_23318());
				double entityZ = class_3532.method_16436(tickDelta, entity.field_5969, entity.method_23321());
				matrices.method_22903();
				matrices.method_22904(ownerX - entityX, ownerY - entityY, ownerZ - entityZ);
			} else {
				matrices.method_22903();
			}
			class_1058 sprite = CubeRenderer.sprite(entity.getBlockState());
			// Ice slabs render through the translucent layer.
			boolean ice = entity.getBlockState().method_27852(class_2246.field_10225);
			class_4588 buffer = ice ? CubeRenderer.translucent(vertexConsumers) : CubeRenderer.buffer(vertexConsumers);
			// The bank angle is a roll of ±2 degrees that oscillates with the entity's age.
			float bank = class_3532.method_15374((entity.field_6012 + tickDelta) * 0.6f) * 2.0f;

			// The order of rotations is yaw, then pitch, then roll, then scale. Swapping them
			// changes both the pivot and the way the bank tilts.
			matrices.method_22907(class_7833.field_40716.rotationDegrees(-renderYaw));
			matrices.method_22907(class_7833.field_40714.rotationDegrees(-6.0f));  // nose slightly up
			matrices.method_22907(class_7833.field_40718.rotationDegrees(bank));
			matrices.method_22905(scale, scale, scale);
			var entry = matrices.method_23760();

			for (float[] cube : CUBES) {
				CubeRenderer.cube(buffer, entry, sprite, light, cube);
			}
			// The ice shell reuses the same buffer, so it is only see-through because the ice path
			// already picked the translucent layer.
			if (ice) {
				// Thin translucent shell around the slab, drawn over the solid cubes.
				class_1058 iceSprite = IceRenderers.ice();
				for (float[] cube : CUBES) {
					// The shell grows by 0.04 on every side except the bottom, which grows by
					// 0.02, so it covers each solid cube without z-fighting.
					CubeRenderer.cube(buffer, entry, iceSprite, light,
							cube[0] - 0.04f, cube[1] - 0.02f, cube[2] - 0.04f,
							cube[3] + 0.04f, cube[4] + 0.04f, cube[5] + 0.04f, 0x80CFEFFF);
				}
			}
			// Chunks drift below the slab, trailing behind and bobbing independently.
			float time = entity.field_6012 + tickDelta;
			for (int i = 0; i < TRAIL.length; i++) {
				float[] c = TRAIL[i];
				// Each chunk's hop stays between -0.55 and -0.30, which keeps it below the slab.
				// The index-based phase offset stops the chunks from bobbing in sync.
				float hop = Math.abs(class_3532.method_15374(time * 0.5f + i * 1.3f)) * 0.25f - 0.55f;
				// With four entries, the shrink goes 1.0, 0.85, 0.70, 0.55. More entries would
				// reach zero or negative by the seventh chunk.
				float shrink = 1.0f - i * 0.15f;
				// Only x and the top y are scaled. Because the bottom y in TRAIL is 0, each chunk
				// shrinks upward from its base.
				CubeRenderer.cube(buffer, entry, sprite, light,
						c[0] * shrink, c[1] + hop, c[2],
						c[3] * shrink, c[4] * shrink + hop, c[5]);
			}
			matrices.method_22909();
		}
		// The super call runs outside the scale check so the base renderer still draws things like
		// the shadow and name while the slab is hidden.
		super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	@Override
	public class_2960 method_3931(EarthPlatformEntity entity) {
		return class_1059.field_5275;
	}
}
