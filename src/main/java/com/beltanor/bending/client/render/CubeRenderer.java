package com.beltanor.bending.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix4f;

/**
 * Static helpers for drawing block-textured cubes from code. Draws on the
 * {@link class_1059#field_5275 block atlas}; each face's texture is cropped to the face's size
 * (up to one full sprite), so cubes smaller than a block show only part of the texture.
 *
 * <p>A cube is given as six floats {@code [x1, y1, z1, x2, y2, z2]} in the entity's local space.
 */
@Environment(EnvType.CLIENT)
public final class CubeRenderer {
	private CubeRenderer() {}

	/** Buffer for cutout block geometry. */
	public static class_4588 buffer(class_4597 provider) {
		return provider.getBuffer(class_1921.method_23578(class_1059.field_5275));
	}

	/** Buffer for translucent block geometry. */
	public static class_4588 translucent(class_4597 provider) {
		return provider.getBuffer(class_1921.method_23580(class_1059.field_5275));
	}

	/** The atlas sprite that represents {@code state}. */
	public static class_1058 sprite(class_2680 state) {
		return class_310.method_1551().method_1541().method_3351().method_3339(state);
	}

	/**
	 * Draws with an opaque white tint, so only the per-face shade darkens the vertex colors.
	 */
	public static void cube(class_4588 vc, class_4587.class_4665 entry, class_1058 sprite, int light,
			float x1, float y1, float z1, float x2, float y2, float z2) {
		cube(vc, entry, sprite, light, x1, y1, z1, x2, y2, z2, 0xFFFFFFFF);
	}

	/** Draws a cube with its vertex colors multiplied by the given tint color (ARGB). */
	public static void cube(class_4588 vc, class_4587.class_4665 entry, class_1058 sprite, int light,
			float x1, float y1, float z1, float x2, float y2, float z2, int argb) {
		// Face sizes crop the texture; a face 0.5 wide uses half the sprite in that direction, and
		// anything 1 or larger uses the whole sprite.
		float sx = x2 - x1;
		float sy = y2 - y1;
		float sz = z2 - z1;
		// The tint is kept in a static field that face and vertex read, so the caller's value is saved
		// here and put back afterwards. This is not thread-safe and relies on cube being called
		// from one thread at a time.
		int prev = tint;
		tint = argb;
		// -Y, +Y, -Z, +Z, -X, +X (CCW from outside) with per-face directional shading.
		face(vc, entry, sprite, light, 0f, -1f, 0f, 140, sx, sz, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2);
		// The shade values are 0-255 multipliers. For example, 140 on the bottom face turns a
		// white tint into about 55% brightness.
		face(vc, entry, sprite, light, 0f, 1f, 0f, 255, sx, sz, x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1);
		face(vc, entry, sprite, light, 0f, 0f, -1f, 200, sx, sy, x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1);
		face(vc, entry, sprite, light, 0f, 0f, 1f, 220, sx, sy, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2);
		face(vc, entry, sprite, light, -1f, 0f, 0f, 180, sz, sy, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1);
		face(vc, entry, sprite, light, 1f, 0f, 0f, 180, sz, sy, x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2);
		tint = prev;
	}

	/** Tint for the face currently being emitted (set by {@link #cube} before its faces). */
	private static int tint = 0xFFFFFFFF;

	/** Draws a cube from an array laid out as {@code [x1, y1, z1, x2, y2, z2]}. */
	public static void cube(class_4588 vc, class_4587.class_4665 entry, class_1058 sprite, int light, float[] c) {
		// The array must hold at least six values; any extra entries are ignored.
		cube(vc, entry, sprite, light, c[0], c[1], c[2], c[3], c[4], c[5]);
	}

	private static void face(class_4588 vc, class_4587.class_4665 entry, class_1058 sprite, int light,
			float nx, float ny, float nz, int shade, float fu, float fv,
			float ax, float ay, float az, float bx, float by, float bz,
			float cx, float cy, float cz, float dx, float dy, float dz) {
		float u0 = sprite.method_4594();
		float v0 = sprite.method_4593();
		// The crop is clamped at 1 so faces larger than a block stretch one sprite over the face
		// instead of running into neighbouring atlas entries.
		float u1 = u0 + (sprite.method_4577() - u0) * Math.min(1f, fu);
		float v1 = v0 + (sprite.method_4575() - v0) * Math.min(1f, fv);
		var mat = entry.method_23761();
		// Vertex A gets (u0, v1) and C gets (u1, v0), so each face's corners must be passed in the
		// same winding order that cube uses.
		vertex(vc, mat, entry, ax, ay, az, u0, v1, shade, light, nx, ny, nz);
		vertex(vc, mat, entry, bx, by, bz, u1, v1, shade, light, nx, ny, nz);
		vertex(vc, mat, entry, cx, cy, cz, u1, v0, shade, light, nx, ny, nz);
		vertex(vc, mat, entry, dx, dy, dz, u0, v0, shade, light, nx, ny, nz);
	}

	private static void vertex(class_4588 vc, Matrix4f mat, class_4587.class_4665 entry,
			float x, float y, float z, float u, float v, int shade, int light, float nx, float ny, float nz) {
		// The alpha comes straight from the tint, while each color channel is scaled by shade/255.
		// For example, 0xCF at shade 200 gives 207*200/255 = 162.
		int a = (tint >>> 24) & 0xFF;
		int r = ((tint >> 16) & 0xFF) * shade / 255;
		int g = ((tint >> 8) & 0xFF) * shade / 255;
		int b = (tint & 0xFF) * shade / 255;
		vc.method_22918(mat, x, y, z)
				.method_1336(r, g, b, a)
				.method_22913(u, v)
				.method_22922(class_4608.field_21444)
				.method_60803(light)
				.method_60831(entry, nx, ny, nz);
	}
}
