package com.beltanor.bending.mixin;

import com.beltanor.bending.GliderState;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips vanilla's server-side {@code tickFallFlying} for entities registered in
 * {@link GliderState}, so glider riders keep fall-flying without wearing an elytra.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    /**
     * Cancelling at HEAD skips the whole vanilla tick; entities not in GliderState run it
     * unchanged.
     */
    @Inject(method = "tickFallFlying", at = @At("HEAD"), cancellable = true)
    private void bending$keepGliding(CallbackInfo ci) {
        class_1309 self = (class_1309)(Object)this;
        // Only cancels on the server, where the world's client flag (field_9236) is false.
        if (!self.method_37908().field_9236 && GliderState.isGliding(self.method_5667())) {
            ci.cancel();
        }
    }

}
