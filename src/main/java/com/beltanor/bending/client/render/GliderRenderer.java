package com.beltanor.bending.client.render;

import com.beltanor.bending.entity.GliderEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Draws the air glider from textured cubes: a folding fabric wing on each side with ribs and hem
 * seams, a staff along its length and a front sail with tethers. Uses {@link CubeRenderer}.
 */
@Environment(EnvType.CLIENT)
public class GliderRenderer extends class_897<GliderEntity> {

    private static final int FABRIC = 0xE79A3C;
    private static final int FABRIC_STRIPE = 0xC4502A;
    private static final int SPAR = 0x7A3A1E;
    private static final int STAFF = 0xC69A64;
    private static final int STRIPS = 8;
    // Inner edge of each wing, measured out from the staff.
    private static final float WING_START = 0.06F;
    private static final float WING_SPAN = 1.8F;

    public GliderRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.0F;
    }

    @Override
    public boolean method_3933(GliderEntity entity, class_4604 frustum, double x, double y, double z) {
        // Returns true whatever the frustum says, because the glider is drawn at the rider, not
        // inside its own box.
        return true;
    }

    @Override
    public void method_3936(GliderEntity glider, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        float growth = glider.getGrowth(tickDelta);
        class_1297 player = glider.getOwner();
        // Nothing is drawn until the glider has begun to unfold, or once it has no owner.
        if (growth <= 0.01F || player == null) {
            return;
        }

        // Interpolated positions of the rider and of the glider entity itself.
        class_243 rider = new class_243(
                class_3532.method_16436(tickDelta, player.field_6014, player.method_23317()),
                class_3532.method_16436(tickDelta, player.field_6036, player.method_23318()),
                class_3532.method_16436(tickDelta, player.field_5969, player.method_23321()));
        class_243 me = new class_243(
                class_3532.method_16436(tickDelta, glider.field_6014, glider.method_23317()),
                class_3532.method_16436(tickDelta, glider.field_6036, glider.method_23318()),
                class_3532.method_16436(tickDelta, glider.field_5969, glider.method_23321()));

        // Frame from the look direction; the gliding pose blends in as fall-flying time builds up.
        class_243 track = player.method_5828(tickDelta);
        class_243 side = track.method_1036(new class_243(0.0D, 1.0D, 0.0D));
        // Looking straight up or down makes the cross product with world up nearly zero, so the X
        // axis is used as the side instead.
        if (side.method_1027() < 1.0E-4D) {
            side = new class_243(1.0D, 0.0D, 0.0D);
        }
        side = side.method_1029();
        class_243 up = side.method_1036(track).method_1029();
        float glideTicks = player instanceof class_1309 living && living.method_6128()
                ? living.method_6003() + tickDelta
                : 0.0F;
        // The blend grows with the square of the fall-flying time and is full at 10 ticks; at 5
        // ticks it is 25/100 = 0.25.
        float aerial = class_3532.method_15363(glideTicks * glideTicks / 100.0F, 0.0F, 1.0F);

        // Standing, the glider hangs above the head; gliding, it sits ahead of and above the rider
        // along the look direction.
        float bodyYaw = class_3532.method_17821(tickDelta, player.field_5982, player.method_36454());
        double bodyYawRadians = Math.toRadians(bodyYaw);
        class_243 bodyForward = new class_243(-Math.sin(bodyYawRadians), 0.0D, Math.cos(bodyYawRadians));
        class_243 hangPoint = rider.method_1031(0.0D, 2.15D, 0.0D).method_1019(bodyForward.method_1021(0.10D));
        class_243 glidePoint = rider.method_1019(track.method_1021(0.75D)).method_1019(up.method_1021(0.95D));
        // The offset is taken from the glider's own interpolated position, because drawing starts
        // there rather than at the rider.
        class_243 target = hangPoint.method_35590(glidePoint, aerial).method_1020(me);

        // Yaw is atan2(z, x) in degrees, less 90; looking along +Z gives atan2(1, 0) = 90, so 0.
        float worldYaw = (float) (class_3532.method_15349(track.field_1350, track.field_1352) * (180.0F / (float) Math.PI)) - 90.0F;
        // The Y part is clamped to [-1, 1] so that rounding cannot push asin outside its domain.
        float worldPitch = (float) -(Math.asin(class_3532.method_15350(track.field_1351, -1.0D, 1.0D)) * (180.0F / (float) Math.PI));
        // Pitch stays 0 while standing and reaches the full look pitch once the blend is 1.
        float pitch = class_3532.method_16439(aerial, 0.0F, worldPitch);
        float time = glider.field_6012 + tickDelta;
        class_1058 cloth = CubeRenderer.sprite(class_2246.field_10446.method_9564());
        class_1058 wood = CubeRenderer.sprite(class_2246.field_10366.method_9564());
        class_4588 consumer = CubeRenderer.buffer(vertexConsumers);

        matrices.method_22903();
        matrices.method_22904(target.field_1352, target.field_1351, target.field_1350);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-worldYaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        // A slow roll of up to 3 degrees either way.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(time * 0.12F) * 3.0F));

        // Staff along the glider's length, with a cap at each end.
        CubeRenderer.cube(consumer, matrices.method_23760(), wood, light, -0.045f, -0.045f, -1.20f, 0.045f, 0.045f, 1.05f, 0xFF000000 | STAFF);
        CubeRenderer.cube(consumer, matrices.method_23760(), wood, light, -0.065f, -0.065f, 1.05f, 0.065f, 0.065f, 1.17f, 0xFF000000 | SPAR);
        CubeRenderer.cube(consumer, matrices.method_23760(), wood, light, -0.06f, -0.06f, -1.28f, 0.06f, 0.06f, -1.20f, 0xFF000000 | SPAR);

        for (int wing = -1; wing <= 1; wing += 2) {
            matrices.method_22903();
            // A side of -1 mirrors the wing onto the other side; scaling by growth folds it in
            // toward the staff.
            matrices.method_22905(wing * growth, 1.0f, 1.0f);
            drawWing(consumer, matrices, cloth, wood, light);
            matrices.method_22909();
        }

        // Front sail, never narrower than a fifth of its full width.
        matrices.method_22903();
        matrices.method_22905(Math.max(0.2F, growth), 1.0f, 1.0f);
        CubeRenderer.cube(consumer, matrices.method_23760(), cloth, light, -0.5f, -0.012f, -1.18f, 0.5f, 0.012f, -0.88f, 0xFF000000 | FABRIC);
        CubeRenderer.cube(consumer, matrices.method_23760(), cloth, light, -0.5f, -0.014f, -1.20f, 0.5f, 0.014f, -1.13f, 0xFF000000 | FABRIC_STRIPE);
        CubeRenderer.cube(consumer, matrices.method_23760(), wood, light, -0.52f, -0.02f, -0.92f, 0.52f, 0.02f, -0.87f, 0xFF000000 | SPAR);
        matrices.method_22909();

        // Cloth tethers at the front, their height growing with the unfold.
        for (int wing = -1; wing <= 1; wing += 2) {
            float x = wing * 0.18f;
            CubeRenderer.cube(consumer, matrices.method_23760(), cloth, light, x - 0.012f, 0.0f, -1.18f, x + 0.012f, 0.24f * growth, -0.95f, 0xFF000000 | FABRIC);
        }
        // Pops the push made before the staff, so the caller's matrix stack is balanced.
        matrices.method_22909();

        super.method_3936(glider, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    private static void drawWing(class_4588 consumer, class_4587 matrices, class_1058 cloth, class_1058 wood, int light) {
        // 1.8 / 8 gives strips 0.225 wide.
        float stripWidth = WING_SPAN / STRIPS;
        for (int k = 0; k < STRIPS; k++) {
            float x0 = WING_START + k * stripWidth;
            // Each strip runs 0.005 past the next one's start, so no gap shows between neighbours.
            float x1 = x0 + stripWidth + 0.005f;
            float xm = (x0 + x1) / 2.0f;
            // Each strip narrows toward the tip and rises slightly outward.
            float leadY = 0.82f - xm * 0.50f;
            float trailY = -0.62f + xm * 0.30f;
            float dih = xm * 0.07f;
            // Strips 2 and 5 use the stripe colour.
            int color = k == 2 || k == 5 ? FABRIC_STRIPE : FABRIC;
            CubeRenderer.cube(consumer, matrices.method_23760(), cloth, light, x0, dih - 0.012f, trailY, x1, dih + 0.012f, leadY, 0xFF000000 | color);
            // Rib along the front edge and a hem along the back edge of the strip.
            CubeRenderer.cube(consumer, matrices.method_23760(), wood, light, x0, dih - 0.025f, leadY - 0.05f, x1, dih + 0.025f, leadY + 0.020f, 0xFF000000 | SPAR);
            CubeRenderer.cube(consumer, matrices.method_23760(), cloth, light, x0, dih - 0.014f, trailY - 0.020f, x1, dih + 0.014f, trailY + 0.05f, 0xFF000000 | FABRIC_STRIPE);
        }
        // Two spars running under the wing from the staff outward.
        CubeRenderer.cube(consumer, matrices.method_23760(), wood, light, 0.0f, -0.035f, 0.18f, 1.296f, -0.012f, 0.23f, 0xFF000000 | SPAR);
        CubeRenderer.cube(consumer, matrices.method_23760(), wood, light, 0.0f, -0.035f, -0.3f, 0.90f, -0.012f, -0.26f, 0xFF000000 | SPAR);
    }

    @Override
    public class_2960 method_3931(GliderEntity glider) {
        return class_1059.field_5275;
    }

}
