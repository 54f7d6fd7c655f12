package com.beltanor.bending;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_1657;

/**
 * Registration of the data attachments the mod relies on. Players carry their
 * {@link BendingData} directly, persisted in the player file and copied on death.
 */
public final class BendingAttachments {

	public static final AttachmentType<BendingData> DATA = AttachmentRegistry.<BendingData>builder()
		.initializer(() -> BendingData.DEFAULT)
		.persistent(BendingData.CODEC)
		.copyOnDeath()
		.buildAndRegister(Bending.id("data"));

	private BendingAttachments() {
	}

	public static void init() {
	}

	public static BendingData get(class_1657 player) {
		return player.getAttachedOrCreate(DATA);
	}

	public static void set(class_1657 player, BendingData data) {
		player.setAttached(DATA, data);
	}
}
