package com.beltanor.bending.mixin.client;

import com.beltanor.bending.KickPoses;
import com.beltanor.bending.ScooterRiders;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Player pose while riding a scooter or doing a kick. Runs at the end of setAngles and
 * overrides the parts it touches.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public abstract class BipedEntityModelMixin<T extends class_1309> {

    @Shadow @Final public class_630 field_3398;
    @Shadow @Final public class_630 field_3391;
    @Shadow @Final public class_630 field_3401;
    @Shadow @Final public class_630 field_27433;
    @Shadow @Final public class_630 field_3392;
    @Shadow @Final public class_630 field_3397;

    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void bending$scooterPose(T entity, float limbAngle, float limbDistance, float animationProgress,
                                     float headYaw, float headPitch, CallbackInfo ci) {
        // Only players get the pose; other living entities that use this model keep the vanilla
        // angles.
        if (!(entity instanceof class_1657)) {
            return;
        }
        // A running kick takes priority over the riding pose.
        float kick = KickPoses.progress(entity.method_5628(),
                entity.method_37908().method_8510(), animationProgress - entity.field_6012);
        // A negative value means no kick is running for this entity; only then does the riding
        // pose get a chance.
        if (kick >= 0.0f) {
            bending$kickPose(kick);
            return;
        }
        if (!ScooterRiders.isRiding(entity.method_5628(), entity.method_37908().method_8510())) {
            return;
        }

        // Small opposite leg wobble while riding.
        float wobble = class_3532.method_15374(animationProgress * 0.35f) * 0.05f;

        // Lower the player onto the scooter.
        float drop = 5.0f;

        // Body leans forward; head and body drop.
        this.field_3391.field_3654 = 0.42f;
        // All riding offsets add the same drop, so head, body, arms and legs drop together and stay
        // joined; with drop = 5 the head sits at 9.2.
        this.field_3398.field_3656 = 4.2f + drop;
        this.field_3391.field_3656 = 3.2f + drop;

        // Arms drop with the body.
        this.field_3401.field_3656 = 5.2f + drop;
        this.field_27433.field_3656 = 5.2f + drop;

        // Legs: bent forward onto the footrest.
        this.field_3392.field_3656 = 12.2f + drop;
        this.field_3397.field_3656 = 12.2f + drop;
        this.field_3392.field_3655 = 3.2f;
        this.field_3397.field_3655 = 3.2f;
        // The wobble is added on one leg and subtracted on the other, so the legs move in opposite
        // phase around -1.45.
        this.field_3392.field_3654 = -1.45f + wobble;
        this.field_3397.field_3654 = -1.45f - wobble;
        this.field_3392.field_3675 = 0.5f;
        this.field_3397.field_3675 = -0.5f;
        this.field_3392.field_3674 = 0.1f;
        this.field_3397.field_3674 = -0.1f;

        // Arms: forward with a slow sway.
        float sway = class_3532.method_15374(animationProgress * 0.2f) * 0.08f;
        // Sway is mirrored between the arms like the leg wobble, with a slower frequency (0.2) and
        // larger amplitude (0.08).
        this.field_3401.field_3654 = -0.55f + sway;
        this.field_27433.field_3654 = -0.55f - sway;
        this.field_3401.field_3675 = -0.2f;
        this.field_27433.field_3675 = 0.2f;
        this.field_3401.field_3674 = 0.5f;
        this.field_27433.field_3674 = -0.5f;
    }

    /**
     * Blends the kick pose over the current pose; {@code progress} runs from 0 to 1.
     */
    private void bending$kickPose(float progress) {
        // Weight ramps in over the first 20% and out over the last 30%.
        float weight = class_3532.method_15363(Math.min(progress / 0.2f, (1.0f - progress) / 0.3f), 0.0f, 1.0f);
        // Sweep starts at 10% progress and reaches 1 at 70%; at progress 0.4 it is 0.5 before
        // smoothing.
        float sweep = class_3532.method_15363((progress - 0.1f) / 0.6f, 0.0f, 1.0f);
        // This applies 3s^2 - 2s^3, which keeps 0, 0.5 and 1 fixed but eases the ends.
        sweep *= sweep * (3.0f - 2.0f * sweep); // smoothstep

        // Lower the whole body during the kick.
        float lift = 4.0f * weight;
        // Each target is blended from whatever pose setAngles or the riding code left, so weight 0
        // leaves the pose unchanged.
        this.field_3391.field_3654 = class_3532.method_16439(weight, this.field_3391.field_3654, 0.3f);
        // Lift is added rather than assigned, so it stacks on top of any drop already applied; at
        // full weight every part moves down 4.
        this.field_3398.field_3656 += lift;
        this.field_3391.field_3656 += lift;
        this.field_3401.field_3656 += lift;
        this.field_27433.field_3656 += lift;
        this.field_3392.field_3656 += lift;
        this.field_3397.field_3656 += lift;

        // Right leg kicks up and sweeps across; left leg bends slightly.
        this.field_3392.field_3654 = class_3532.method_16439(weight, this.field_3392.field_3654, -1.4f);
        // The leg's yaw target itself moves from 1.1 to -0.9 as sweep grows, giving the sideways
        // sweep.
        this.field_3392.field_3675 = class_3532.method_16439(weight, this.field_3392.field_3675, class_3532.method_16439(sweep, 1.1f, -0.9f));
        this.field_3392.field_3674 = class_3532.method_16439(weight, this.field_3392.field_3674, 0.0f);
        this.field_3397.field_3654 = class_3532.method_16439(weight, this.field_3397.field_3654, -0.9f);
        this.field_3397.field_3675 = class_3532.method_16439(weight, this.field_3397.field_3675, -0.35f);
        this.field_3397.field_3674 = class_3532.method_16439(weight, this.field_3397.field_3674, -0.1f);

        // Arms spread out to the sides.
        this.field_3401.field_3654 = class_3532.method_16439(weight, this.field_3401.field_3654, -0.4f);
        this.field_27433.field_3654 = class_3532.method_16439(weight, this.field_27433.field_3654, -0.4f);
        this.field_3401.field_3674 = class_3532.method_16439(weight, this.field_3401.field_3674, 1.15f);
        this.field_27433.field_3674 = class_3532.method_16439(weight, this.field_27433.field_3674, -1.15f);
    }
}
