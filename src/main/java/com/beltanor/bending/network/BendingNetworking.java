/*
 * Registers the mod's payload types with Fabric networking and routes the client-to-server ones to
 * BendingServer. registerPayloads declares five client-to-server and eight server-to-client types,
 * each with its ID and codec. registerServerReceivers then hands each incoming client payload,
 * with the player who sent it, to a BendingServer method. Receivers are bound to payload IDs, so
 * registerPayloads has to run before registerServerReceivers.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.BendingServer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class BendingNetworking {
    /**
     * Holds only static registration methods, so it is never instantiated.
     */
    private BendingNetworking() {}

    public static void registerPayloads() {
        PayloadTypeRegistry.playC2S().register(SelectElementPayload.ID, SelectElementPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UseAbilityPayload.ID, UseAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UnlockSkillPayload.ID, UnlockSkillPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ResetTreePayload.ID, ResetTreePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(LaunchPayload.ID, LaunchPayload.CODEC);
        // Server-to-client types are only registered here with their ID and codec; no receiver in
        // this class handles them.
        PayloadTypeRegistry.playS2C().register(SyncBendingPayload.ID, SyncBendingPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SurfPayload.ID, SurfPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WallPayload.ID, WallPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShakePayload.ID, ShakePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FlightPayload.ID, FlightPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ScooterPayload.ID, ScooterPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(KickPayload.ID, KickPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DeafenPayload.ID, DeafenPayload.CODEC);
    }

    public static void registerServerReceivers() {
        // context.player() is the player whose client sent the packet, so each handler acts on
        // that sender.
        ServerPlayNetworking.registerGlobalReceiver(SelectElementPayload.ID, (payload, context) ->
                BendingServer.selectElement(context.player(), payload.element()));
        ServerPlayNetworking.registerGlobalReceiver(UseAbilityPayload.ID, (payload, context) ->
                BendingServer.useAbility(context.player(), payload.slot()));
        ServerPlayNetworking.registerGlobalReceiver(UnlockSkillPayload.ID, (payload, context) ->
                BendingServer.unlockSkill(context.player(), payload.nodeId()));
        // ResetTreePayload and LaunchPayload carry no fields, so only the sender is passed on.
        ServerPlayNetworking.registerGlobalReceiver(ResetTreePayload.ID, (payload, context) ->
                BendingServer.resetTree(context.player()));
        ServerPlayNetworking.registerGlobalReceiver(LaunchPayload.ID, (payload, context) ->
                BendingServer.launch(context.player()));
    }
}
