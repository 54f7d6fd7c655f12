/*
 * Server-to-client payload for a camera shake. It carries a float intensity, an int duration in
 * ticks and a float flash.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server -> client: camera shake of {@code intensity} for {@code ticks}, with a {@code flash}. */
public record ShakePayload(float intensity, int ticks, float flash) implements class_8710 {
    public static final class_8710.class_9154<ShakePayload> ID = new class_8710.class_9154<>(Bending.id("shake"));
    /**
     * Three-field tuple whose wire order is intensity, ticks, flash, the same as the constructor's
     * argument order; the floats use a float codec and ticks uses an int codec.
     */
    public static final class_9139<class_9129, ShakePayload> CODEC = class_9139.method_56436(
            class_9135.field_48552, ShakePayload::intensity,
            class_9135.field_48550, ShakePayload::ticks,
            class_9135.field_48552, ShakePayload::flash,
            ShakePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
