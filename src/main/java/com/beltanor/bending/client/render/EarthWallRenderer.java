package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.EarthWallEntity;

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
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Draws the earth wall as a grid of block cubes, one column per block of width, with each
 * column cut to a slightly random height so the top edge is jagged.
 */
@Environment(EnvType.CLIENT)
public class EarthWallRenderer extends class_897<EarthWallEntity> {
	public EarthWallRenderer(class_5617.class_5618 context) {
		super(context);
		this.field_4673 = 1.5f;
	}

	@Override
	public void method_3936(EarthWallEntity entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light) {
		class_1058 sprite = CubeRenderer.sprite(entity.getBlockState());
		class_4588 buffer = CubeRenderer.buffer(vertexConsumers);
		int width = entity.getWallWidth();
		int height = entity.getWallHeight();
		// The columns are centred on the origin. For example, a width of 3 gives columns starting
		// at -1.5, -0.5 and 0.5.
		float half = width / 2f;
		// Varying heights, deterministic per wall so frames don't jitter.
		class_5819 random = class_5819.method_43049(entity.method_5628() * 17L);
		// Small sideways shake over time.
		float shake = class_3532.method_15374((entity.field_6012 + tickDelta) * 2.5f) * 0.03f;

		matrices.method_22903();
		// Face the entity's yaw and tilt the wall slightly.
		matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));
		matrices.method_22907(class_7833.field_40714.rotationDegrees(8.0f));
		matrices.method_46416(shake, 0, 0);
		var entry = matrices.method_23760();

		for (int col = 0; col < width; col++) {
			float x1 = -half + col;
			// Each column's top is lowered by up to 0.35, always drawn in column order from the
			// seeded random.
			float top = height - random.method_43057() * 0.35f;
			for (int row = 0; row < height; row++) {
				float y1 = row;
				// A row above top would get y2 below y1, but top is at least height - 0.35, so
				// only the last row is ever trimmed.
				float y2 = Math.min(row + 1.0f, top);
				// Each cube is one block thick, from -0.5 to 0.5 in local Z around the wall plane.
				CubeRenderer.cube(buffer, entry, sprite, light, x1, y1, -0.5f, x1 + 1.0f, y2, 0.5f);
			}
		}
		matrices.method_22909();
		super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	@Override
	public class_2960 method_3931(EarthWallEntity entity) {
		return class_1059.field_5275;
	}
}
