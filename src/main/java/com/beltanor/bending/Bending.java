/*
 * Hooks the mod into the Fabric server lifecycle at startup. It first loads the registration
 * classes, then the payloads, receivers and commands. Next it adds a chain of end-of-tick routines
 * and a shutdown hook for temporary blocks, and it vetoes player breaks of those blocks.
 * Per-player state is synced to the client on join and respawn, dropped on disconnect, and kills
 * made by server players are passed on.
 */
package com.beltanor.bending;

import com.beltanor.bending.ability.AirAbilities;
import com.beltanor.bending.ability.EarthSurf;
import com.beltanor.bending.ability.EarthWall;
import com.beltanor.bending.ability.FireAbilities;
import com.beltanor.bending.ability.LavaAbilities;
import com.beltanor.bending.ability.LightningAbilities;
import com.beltanor.bending.ability.TempBlocks;
import com.beltanor.bending.ability.WaterAbilities;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.network.BendingNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Main entry point for the Bending mod: registers content, networking,
 * commands, the per-tick ability routines and the player lifecycle hooks.
 */
public class Bending implements ModInitializer {

	public static final String MOD_ID = "bending";

	public static class_2960 id(String path) {
		return class_2960.method_60655(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		// These init calls have empty bodies; calling them makes Java initialise each class, so
		// the static registrations inside run here, before anything below uses them.
		BendingAttachments.init();
		BendingEntities.init();
		BendingParticles.init();

		BendingNetworking.registerPayloads();
		BendingNetworking.registerServerReceivers();
		BendingCommands.register();

		// Listeners on one event run in the order they are registered, so BendingServer.tick runs
		// before the ability routines on every server tick.
		ServerTickEvents.END_SERVER_TICK.register(BendingServer::tick);
		ServerTickEvents.END_SERVER_TICK.register(TempBlocks::tick);
		ServerTickEvents.END_SERVER_TICK.register(EarthSurf::tick);
		ServerTickEvents.END_SERVER_TICK.register(EarthWall::tick);
		ServerTickEvents.END_SERVER_TICK.register(FireAbilities::tick);
		ServerTickEvents.END_SERVER_TICK.register(WaterAbilities::tick);
		ServerTickEvents.END_SERVER_TICK.register(AirAbilities::tick);
		ServerTickEvents.END_SERVER_TICK.register(LavaAbilities::tick);
		ServerTickEvents.END_SERVER_TICK.register(LightningAbilities::tick);
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> TempBlocks.restoreAll());

		// Players cannot break the temporary blocks that abilities put up.
		PlayerBlockBreakEvents.BEFORE.register(
			(level, player, pos, state, blockEntity) -> !TempBlocks.isTemp(level, pos)
		);

		// Respawn also syncs, because the attachment is copied onto the new player entity and the
		// client must see that entity's data.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> BendingServer.sync(handler.method_32311()));
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> BendingServer.forget(handler.method_32311()));
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> BendingServer.sync(newPlayer));
		// Only kills by server players reach onKill; kills by mobs or other entities are ignored.
		ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, entity, killed) -> {
			if (entity instanceof class_3222 player) {
				BendingServer.onKill(player, killed);
			}
		});
	}
}
