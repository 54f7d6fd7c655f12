/*
 * Server-to-client payload with a tick count and a flag marking flight without limit. Its codec
 * writes ticks and then infinite, and reads them back in that order into the record constructor.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server -> client: flight for {@code ticks}, or without limit when {@code infinite}. */
public record FlightPayload(int ticks, boolean infinite) implements class_8710 {
    public static final class_8710.class_9154<FlightPayload> ID = new class_8710.class_9154<>(Bending.id("flight"));
    /**
     * The order of fields in this tuple sets the order on the wire, so ticks and the flag are
     * written and read in this sequence.
     */
    public static final class_9139<class_9129, FlightPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, FlightPayload::ticks, class_9135.field_48547, FlightPayload::infinite, FlightPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
