package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.IceCylinderEntity;
import com.beltanor.bending.entity.IceDiscEntity;
import com.beltanor.bending.entity.IcePrisonEntity;
import com.beltanor.bending.entity.IceTrailEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Renderizadores de los ataques de hielo: estela de hielo, pilar de prisión,
 * cilindro monje y disco de Toph.
 *
 * <p>Hielo CRISTALINO: bloque <b>packed ice</b> para los núcleos de los
 * cristales y <b>ice</b> para los halos traslúcidos. El agua del cilindro usa
 * el sprite de {@code WaterRender}.
 */
// Client-only: vanilla's entity-renderer base is a client class.
@Environment(EnvType.CLIENT)
public final class IceRenderers {

	/** Hielo traslúcido-blanco (partes finas y niebla). */
	private static final int ICE = 0xCFEFFF;
	/** Agua. */
	private static final int WATER = 0x3F8FE8;
	/** Núcleo del chorro: blanqueado hacia hielo. */
	private static final int WATER_CORE = 0xBFE6FF;

	private IceRenderers() {}

	static class_1058 ice() {
		return CubeRenderer.sprite(class_2246.field_10295.method_9564());
	}

	static class_1058 packedIce() {
		return CubeRenderer.sprite(class_2246.field_10225.method_9564());
	}

	/**
	 * Cristal de hielo (el motivo de las espinas del pilar y de los pinchos de
	 * suelo): cuerpo OPACO de packed ice + halo traslúcido de ice. Base en el
	 * origen, apunta a +Y; se inclina con tiltX/tiltZ.
	 */
	static void crystal(class_4588 solid, class_4588 glass, class_4587 matrices,
			int light, float radius, float height, float tiltX, float tiltZ) {
		// Pushed here and popped at the end, so the tilts and the 45° turn never leak into the
		// caller's stack.
		matrices.method_22903();
		matrices.method_22907(class_7833.field_40714.rotationDegrees(tiltZ));
		matrices.method_22907(class_7833.field_40718.rotationDegrees(-tiltX));
		matrices.method_22907(class_7833.field_40716.rotationDegrees(45.0F));
		class_4587.class_4665 peek = matrices.method_23760();
		// With height 1, the core spans 0 to 0.75, the tip 0.75 to 1, and the halo −0.02 to 0.8.
		// The halo is radius r against the core's 0.6r, so it wraps the core but not the tip.
		float r = radius;
		// Núcleo opaco.
		CubeRenderer.cube(solid, peek, packedIce(), light,
				-r * 0.6F, 0, -r * 0.6F, r * 0.6F, height * 0.75F, r * 0.6F, 0xFFE6F7FF);
		// Punta: bloque chico centrado más arriba.
		CubeRenderer.cube(solid, peek, packedIce(), light,
				-r * 0.3F, height * 0.75F, -r * 0.3F, r * 0.3F, height, r * 0.3F, 0xFFF2FBFF);
		// Halo de hielo traslúcido un poco más grande: le da la cara cristalina.
		CubeRenderer.cube(glass, peek, ice(), light,
				-r, -0.02F, -r, r, height * 0.8F, r, 0x90CFEFFF);
		matrices.method_22909();
	}

	// ==============================================================
	// 1) Estela de hielo (IceTrailEntity)
	// ==============================================================

	@Environment(EnvType.CLIENT)
	public static class Trail extends class_897<IceTrailEntity> {

		/** Un cristal cada este tanto de estela. */
		private static final float STEP = 0.5F;

		public Trail(class_5617.class_5618 ctx) {
			super(ctx);
		}

		@Override
		public boolean method_3933(IceTrailEntity entity, class_4604 frustum,
				double x, double y, double z) {
			// Always true, whatever the arguments: the crystals reach back to the start point, far
			// from the entity's own position.
			return true;
		}

		@Override
		public void method_3936(IceTrailEntity entity, float yaw, float tickDelta,
				class_4587 matrices, class_4597 vertexConsumers, int light) {
			class_243 from = entity.getStart();
			// A near-zero start is treated as unset, and nothing is drawn.
			if (from.method_1027() < 1.0E-6) {
				return;
			}
			// Se funde: lo viejo encoge hasta desaparecer.
			float melt = entity.getMelt(tickDelta);
			if (melt <= 0.01F) {
				return;
			}

			// Head position is interpolated between the previous and current tick by tickDelta.
			class_243 head = new class_243(
					class_3532.method_16436(tickDelta, entity.field_6014, entity.method_23317()),
					class_3532.method_16436(tickDelta, entity.field_6036, entity.method_23318()),
					class_3532.method_16436(tickDelta, entity.field_5969, entity.method_23321()));
			class_243 span = head.method_1020(from);
			double len = span.method_1033();
			// This early return also skips the base call.
			if (len < 0.2) {
				return;
			}
			class_4588 solid = CubeRenderer.translucent(vertexConsumers);
			class_4588 glass = CubeRenderer.translucent(vertexConsumers);
			// Variación por id: cada estela es distinta, sin flicker.
			class_5819 rng = class_5819.method_43049(entity.method_5628() * 131L);

			// n = floor(len / STEP). A 2.3 trail gives 4 crystals at 0.5, 1.0, 1.5 and 2.0 from
			// the start.
			int n = (int) (len / STEP);
			for (int i = 1; i <= n; i++) {
				double dist = i * STEP;
				// Made relative to the head, because drawing happens from the entity's current
				// position.
				class_243 pos = from.method_1019(span.method_1021(dist / len)).method_1020(head);
				// Cerca del final la estela deja de crecer.
				float remaining = (float) (len - dist);
				// Crystals reach full size once 0.9 or more of trail lies beyond them; at 0.3 the
				// factor is 0.5. Melt then scales all of them.
				float grow = class_3532.method_15363(remaining / 1.2F + 0.25F, 0.0F, 1.0F) * melt;
				// The rng is reseeded from the id every frame, and each crystal takes five draws
				// in this fixed order. Adding or reordering draws reshapes every later crystal.
				float height = (0.35F + rng.method_43057() * 0.55F) * grow;
				float radius = (0.10F + rng.method_43057() * 0.07F) * grow;
				// Zig-zag lateral + inclinación: no son cristales idénticos alineados.
				float side = (rng.method_43057() - 0.5F) * 0.5F;
				float tiltX = (rng.method_43057() - 0.5F) * 50.0F;
				float tiltZ = (rng.method_43057() - 0.5F) * 50.0F;
				// Horizontal perpendicular to the span, (−z, 0, x), normalized and scaled by side
				// (−0.25 to 0.25).
				class_243 lateral = new class_243(-span.field_1350, 0, span.field_1352).method_1029().method_1021(side);

				matrices.method_22903();
				matrices.method_22904(pos.field_1352 + lateral.field_1352, pos.field_1351 - 0.05,
						pos.field_1350 + lateral.field_1350);
				crystal(solid, glass, matrices, light, radius, height, tiltX, tiltZ);
				// Neblina fría: cubo ice chico al pie del cristal.
				CubeRenderer.cube(glass, matrices.method_23760(), ice(), light,
						-0.32F * grow, -0.02F, -0.32F * grow,
						0.32F * grow, 0.06F, 0.32F * grow, 0xA0CFEFFF);
				matrices.method_22909();
			}
			super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
		}

		@Override
		public class_2960 method_3931(IceTrailEntity entity) {
			return class_1059.field_5275;
		}
	}

	// ==============================================================
	// 2) Pilar de prisión de hielo (IcePrisonEntity)
	// ==============================================================

	@Environment(EnvType.CLIENT)
	public static class Prison extends class_897<IcePrisonEntity> {

		/** Espinas del manto exterior. */
		private static final int SHARDS = 9;

		public Prison(class_5617.class_5618 ctx) {
			super(ctx);
			this.field_4673 = 0.8F;
		}

		@Override
		public void method_3936(IcePrisonEntity entity, float yaw, float tickDelta,
				class_4587 matrices, class_4597 vertexConsumers, int light) {
			float g = entity.getGrowth(tickDelta);
			if (g > 0.01F) {
				class_1297 target = entity.getTarget();
				// With no target, the wall is sized for a 0.6 × 1.8 body.
				float w = target != null ? target.method_17681() : 0.6F;
				float h = target != null ? target.method_17682() : 1.8F;
				// Grietas: 0→1. Con ellas el hielo se vuelve más blanco y opaco.
				float cr = entity.getCracks();
				class_4588 solid = CubeRenderer.translucent(vertexConsumers);
				class_4588 glass = CubeRenderer.translucent(vertexConsumers);
				// Variación determinística por id: el patrón es estable entre frames.
				class_5819 rng = class_5819.method_43049(entity.method_5628() * 37L);

				// A width of 0.6 gives hh = 0.58, a 0.28 margin beyond the target's half-width.
				float hh = w / 2.0F + 0.28F;             // medio ancho del muro
				// A height of 1.8 gives top = 2.1 at full growth.
				float top = (h + 0.3F) * g;

				// Color que escarcha con las grietas: hielo → blanco + más
				// opacidad (150/255→220/255).
				int wallColor = ColorLerp.lerp(ICE, 0xFFFFFF, cr * 0.7F);
				// Expects cr from 0 to 1: alpha 150 at 0 and 220 at 1, with the color moved 70%
				// toward white. The OR below needs alpha ≤ 255 and the color within 24 bits.
				int wallAlpha = Math.round(150 + 70 * cr);

				matrices.method_22903();
				matrices.method_22907(class_7833.field_40716.rotationDegrees(entity.method_36454()));
				class_4587.class_4665 peek = matrices.method_23760();

				// 1) EL MURO: columna maciza translúcida alrededor del objetivo.
				CubeRenderer.cube(glass, peek, ice(), light,
						-hh, -0.05F, -hh, hh, top, hh, (wallAlpha << 24) | wallColor);
				// Niebla fría interior, un poco más chica que el muro.
				CubeRenderer.cube(glass, peek, ice(), light,
						-hh + 0.12F, 0.1F, -hh + 0.12F, hh - 0.12F, top - 0.15F, hh - 0.12F, 0x50CFEFFF);
				// Coronas que sobresalen: una arriba y dos por los costados.
				CubeRenderer.cube(glass, peek, ice(), light,
						-0.6F * hh, top - 0.05F, -0.5F * hh,
						0.4F * hh, top + 0.18F * g, 0.6F * hh, 0x90CFEFFF);
				CubeRenderer.cube(glass, peek, ice(), light,
						hh - 0.05F, 0, -0.4F * hh, hh + 0.18F, top * 0.55F, 0.3F * hh, 0x90CFEFFF);
				CubeRenderer.cube(glass, peek, ice(), light,
						-hh - 0.16F, 0, -0.1F * hh, -hh + 0.05F, top * 0.4F, 0.55F * hh, 0x90CFEFFF);

				// GRIETAS: se abren en los costados a medida que crecen.
				int cracks = Math.round(cr * 6);
				for (int i = 0; i < cracks; i++) {
					// Crack height runs from 0.2 to top − 0.2.
					float cy = 0.2F + rng.method_43057() * (top - 0.4F);
					float cz = (rng.method_43057() - 0.5F) * hh * 1.4F;
					float cw = 0.25F + rng.method_43057() * 0.35F;
					// frente y lateral
					CubeRenderer.cube(glass, peek, packedIce(), light,
							cz - cw / 2.0F, cy, hh + 0.005F, cz + cw / 2.0F, cy + 0.03F, hh + 0.02F, 0xE0FFFFFF);
					// The first crack sits 0.005–0.02 outside the +z face. This one sits just
					// outside the −x face at the same height, so neither lies flush with the wall.
					CubeRenderer.cube(glass, peek, packedIce(), light,
							-hh - 0.02F, cy, cz - cw / 2.0F, -hh - 0.005F, cy + 0.03F, cz + cw / 2.0F, 0xE0FFFFFF);
				}

				// 2) ESPINAS del manto exterior, inclinadas hacia afuera.
				for (int i = 0; i < SHARDS; i++) {
					// Crack draws come first, so each new crack shifts the random values the
					// shards get, and their layout changes with it. Spacing is 2π/9 ≈ 0.70 with up
					// to 0.4 of jitter.
					float angle = 6.2831855F * i / SHARDS + rng.method_43057() * 0.4F;
					float r = hh + 0.05F + rng.method_43057() * 0.15F;
					matrices.method_22903();
					matrices.method_46416(class_3532.method_15362(angle) * r, -0.05F,
							class_3532.method_15374(angle) * r);
					float tilt = 25.0F + rng.method_43057() * 25.0F;
					crystal(solid, glass, matrices, light,
							(0.09F + rng.method_43057() * 0.06F) * g,
							(0.4F + rng.method_43057() * 0.6F) * g,
							class_3532.method_15362(angle) * tilt, class_3532.method_15374(angle) * tilt);
					matrices.method_22909();
				}
				matrices.method_22909();
			}
			super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
		}

		@Override
		public class_2960 method_3931(IcePrisonEntity entity) {
			return class_1059.field_5275;
		}
	}

	// ==============================================================
	// 3) Cilindro monje (IceCylinderEntity): agua que sube
	// ==============================================================

	@Environment(EnvType.CLIENT)
	public static class Cylinder extends class_897<IceCylinderEntity> {

		private static final int SEGMENTS = 9;

		public Cylinder(class_5617.class_5618 ctx) {
			super(ctx);
			this.field_4673 = 0.4F;
		}

		@Override
		public boolean method_3933(IceCylinderEntity entity, class_4604 frustum,
				double x, double y, double z) {
			return true;
		}

		@Override
		public void method_3936(IceCylinderEntity entity, float yaw, float tickDelta,
				class_4587 matrices, class_4597 vertexConsumers, int light) {
			float g = entity.getGrowth(tickDelta);
			class_1297 owner = entity.getOwner();
			// The final pop in this method has no matching push here. It relies on pushOwner
			// having pushed when it returned true; on false, the method returns before any
			// drawing.
			if (g <= 0.01F || owner == null || !AirRenderers.pushOwner(entity, tickDelta, matrices)) {
				return;
			}
			float ownerYaw = class_3532.method_17821(tickDelta, owner.field_5982, owner.method_36454());
			class_243 off = IceCylinderEntity.offset(ownerYaw);
			// Se desplaza según hacia dónde mira el dueño.
			matrices.method_22904(off.field_1352, 0, off.field_1350);

			class_1058 bodySprite = WaterRender.sprite();
			class_4588 glass = CubeRenderer.translucent(vertexConsumers);
			class_4588 solid = CubeRenderer.translucent(vertexConsumers);
			float t = entity.field_6012 + tickDelta;

			// 1) Columna de agua: base chata y segmentos apilados que giran y
			// respiran, cada uno con un núcleo más claro.
			float height = IceCylinderEntity.HEIGHT * g;
			// g = 1 gives segments of 1.7 / 9 ≈ 0.19.
			float segment = height / SEGMENTS;
			CubeRenderer.cube(glass, matrices.method_23760(), bodySprite, light,
					-0.6F * g, -0.02F, -0.6F * g, 0.6F * g, 0.05F, 0.6F * g, 0x903F8FE8);
			for (int i = 0; i < SEGMENTS; i++) {
				float y = i * segment;
				// Divided by 8 = SEGMENTS − 1, so the last segment reaches frac 1. Change both
				// together.
				float frac = i / 8.0F;
				// Más angosta en el medio, con un pulso lento por segmento.
				float radius = IceCylinderEntity.RADIUS * (1.0F - 0.18F * class_3532.method_15374(frac * 3.1415927F))
						* (1.0F + 0.06F * class_3532.method_15374(t * 0.4F + i));
				matrices.method_22903();
				matrices.method_46416(0.0F, y, 0.0F);
				matrices.method_22907(class_7833.field_40716.rotation(t * 0.25F + i * 0.45F));
				class_4587.class_4665 peek = matrices.method_23760();
				CubeRenderer.cube(glass, peek, bodySprite, light,
						-radius, 0, -radius, radius, segment * 1.05F, radius, 0x903F8FE8);
				matrices.method_22907(class_7833.field_40716.rotationDegrees(45.0F));
				peek = matrices.method_23760();
				CubeRenderer.cube(glass, peek, bodySprite, light,
						-radius, 0, -radius, radius, segment * 1.05F, radius, 0x703F8FE8);
				float core = radius * 0.45F;
				CubeRenderer.cube(glass, peek, bodySprite, light,
						-core, 0, -core, core, segment * 1.05F, core, 0xB0BFE6FF);
				matrices.method_22909();
			}

			// 2) Discos de carga apilados sobre la columna, girando alternados.
			int charges = entity.getCharges();
			for (int i = 0; i < charges; i++) {
				// Discs sit 0.16 apart, starting 0.12 above the column, each bobbing ±0.03.
				float dy = height + 0.12F + i * 0.16F + class_3532.method_15374(t * 0.2F + i) * 0.03F;
				float dr = 0.32F * g;
				matrices.method_22903();
				matrices.method_46416(0.0F, dy, 0.0F);
				// Even discs spin one way and odd discs the other.
				matrices.method_22907(class_7833.field_40716.rotation(t * 0.3F * (i % 2 == 0 ? 1 : -1) + i));
				disc(solid, glass, matrices, light, dr);
				matrices.method_22909();
			}

			matrices.method_22909();
			super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
		}

		@Override
		public class_2960 method_3931(IceCylinderEntity entity) {
			return class_1059.field_5275;
		}
	}

	/** Disco de hielo chato: núcleo de packed ice + cintas de ice. */
	static void disc(class_4588 solid, class_4588 glass, class_4587 matrices,
			int light, float radius) {
		// Total thickness is 0.07. The bands are 0.7 and 0.6 of that, so each set stays inside the
		// core's faces.
		float half = 0.035F;
		class_4587.class_4665 peek = matrices.method_23760();
		// Núcleo opaco de packed ice.
		CubeRenderer.cube(solid, peek, packedIce(), light,
				-radius * 0.55F, -half, -radius * 0.55F, radius * 0.55F, half, radius * 0.55F, 0xFFEAF8FF);
		// Cintas del disco: dos barras cruzadas largas de hielo fino.
		CubeRenderer.cube(glass, peek, ice(), light,
				-radius, -half * 0.7F, -radius * 0.42F, radius, half * 0.7F, radius * 0.42F, 0xB0CFEFFF);
		CubeRenderer.cube(glass, peek, ice(), light,
				-radius * 0.42F, -half * 0.7F, -radius, radius * 0.42F, half * 0.7F, radius, 0xB0CFEFFF);
		// Las mismas cintas, giradas 45°.
		matrices.method_22903();
		matrices.method_22907(class_7833.field_40716.rotationDegrees(45.0F));
		peek = matrices.method_23760();
		CubeRenderer.cube(glass, peek, ice(), light,
				-radius, -half * 0.6F, -radius * 0.42F, radius, half * 0.6F, radius * 0.42F, 0xA0CFEFFF);
		CubeRenderer.cube(glass, peek, ice(), light,
				-radius * 0.42F, -half * 0.6F, -radius, radius * 0.42F, half * 0.6F, radius, 0xA0CFEFFF);
		matrices.method_22909();
	}

	// ==============================================================
	// 4) Disco de Toph de hielo (IceDiscEntity)
	// ==============================================================

	@Environment(EnvType.CLIENT)
	public static class Disc extends class_897<IceDiscEntity> {

		public Disc(class_5617.class_5618 ctx) {
			super(ctx);
			this.field_4673 = 0.2F;
		}

		@Override
		public void method_3936(IceDiscEntity entity, float yaw, float tickDelta,
				class_4587 matrices, class_4597 vertexConsumers, int light) {
			float t = entity.field_6012 + tickDelta;
			// Radius factor holds at 0.4 until t = 0.8, then reaches full size at t = 2.
			float spawn = class_3532.method_15363(t / 2.0F, 0.4F, 1.0F);

			matrices.method_22903();
			matrices.method_22904(0, 0.1, 0);
			// Order matters: yaw first, then pitch, then the spin about the already-turned axis.
			matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));
			matrices.method_22907(class_7833.field_40714.rotationDegrees(entity.method_36455()));
			matrices.method_22907(class_7833.field_40716.rotationDegrees(t * 50.0F));
			disc(CubeRenderer.translucent(vertexConsumers), CubeRenderer.translucent(vertexConsumers),
					matrices, light, 0.36F * spawn);
			matrices.method_22909();
			super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
		}

		@Override
		public class_2960 method_3931(IceDiscEntity entity) {
			return class_1059.field_5275;
		}
	}

	/**
	 * Lerp de color 0xRRGGBB canal por canal (sin alpha).
	 */
	@Environment(EnvType.CLIENT)
	private static final class ColorLerp {
		static int lerp(int from, int to, float t) {
			// Only the three color bytes are read and returned; callers OR alpha in themselves.
			// Lerping ICE toward white at 0.7 moves red from 207 to 241.
			int r = Math.round(class_3532.method_48781(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
			int g = Math.round(class_3532.method_48781(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
			int b = Math.round(class_3532.method_48781(t, from & 0xFF, to & 0xFF));
			return (r << 16) | (g << 8) | b;
		}
	}
}
