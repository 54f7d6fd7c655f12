/*
 * Registers an operator-only /bending command (permission level 2) whose subcommands act on the
 * player running it: xp adds an amount, level raises the player to a target level, remove calls
 * removeElement, and reset clears all bending data. Each subcommand sends a translatable reply and
 * returns 1 as its success count.
 */
package com.beltanor.bending;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.beltanor.bending.skill.Leveling;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class BendingCommands {

	private BendingCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
			class_2170.method_9247("bending")
				.requires(source -> source.method_9259(2))
				.then(class_2170.method_9247("xp")
					.then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 100_000))
						.executes(context -> {
							class_3222 player = context.getSource().method_9207();
							int amount = IntegerArgumentType.getInteger(context, "amount");
							BendingServer.addXp(player, amount);
							context.getSource().method_9226(() -> class_2561.method_43469("command.bending.xp", amount), false);
							return 1;
						})
					)
				)
				.then(class_2170.method_9247("level")
					.then(class_2170.method_9244("level", IntegerArgumentType.integer(1, Leveling.MAX_LEVEL))
						.executes(context -> {
							class_3222 player = context.getSource().method_9207();
							int target = IntegerArgumentType.getInteger(context, "level");
							BendingData data = BendingAttachments.get(player);
							// The gap is total XP for the target level minus the player's current
							// total. If it is zero or negative, no XP is added, so this never
							// lowers a level, yet the reply still names the target.
							int needed = Leveling.totalXp(target, 0) - Leveling.totalXp(data.level(), data.xp());
							if (needed > 0) {
								BendingServer.addXp(player, needed);
							}
							context.getSource().method_9226(() -> class_2561.method_43469("command.bending.level", target), false);
							return 1;
						})
					)
				)
				.then(class_2170.method_9247("remove")
					.executes(context -> {
						class_3222 player = context.getSource().method_9207();
						BendingServer.removeElement(player);
						context.getSource().method_9226(() -> class_2561.method_43471("command.bending.remove"), false);
						return 1;
					})
				)
				.then(class_2170.method_9247("reset")
					.executes(context -> {
						// removeElement runs while the old data is still attached. Only then is
						// the data replaced with DEFAULT, the server-side state forgotten and the
						// client re-synced.
						class_3222 player = context.getSource().method_9207();
						BendingServer.removeElement(player);
						BendingAttachments.set(player, BendingData.DEFAULT);
						BendingServer.forget(player);
						BendingServer.sync(player);
						context.getSource().method_9226(() -> class_2561.method_43471("command.bending.reset"), false);
						return 1;
					})
				)
		));
	}
}
