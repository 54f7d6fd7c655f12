/*
 * Client-to-server request to use the ability in an int slot. The server passes the slot and the
 * sending player to BendingServer.useAbility.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UseAbilityPayload(int slot) implements class_8710 {
    public static final class_8710.class_9154<UseAbilityPayload> ID = new class_8710.class_9154<>(Bending.id("use_ability"));
    public static final class_9139<class_9129, UseAbilityPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550, UseAbilityPayload::slot, UseAbilityPayload::new);

    /**
     * Returns the static ID that links this payload to its server receiver.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
