/*
 * Renders the prison entity while its growth exceeds 0.01: seven pillars lean in from a ring
 * around the target toward a point above its head, and ten rubble shards sit just outside that
 * ring. One random source, seeded from the entity's id, feeds every jittered value, so each prison
 * keeps the same shape from frame to frame; adding, removing or reordering draws changes every
 * later shape. Without a target, sizes fall back to 0.6 wide and 1.8 tall. Each pillar is drawn in
 * its own matrix frame, and the rubble is drawn in a separate frame scaled vertically by growth.
 */
package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.EarthPrisonEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Vector3f;

/** Draws the earth prison: a cage of block pillars leaning in over the target, with rubble around it. */
@Environment(EnvType.CLIENT)
public class EarthPrisonRenderer extends class_897<EarthPrisonEntity> {
	private static final int PILLARS = 7;
	private static final int RUBBLE = 10;

	public EarthPrisonRenderer(class_5617.class_5618 context) {
		super(context);
		this.field_4673 = 0.8f;
	}

	@Override
	public void method_3936(EarthPrisonEntity entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light) {
		float growth = entity.getGrowth(tickDelta);
		if (growth > 0.01f) {
			class_1297 target = entity.getTarget();
			float width = target != null ? target.method_17681() : 0.6f;
			float height = target != null ? target.method_17682() : 1.8f;
			class_1058 sprite = CubeRenderer.sprite(entity.getBlockState());
			var buffer = CubeRenderer.buffer(vertexConsumers);
			// The seed depends only on the id, so the draw sequence repeats every frame and the
			// cage does not jitter.
			class_5819 random = class_5819.method_43049(entity.method_5628() * 31L);
			// The pillars stand just outside the target's half-width. For example, a 0.6-wide
			// target gives 0.3 + 0.55 = 0.85.
			float radius = width / 2.0f + 0.55f;
			float headY = height * 0.88f;
			// Pillars are spread around the circle starting from the entity's yaw.
			float baseAngle = entity.method_36454() * 0.017453292f;

			for (int i = 0; i < PILLARS; i++) {
				// The step is 2π/7 per pillar, plus up to ±0.15 radians of jitter.
				float angle = baseAngle + 6.2831855f * i / PILLARS + (random.method_43057() - 0.5f) * 0.3f;
				float r = radius + random.method_43057() * 0.15f;
				Vector3f base = new Vector3f(class_3532.method_15362(angle) * r, -0.15f, class_3532.method_15374(angle) * r);
				float tipRadius = 0.18f + random.method_43057() * 0.1f;
				// The tip sits near the axis, 0.18 to 0.28 from the center, and above head level.
				// For a height of 1.8, headY is 1.584, so the tip's y is between 1.684 and 1.934.
				Vector3f tip = new Vector3f(class_3532.method_15362(angle) * tipRadius,
						headY + 0.10f + random.method_43057() * 0.25f, class_3532.method_15374(angle) * tipRadius);
				float thickness = 0.85f + random.method_43057() * 0.3f;
				drawPillar(buffer, matrices, sprite, light, base, tip, growth, thickness);
			}

			// Small rubble shards pop up around the rim so it reads as growing out of the ground.
			matrices.method_22903();
			// Only the height is scaled, so the rubble rises out of the ground as the prison
			// grows.
			matrices.method_22905(1.0f, growth, 1.0f);
			var entry = matrices.method_23760();
			for (int i = 0; i < RUBBLE; i++) {
				float angle = 6.2831855f * i / RUBBLE + random.method_43057() * 0.4f;
				float r = radius + 0.1f + random.method_43057() * 0.25f;
				float cx = class_3532.method_15362(angle) * r;
				float cz = class_3532.method_15374(angle) * r;
				float size = 0.16f + random.method_43057() * 0.14f;
				float h = 0.15f + random.method_43057() * 0.3f;
				CubeRenderer.cube(buffer, entry, sprite, light, cx - size, -0.10f, cz - size, cx + size, h, cz + size);
			}
			matrices.method_22909();
		}
		super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	/** A tapering column of cubes leaning from {@code base} to {@code tip}; {@code thickness} scales its width. */
	private static void drawPillar(class_4588 buffer, class_4587 matrices, class_1058 sprite, int light,
			Vector3f base, Vector3f tip, float growth, float thickness) {
		Vector3f direction = new Vector3f(tip).sub(base);
		// The length is measured before normalizing and is scaled by growth, so the pillar extends
		// from its base toward the tip.
		float length = direction.length() * growth;
		direction.normalize();
		// The -90 degrees turns the atan2 heading so that the local +Z axis points along the
		// horizontal direction.
		float pillarYaw = (float) (class_3532.method_15349(direction.z, direction.x) * 57.2957763671875) - 90.0f;
		// The clamp keeps asin defined when rounding pushes y slightly past ±1.
		float pillarPitch = (float) -(Math.asin(class_3532.method_15363(direction.y, -1.0f, 1.0f)) * 57.2957763671875);

		matrices.method_22903();
		matrices.method_46416(base.x, base.y, base.z);
		matrices.method_22907(class_7833.field_40716.rotationDegrees(-pillarYaw));
		matrices.method_22907(class_7833.field_40714.rotationDegrees(pillarPitch));
		var entry = matrices.method_23760();

		// Local +Z runs along the pillar axis; each segment tapers toward the tip.
		float w = thickness;
		CubeRenderer.cube(buffer, entry, sprite, light, -0.22f * w, -0.22f * w, 0.0f, 0.22f * w, 0.22f * w, length * 0.42f);
		CubeRenderer.cube(buffer, entry, sprite, light, -0.16f * w, -0.15f * w, length * 0.42f, 0.15f * w, 0.16f * w, length * 0.72f);
		CubeRenderer.cube(buffer, entry, sprite, light, -0.10f * w, -0.09f * w, length * 0.72f, 0.09f * w, 0.10f * w, length * 0.92f);
		// The final tip is a fixed width that ignores thickness.
		CubeRenderer.cube(buffer, entry, sprite, light, -0.045f, -0.045f, length * 0.92f, 0.045f, 0.045f, length);
		// A small knob sticking out of the side.
		CubeRenderer.cube(buffer, entry, sprite, light, 0.15f * w, -0.08f, length * 0.15f, 0.30f * w, 0.12f, length * 0.35f);
		// Popping the matrix means the next pillar starts again from the entity's origin.
		matrices.method_22909();
	}

	@Override
	public class_2960 method_3931(EarthPrisonEntity entity) {
		return class_1059.field_5275;
	}
}
