/*
 * Builds client-side geometry for three lavabending entities out of CubeRenderer boxes, using the
 * lava and magma block sprites from lava() and magma(). Pool, Shuriken and Shield each draw in
 * their render method under a transformed matrix stack, and all three return the same texture
 * identifier. Pool chooses between a puddle drawn around the entity and a floor of tiles fitted to
 * the terrain. The tile list is cached per entity in a weak map, so the world is scanned only the
 * first time a large pool is drawn. cooled() turns a pool's cooling amount into a colour tint that
 * both pool paths share.
 */
package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.LavaPoolEntity;
import com.beltanor.bending.entity.LavaShieldEntity;
import com.beltanor.bending.entity.LavaShurikenEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/** Lavabending geometry, built from the lava and magma block textures. */
@Environment(EnvType.CLIENT)
public final class LavaRenderers {
    /**
     * Every CubeRenderer.cube call in this class passes this as the light argument instead of the
     * light value each render method receives.
     */
    private static final int GLOW = 0x00F000F0;
    /**
     * Its red, green and blue bytes (0x4A, 0x2A, 0x20) are the same per-channel end values that
     * cooled() uses.
     */
    private static final int COOLED = 0x004A2A20;

    private LavaRenderers() {
    }

    static class_1058 lava() {
        return CubeRenderer.sprite(class_2246.field_10164.method_9564());
    }

    static class_1058 magma() {
        return CubeRenderer.sprite(class_2246.field_10092.method_9564());
    }

    /** The "cooled" tint laid over lava sprites as the flow hardens. */
    static int cooled(float cooling) {
        // For each channel, cooling is passed with 255 as one end and the matching COOLED byte as
        // the other, so every channel is derived the same way.
        int r = Math.round(class_3532.method_48781(cooling, 255, 0x4A));
        int g = Math.round(class_3532.method_48781(cooling, 255, 0x2A));
        int b = Math.round(class_3532.method_48781(cooling, 255, 0x20));
        // Alpha is forced to 0xFF; for example r=0x4A, g=0x2A, b=0x20 packs to 0xFF4A2A20.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * A small pool is drawn as a puddle; a larger one as tiles laid over the
     * exposed solid tops of the terrain under its footprint.
     */
    @Environment(EnvType.CLIENT)
    public static class Pool extends class_897<LavaPoolEntity> {
        /** Surface tiles, computed once per pool. */
        private static final Map<LavaPoolEntity, List<float[]>> TILES = new WeakHashMap<>();

        public Pool(class_5617.class_5618 context) {
            super(context);
        }

        @Override
        public boolean method_3933(LavaPoolEntity entity, class_4604 frustum, double x, double y, double z) {
            // Returning true skips any frustum test for this entity, so floor tiles that extend
            // past the entity's position are still drawn when the entity itself is off-screen.
            return true;
        }

        @Override
        public void method_3936(LavaPoolEntity entity, float yaw, float tickDelta, class_4587 matrices,
                           class_4597 vertexConsumers, int light) {
            // The drawn radius is the base radius scaled by the spread at this partial tick. Below
            // 0.05 the method returns early, which also means no tiles are computed yet.
            float radius = entity.getRadius() * entity.getSpread(tickDelta);
            if (radius < 0.05F) {
                return;
            }
            float cooling = entity.getCooling(tickDelta);
            class_4588 consumer = CubeRenderer.buffer(vertexConsumers);
            // The choice uses the unscaled radius, so a pool of radius 2 or more always uses the
            // tile floor. Its scaled radius only limits which tiles are shown.
            if (entity.getRadius() < 2.0F) {
                drawPuddle(consumer, matrices, entity, radius, cooling);
            } else {
                drawFloor(consumer, matrices, entity, radius, cooling);
            }
        }

        /** A puddle turned with the entity: stacked rotated slabs ringed by magma blocks. */
        private static void drawPuddle(class_4588 consumer, class_4587 matrices, LavaPoolEntity entity,
                                       float radius, float cooling) {
            class_1058 lava = lava();
            class_1058 magma = magma();
            int tint = cooled(cooling);
            matrices.method_22903();
            // The whole puddle turns with the entity's yaw. The method_22903 just before this is
            // matched by the method_22909 after both loops, so the caller's stack comes back
            // unchanged.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(entity.method_36454()));
            // Three square slabs, each turned 30 degrees further (0, 30, 60), overlap into a rough
            // disc. For radius 1 the half-widths are 0.72, 0.66 and 0.66, and the tops sit at
            // 0.06, 0.065 and 0.07, so the stacked tops never share a height.
            for (int i = 0; i < 3; i++) {
                matrices.method_22903();
                matrices.method_22907(class_7833.field_40716.rotationDegrees(i * 30.0F));
                float r = radius * (i == 0 ? 0.72F : 0.66F);
                CubeRenderer.cube(consumer, matrices.method_23760(), lava, GLOW,
                        -r, 0.01F, -r, r, 0.06F + i * 0.005F, r, tint);
                matrices.method_22909();
            }
            // Six magma blocks sit at 60-degree steps on a ring of 0.82 times the radius, under
            // the yaw rotation only. For radius 1.5 their centres are 1.23 from the middle and
            // each block is 0.48 across.
            for (int i = 0; i < 6; i++) {
                float angle = 6.2831855F * i / 6.0F;
                float cx = class_3532.method_15362(angle) * radius * 0.82F;
                float cz = class_3532.method_15374(angle) * radius * 0.82F;
                float s = radius * 0.16F;
                CubeRenderer.cube(consumer, matrices.method_23760(), magma, GLOW,
                        cx - s, 0.0F, cz - s, cx + s, 0.1F, cz + s, tint);
            }
            matrices.method_22909();
        }

        /** Lava tiles over the terrain, with magma crust at the rim and scattered through. */
        private static void drawFloor(class_4588 consumer, class_4587 matrices, LavaPoolEntity entity,
                                      float radius, float cooling) {
            // The tiles are computed the first time this entity reaches the floor path and are
            // then reused every frame.
            List<float[]> tiles = TILES.computeIfAbsent(entity, Pool::computeTiles);
            class_1058 lava = lava();
            class_1058 magma = magma();
            int tint = cooled(cooling);
            class_4587.class_4665 entry = matrices.method_23760();
            for (float[] tile : tiles) {
                // Each tile holds the x, y, z offsets of its block corner from the entity, the
                // horizontal distance from the entity to the block centre, and a hash from 0 to
                // 96.
                float distance = tile[3];
                if (distance > radius) {
                    continue; // respect the shrinking spread
                }
                float x = tile[0];
                float y = tile[1];
                float z = tile[2];
                // A tile becomes crust if it lies within 0.8 of the current radius or if its hash
                // is a multiple of 5. With radius 3, a tile at distance 2.5 is past 2.2 and so is
                // crust.
                boolean crust = distance > radius - 0.8F || (int) tile[4] % 5 == 0;
                // Only lava tiles get a height offset. Its phase adds the tile hash to the entity
                // age, so neighbouring tiles move out of step, while crust tiles stay flat.
                float bubble = crust ? 0.0F
                        : 0.015F * class_3532.method_15374((entity.field_6012 + tile[4]) * 0.25F);
                CubeRenderer.cube(consumer, entry, crust ? magma : lava, GLOW,
                        x, y + 0.01F, z, x + 1.0F, y + 0.06F + bubble, z + 1.0F, tint);
            }
        }

        private static List<float[]> computeTiles(LavaPoolEntity entity) {
            class_1937 world = entity.method_37908();
            List<float[]> tiles = new ArrayList<>();
            // The scan covers a square reaching the rounded radius in blocks on each side of the
            // entity's block. Cells whose centre is more than radius + 0.3 from the entity's exact
            // position are dropped, trimming the corners into a disc: with radius 2.5, a centre
            // 2.9 away is dropped and one 2.7 away is kept.
            int radius = class_3532.method_15386(entity.getRadius());
            class_2338 origin = entity.method_24515();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    double cx = origin.method_10263() + dx + 0.5;
                    double cz = origin.method_10260() + dz + 0.5;
                    double distance = Math.sqrt((cx - entity.method_23317()) * (cx - entity.method_23317())
                            + (cz - entity.method_23321()) * (cz - entity.method_23321()));
                    if (distance > entity.getRadius() + 0.3) {
                        continue;
                    }
                    // Columns where surface() finds no exposed top get no tile at all.
                    double top = surface(world, origin.method_10263() + dx, origin.method_10264(),
                            origin.method_10260() + dz);
                    if (Double.isNaN(top)) {
                        continue;
                    }
                    // Offsets are taken from the entity's position at the time of computing, and y
                    // is the surface height minus the entity's y. floorMod keeps the hash
                    // non-negative even for negative offsets: dx=-1, dz=2 gives (-31+34)*7 = 21,
                    // so the hash is 21.
                    tiles.add(new float[] {
                            (float) (origin.method_10263() + dx - entity.method_23317()),
                            (float) (top - entity.method_23318()),
                            (float) (origin.method_10260() + dz - entity.method_23321()),
                            (float) distance,
                            Math.floorMod((dx * 31 + dz * 17) * 7, 97)
                    });
                }
            }
            return tiles;
        }

        /** The top of the highest solid block within a few blocks of baseY, or NaN if that block is covered. */
        private static double surface(class_1937 world, int x, int baseY, int z) {
            // The loop checks six heights, from baseY+2 down to baseY-3, and skips each block that
            // is not solid. The first solid block decides the result: its exposed top if the block
            // above it is not solid, NaN otherwise. A covered column therefore never falls through
            // to a lower surface.
            for (int y = baseY + 2; y >= baseY - 3; y--) {
                class_2338 pos = new class_2338(x, y, z);
                class_2680 state = world.method_8320(pos);
                class_265 shape = state.method_26220(world, pos);
                if (shape.method_1110()) {
                    continue;
                }
                class_2338 above = pos.method_10084();
                if (world.method_8320(above).method_26220(world, above).method_1110()) {
                    return y + shape.method_1105(class_2350.class_2351.field_11052);
                }
                return Double.NaN; // covered: no exposed surface here
            }
            // NaN is also returned when none of the six positions holds a solid block.
            return Double.NaN;
        }

        @Override
        public class_2960 method_3931(LavaPoolEntity entity) {
            return class_1059.field_5275;
        }
    }

    /** The hurled shuriken: four molten blades spinning in flight. */
    @Environment(EnvType.CLIENT)
    public static class Shuriken extends class_897<LavaShurikenEntity> {
        public Shuriken(class_5617.class_5618 context) {
            super(context);
            this.field_4673 = 0.2F;
        }

        @Override
        public void method_3936(LavaShurikenEntity entity, float yaw, float tickDelta, class_4587 matrices,
                           class_4597 vertexConsumers, int light) {
            // The age is divided by 9 and held between 0.25 and 1.0, so the star grows to full
            // size over its first 9 ticks. At time 4.5, for example, grow is 0.5.
            float time = entity.field_6012 + tickDelta;
            float grow = class_3532.method_15363(time / 9.0F, 0.25F, 1.0F);
            class_4588 consumer = CubeRenderer.buffer(vertexConsumers);
            class_1058 lava = lava();
            class_1058 magma = magma();

            matrices.method_22903();
            matrices.method_22904(0.0, 0.15, 0.0);
            // In flight the star is turned by the entity's yaw and pitch. Otherwise it tilts by 15
            // + 70*(1 - grow) degrees, which is 67.5 at the smallest size and eases to 15 once
            // fully grown.
            if (entity.getState() == LavaShurikenEntity.FLYING) {
                // Face along the entity's own rotation.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(entity.method_36455()));
            } else {
                matrices.method_22907(class_7833.field_40714.rotationDegrees(15.0F + 70.0F * (1.0F - grow)));
            }
            // The star spins 45 degrees per tick. The spin is applied after the orientation so it
            // turns within the star's own plane, and the scale that follows sizes everything, hub
            // included.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(time * 45.0F));
            matrices.method_22905(grow, grow, grow);

            class_4587.class_4665 entry = matrices.method_23760();
            CubeRenderer.cube(consumer, entry, magma, GLOW, -0.1F, -0.05F, -0.1F, 0.1F, 0.05F, 0.1F);
            // Four blades at 90-degree steps, each swept back 18 degrees. Each blade is three
            // boxes that narrow outward along z from 0.06 to 0.48: two lava sections, then a magma
            // tip.
            for (int i = 0; i < 4; i++) {
                matrices.method_22903();
                matrices.method_22907(class_7833.field_40716.rotationDegrees(i * 90.0F));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-18.0F));
                class_4587.class_4665 blade = matrices.method_23760();
                CubeRenderer.cube(consumer, blade, lava, GLOW, -0.08F, -0.035F, 0.06F, 0.08F, 0.035F, 0.26F);
                CubeRenderer.cube(consumer, blade, lava, GLOW, -0.05F, -0.03F, 0.26F, 0.05F, 0.03F, 0.4F);
                CubeRenderer.cube(consumer, blade, magma, GLOW, -0.02F, -0.025F, 0.4F, 0.02F, 0.025F, 0.48F);
                matrices.method_22909();
            }
            matrices.method_22909();
            // The super call runs only after the final method_22909 has restored the stack to how
            // it was on entry.
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }

        @Override
        public class_2960 method_3931(LavaShurikenEntity entity) {
            return class_1059.field_5275;
        }
    }

    /** The lava shield: a rotating ring of molten segments around the owner. */
    @Environment(EnvType.CLIENT)
    public static class Shield extends class_897<LavaShieldEntity> {
        /**
         * Sets the angular spacing, 360/16 = 22.5 degrees, and the share of the circumference each
         * segment's width is derived from.
         */
        private static final int SEGMENTS = 16;

        public Shield(class_5617.class_5618 context) {
            super(context);
        }

        @Override
        public boolean method_3933(LavaShieldEntity entity, class_4604 frustum, double x, double y, double z) {
            return true;
        }

        @Override
        public void method_3936(LavaShieldEntity entity, float yaw, float tickDelta, class_4587 matrices,
                           class_4597 vertexConsumers, int light) {
            float growth = entity.getGrowth(tickDelta);
            class_1297 owner = entity.getOwner();
            // Short-circuit evaluation means pushOwner is only tried once growth and owner pass
            // their checks. When it returns false, the method returns before reaching the closing
            // method_22909.
            if (growth <= 0.01F || owner == null
                    || !AirRenderers.pushOwner(entity, tickDelta, matrices)) {
                return;
            }
            // Shorter segments when the owner is viewed in first person.
            class_310 client = class_310.method_1551();
            float viewScale = owner == client.method_1560()
                    && client.field_1690.method_31044().method_31034() ? 0.45F : 1.0F;
            class_4588 consumer = CubeRenderer.buffer(vertexConsumers);
            class_1058 lava = lava();
            class_1058 magma = magma();
            float time = entity.field_6012 + tickDelta;
            float radius = LavaShieldEntity.RADIUS;
            // segmentWidth is used as a half-width, so each lava column spans 0.72 of its 1/16
            // share of the circumference, leaving gaps between segments. The magma base, at 1.1
            // times, spans 0.792.
            float segmentWidth = 6.2831855F * radius / SEGMENTS * 0.36F;
            for (int i = 0; i < SEGMENTS; i++) {
                // Each segment's height pulses on its own phase.
                float height = (1.5F + 0.45F * class_3532.method_15374(time * 0.25F + i * 1.3F)) * growth
                        * viewScale;
                matrices.method_22903();
                // The ring turns 3 degrees per tick. Each segment is rotated to its slot and then
                // moved out by the radius along z, so its boxes are built in a local frame facing
                // outward.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(time * 3.0F + i * 360.0F / SEGMENTS));
                matrices.method_46416(0.0F, 0.0F, radius);
                class_4587.class_4665 entry = matrices.method_23760();
                // A magma base reaches up to 0.25*growth, a lava column runs from 0.2*growth to
                // 75% of the height, and a narrower lava cap runs to the full height. The base and
                // the column overlap by 0.05*growth.
                CubeRenderer.cube(consumer, entry, magma, GLOW,
                        -segmentWidth * 1.1F, -0.05F, -0.16F, segmentWidth * 1.1F, 0.25F * growth, 0.16F);
                CubeRenderer.cube(consumer, entry, lava, GLOW,
                        -segmentWidth, 0.2F * growth, -0.11F, segmentWidth, height * 0.75F, 0.11F);
                CubeRenderer.cube(consumer, entry, lava, GLOW,
                        -segmentWidth * 0.6F, height * 0.75F, -0.08F, segmentWidth * 0.6F, height, 0.08F);
                // A bobbing drop above the tip.
                float drop = height + 0.1F + 0.15F * class_3532.method_15374(time * 0.4F + i);
                CubeRenderer.cube(consumer, entry, lava, GLOW,
                        -0.05F, drop, -0.05F, 0.05F, drop + 0.1F, 0.05F);
                matrices.method_22909();
            }
            matrices.method_22909();
            // The stack level opened for this segment loop is closed first, so the super call sees
            // the caller's stack.
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }

        @Override
        public class_2960 method_3931(LavaShieldEntity entity) {
            return class_1059.field_5275;
        }
    }
}
