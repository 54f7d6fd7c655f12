/*
 * Client-to-server request choosing an element. Element.PACKET_CODEC encodes the value, and the
 * server passes it to BendingServer.selectElement together with the sender.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;
import com.beltanor.bending.Element;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SelectElementPayload(Element element) implements class_8710 {
    public static final class_8710.class_9154<SelectElementPayload> ID = new class_8710.class_9154<>(Bending.id("select_element"));
    public static final class_9139<class_9129, SelectElementPayload> CODEC = class_9139.method_56434(
            Element.PACKET_CODEC, SelectElementPayload::element, SelectElementPayload::new);

    /**
     * Returns the static ID that links this payload to its receiver.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
