/*
 * Moves a wall of one block type in a straight line along its yaw. The same tick runs on both
 * sides: each side adds the velocity set in setup to the position. The client only draws dust
 * behind the wall, while the server checks range and terrain, pushes and damages entities in the
 * wall's footprint, and finally bursts the wall. Block, width and height sit in tracked data so
 * the client can draw the wall; owner id, damage and the hit set are plain fields. Only setup
 * gives the wall its yaw and velocity, so without it the wall stays where it spawned until it ages
 * out or meets terrain.
 */
package com.beltanor.bending.entity;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.PuffEffect;
import com.beltanor.bending.ability.FireFx;
import com.beltanor.bending.ability.Fx;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Muro de tierra: se desliza hacia donde miraba el jugador cuando se conjuró y
 * arrolla a toda entidad en su camino, expulsándola hacia delante. Se destruye
 * al chocar con terreno o al agotar su alcance, salpicando fragmentos de su
 * bloque en todas direcciones.
 */
public class EarthWallEntity extends class_1297 {
	/**
	 * Synced values that getBlockState, getWallWidth and getWallHeight read; method_5693 gives
	 * their defaults of dirt, 5 and 3.
	 */
	private static final class_2940<class_2680> BLOCK = class_2945.method_12791(EarthWallEntity.class, class_2943.field_13312);
	private static final class_2940<Integer> WIDTH = class_2945.method_12791(EarthWallEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> HEIGHT = class_2945.method_12791(EarthWallEntity.class, class_2943.field_13327);

	/**
	 * Blocks moved per tick; with MAX_TICKS the wall covers roughly 15 blocks (about 19 moves of
	 * 0.8) before it bursts.
	 */
	private static final double SPEED = 0.8;
	private static final int MAX_TICKS = 18;

	private int ownerId = -1;
	private float damage = 7;
	/**
	 * UUIDs already damaged. An entity that stays in front of the wall over several ticks is
	 * pushed every tick but damaged and rewarded only once.
	 */
	private final Set<UUID> hit = new HashSet<>();

	public EarthWallEntity(class_1299<? extends EarthWallEntity> type, class_1937 world) {
		super(type, world);
		// Block collision is turned off; hitsTerrain does the wall's own terrain test instead.
		field_5960 = true;
	}

	/**
	 * Velocity uses the same formula as forward(), scaled by SPEED: yaw 0 gives (0, 0, 0.8) and
	 * yaw 90 gives about (-0.8, 0, 0).
	 */
	public void setup(class_3222 owner, class_2680 block, class_243 base, float yaw, int width, int height, float damage) {
		this.ownerId = owner.method_5628();
		this.damage = damage;
		this.field_6011.method_12778(BLOCK, block);
		this.field_6011.method_12778(WIDTH, width);
		this.field_6011.method_12778(HEIGHT, height);
		this.method_33574(base);
		this.method_36456(yaw);
		double rad = Math.toRadians(yaw);
		this.method_18800(-Math.sin(rad) * SPEED, 0, Math.cos(rad) * SPEED);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(BLOCK, class_2246.field_10566.method_9564());
		builder.method_56912(WIDTH, 5);
		builder.method_56912(HEIGHT, 3);
	}

	public class_2680 getBlockState() {
		return this.field_6011.method_12789(BLOCK);
	}

	public int getWallWidth() {
		return this.field_6011.method_12789(WIDTH);
	}

	public int getWallHeight() {
		return this.field_6011.method_12789(HEIGHT);
	}

	/**
	 * Unit heading on the ground plane from the current yaw: yaw 0 gives (0, 0, 1) and yaw 90
	 * gives (-1, 0, 0).
	 */
	private class_243 forward() {
		double rad = Math.toRadians(this.method_36454());
		return new class_243(-Math.sin(rad), 0, Math.cos(rad));
	}

	/**
	 * Horizontal unit vector whose dot product with forward() is always zero (yaw 0 gives (-1, 0,
	 * 0)), so the along and side values in sweep are independent coordinates.
	 */
	private class_243 right() {
		double rad = Math.toRadians(this.method_36454());
		return new class_243(-Math.cos(rad), 0, -Math.sin(rad));
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// This runs on both sides, so the client moves the wall itself; the empty method_5759
		// keeps server updates from overriding this.
		this.method_33574(this.method_19538().method_1019(this.method_18798()));
		if (this.method_37908().field_9236) {
			// Every second tick the client scatters block particles 0.6 behind the wall and puffs
			// 0.8 behind it, each at a random sideways offset in [-width/2, width/2), for example
			// ±2.5 for width 5.
			if (this.field_6012 % 2 == 0) {
				class_243 f = forward();
				class_243 r = right();
				class_2388 effect = new class_2388(class_2398.field_11217, this.getBlockState());
				int dust = Fx.dustColor(this.getBlockState(), this.method_37908(), this.method_24515());
				for (int i = 0; i < 6; i++) {
					double side = (this.field_5974.method_43058() - 0.5) * this.getWallWidth();
					this.method_37908().method_8406(effect,
							this.method_23317() - f.field_1352 * 0.6 + r.field_1352 * side, this.method_23318() + 0.1, this.method_23321() - f.field_1350 * 0.6 + r.field_1350 * side,
							0, 0.15, 0);
				}
				for (int i = 0; i < 3; i++) {
					double side = (this.field_5974.method_43058() - 0.5) * this.getWallWidth();
					this.method_37908().method_8406(new PuffEffect(dust, 0.6f, false),
							this.method_23317() - f.field_1352 * 0.8 + r.field_1352 * side, this.method_23318() + 0.2, this.method_23321() - f.field_1350 * 0.8 + r.field_1350 * side,
							-f.field_1352 * 0.05 + r.field_1352 * side * 0.03, 0.03, -f.field_1350 * 0.05 + r.field_1350 * side * 0.03);
				}
			}
			// The client never reaches the range, terrain or hit logic below.
			return;
		}

		// This is checked before sweep, so on the tick the wall bursts it pushes no one.
		if (this.field_6012 > MAX_TICKS || this.hitsTerrain()) {
			this.shatter();
			return;
		}
		this.sweep();
		if (this.field_6012 % 3 == 0) {
			this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), this.getBlockState().method_26231().method_10595(), class_3419.field_15248, 1f, 0.5f);
		}
	}

	/** True cuando hay terreno frente al muro: se pulveriza en vez de atravesarlo. */
	private boolean hitsTerrain() {
		// The probe point is 0.9 ahead and 1.2 up. With the base at a block's floor this tests the
		// block one level up, so a one-high step at ground level does not stop the wall.
		class_243 ahead = this.method_19538().method_1019(forward().method_1021(0.9)).method_1031(0, 1.2, 0);
		class_2338 pos = class_2338.method_49638(ahead);
		return this.method_37908().method_8320(pos).method_26212(this.method_37908(), pos);
	}

	/** Arrolla y expulsa a las entidades que toca el muro. */
	private void sweep() {
		class_243 f = forward();
		class_243 r = right();
		// Entity centres may lie up to width/2 + 0.3 to either side, which is 2.8 for width 5.
		double halfWidth = this.getWallWidth() / 2.0 + 0.3;
		double height = this.getWallHeight();
		// Coarse box padded 1 beyond halfWidth horizontally. Expanding by height and then shifting
		// up by height/2 makes it span from -height/2 to 1.5 × height; the exact footprint test
		// follows.
		class_238 search = new class_238(this.method_19538(), this.method_19538())
				.method_1009(halfWidth + 1, height, halfWidth + 1).method_989(0, height / 2.0, 0);
		for (class_1309 entity : this.method_37908().method_8390(class_1309.class, search, this::canHit)) {
			class_243 rel = entity.method_19538().method_1020(this.method_19538());
			double along = rel.method_1026(f);
			double side = rel.method_1026(r);
			// Keeps only entities within 1.1 of the wall along its heading, inside the half-width
			// sideways, and with their position from 1 below to height above the base. For width 5
			// and height 3 that means side ≤ 2.8 and relative y in [-1, 3].
			if (Math.abs(along) > 1.1 || Math.abs(side) > halfWidth || rel.field_1351 < -1 || rel.field_1351 > height) {
				continue;
			}
			// Velocity is replaced, not added, on every tick of contact, so the entity is carried
			// ahead at one block per tick with a 0.35 lift; the flag sends the change on.
			entity.method_18800(f.field_1352, 0.35, f.field_1350);
			entity.field_6037 = true;
			// add returns false for a UUID already hit, so damage, impact particles, sound and the
			// 2 XP happen only on first contact.
			if (this.hit.add(entity.method_5667())) {
				BendingDamage.hit(entity, this, this.getOwner(), this.damage);
				((class_3218) this.method_37908()).method_14199(
						new class_2388(class_2398.field_11217, this.getBlockState()),
						entity.method_23317(), entity.method_23318() + 1, entity.method_23321(), 25, 0.3, 0.4, 0.3, 0.2);
				this.method_37908().method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(),
						class_3417.field_21076, class_3419.field_15248, 1f, 0.7f);
				if (this.getOwner() instanceof class_3222 owner) {
					BendingServer.addXp(owner, 2);
				}
			}
		}
	}

	private boolean canHit(class_1297 entity) {
		return entity.method_5805() && !entity.method_7325() && entity.method_5628() != this.ownerId;
	}

	private class_1297 getOwner() {
		// The owner is looked up by id on every call; it is null while ownerId is unset, and then
		// no XP is given.
		return this.ownerId >= 0 ? this.method_37908().method_8469(this.ownerId) : null;
	}

	private void shatter() {
		class_3218 world = (class_3218) this.method_37908();
		class_2680 block = this.getBlockState();
		double midY = this.method_23318() + this.getWallHeight() / 2.0;
		class_243 r = right();
		// One particle burst per column across the width. Integer division makes both width 5 and
		// width 4 use offsets -2 to 2, which is five columns.
		for (int i = -this.getWallWidth() / 2; i <= this.getWallWidth() / 2; i++) {
			world.method_14199(new class_2388(class_2398.field_11217, block),
					this.method_23317() + r.field_1352 * i, midY, this.method_23321() + r.field_1350 * i,
					25, 0.4, 0.8, 0.4, 0.25);
		}
		world.method_14199(class_2398.field_11236, this.method_23317(), midY, this.method_23321(), 2, 1.0, 0.5, 1.0, 0.0);
		int dust = Fx.dustColor(block, world, this.method_24515());
		Fx.burst(world, new class_243(this.method_23317(), midY, this.method_23321()), dust, 40, 0.35, 0.8f, false);
		Fx.dustCloud(world, this.method_19538(), dust, 20, 2.5, 0.2, 0.8f);
		FireFx.shake(world, this.method_19538(), 18, 1.8f, 10, 0.0f);
		world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(),
				block.method_26231().method_10595(), class_3419.field_15248, 1.6f, 0.5f);
		world.method_60511(null, this.method_23317(), this.method_23318(), this.method_23321(),
				class_3417.field_15152, class_3419.field_15248, 0.6f, 1.2f);
		this.method_31472();
	}

	/**
	 * Left empty so that server position updates do not override the client's own movement in
	 * method_5773.
	 */
	@Override
	public void method_5759(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {
	}

	@Override
	public boolean method_5863() {
		return false;
	}

	public boolean method_5732() {
		return false;
	}

	public boolean method_31746() {
		return false;
	}

	/**
	 * Nothing is read or written, so owner, damage and the hit set are not stored with the entity.
	 */
	@Override
	protected void method_5749(class_2487 nbt) {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
	}
}
