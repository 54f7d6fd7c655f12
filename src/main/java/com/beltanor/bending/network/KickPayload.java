/*
 * Server-to-client payload naming, by entity ID, the entity that plays the kick pose. Only that
 * int travels; no timing or other kick data is sent.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server -> client: plays the kick pose on the entity with {@code entityId}. */
public record KickPayload(int entityId) implements class_8710 {
    public static final class_8710.class_9154<KickPayload> ID = new class_8710.class_9154<>(Bending.id("kick"));
    public static final class_9139<class_9129, KickPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550, KickPayload::entityId, KickPayload::new);

    /**
     * Returns the static ID that the registration in BendingNetworking pairs with CODEC.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
