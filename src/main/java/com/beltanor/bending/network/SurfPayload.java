/*
 * Server-to-client payload with a tick count for surfing and a flag that marks an ice surf. Its
 * codec writes ticks before ice and reads them back in the same order.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server -> client: surfing for {@code ticks}; {@code ice} marks an ice surf. */
public record SurfPayload(int ticks, boolean ice) implements class_8710 {
    public static final class_8710.class_9154<SurfPayload> ID = new class_8710.class_9154<>(Bending.id("surf"));
    public static final class_9139<class_9129, SurfPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, SurfPayload::ticks, class_9135.field_48547, SurfPayload::ice, SurfPayload::new);

    /**
     * Returns the static ID that BendingNetworking registers with CODEC.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
