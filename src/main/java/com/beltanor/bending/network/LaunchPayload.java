/*
 * Client-to-server request with no fields. The server answers it by calling BendingServer.launch
 * for the player who sent it.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record LaunchPayload() implements class_8710 {
    /**
     * One shared instance; the unit codec writes no fields and decodes every packet to this same
     * object.
     */
    public static final LaunchPayload INSTANCE = new LaunchPayload();
    public static final class_8710.class_9154<LaunchPayload> ID = new class_8710.class_9154<>(Bending.id("launch"));
    public static final class_9139<class_9129, LaunchPayload> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
