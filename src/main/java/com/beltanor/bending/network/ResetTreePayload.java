/*
 * Client-to-server request with no fields. The server answers it by calling
 * BendingServer.resetTree for the player who sent it.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ResetTreePayload() implements class_8710 {
    /**
     * One shared instance; the unit codec carries no data and always yields this object.
     */
    public static final ResetTreePayload INSTANCE = new ResetTreePayload();
    public static final class_8710.class_9154<ResetTreePayload> ID = new class_8710.class_9154<>(Bending.id("reset_tree"));
    public static final class_9139<class_9129, ResetTreePayload> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
