/*
 * Server-to-client payload carrying one int, the deafen duration in ticks. Its codec writes and
 * reads only that field.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server -> client: deafen for {@code ticks}. */
public record DeafenPayload(int ticks) implements class_8710 {
    public static final class_8710.class_9154<DeafenPayload> ID = new class_8710.class_9154<>(Bending.id("deafen"));
    public static final class_9139<class_9129, DeafenPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550, DeafenPayload::ticks, DeafenPayload::new);

    /**
     * Returns the static ID, which ties this payload to the codec registered under the same ID.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
