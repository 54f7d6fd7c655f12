/*
 * Adds a small camera shake after each camera update. It reads two offsets from CameraShake, index
 * 0 for yaw and index 1 for pitch, and adds them to the yaw and pitch the update has just set. The
 * result is written back through the shadowed rotation setter.
 */
package com.beltanor.bending.mixin.client;

import com.beltanor.bending.client.CameraShake;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds {@link CameraShake} offsets to the camera rotation after each update.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow protected abstract void method_19325(float yaw, float pitch);
    @Shadow public abstract float method_19330();
    @Shadow public abstract float method_19329();

    /**
     * Injecting at TAIL means the offsets are added to the rotation that update has already
     * produced for this frame.
     */
    @Inject(method = "update", at = @At("TAIL"))
    private void bending$applyShake(class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
                                    boolean inverseView, float tickDelta, CallbackInfo ci) {
        float dYaw = CameraShake.offset(0);
        float dPitch = CameraShake.offset(1);
        // When both offsets are exactly zero, the setter is not called, so frames without shake
        // leave the rotation untouched.
        if (dYaw != 0 || dPitch != 0) method_19325(this.method_19330() + dYaw, this.method_19329() + dPitch);
    }
}
