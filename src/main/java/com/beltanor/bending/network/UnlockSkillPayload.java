/*
 * Client-to-server request to unlock the skill node named by nodeId. A string codec carries the
 * ID, and the server passes it to BendingServer.unlockSkill with the sender.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UnlockSkillPayload(String nodeId) implements class_8710 {
    public static final class_8710.class_9154<UnlockSkillPayload> ID = new class_8710.class_9154<>(Bending.id("unlock_skill"));
    public static final class_9139<class_9129, UnlockSkillPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, UnlockSkillPayload::nodeId, UnlockSkillPayload::new);

    /**
     * Returns the static ID that links this payload to its server receiver.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
