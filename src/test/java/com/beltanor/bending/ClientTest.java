/*
 * Drives the client side through simulated keys, clicks and payloads received from the server,
 * then checks what results. This covers the listeners and registries filled at client start, which
 * slot each key fires, the HUD's printed text and rectangles, client-side movement during surf,
 * scooter and flight, and the master volume during deafen. Inputs go to game.run as text commands
 * such as "key R", "hold sneak" or "click", and the returned printed output is what the assertions
 * search. game.data and game.lastSync read the server's copy and the latest synced copy, which
 * ties each client input to its server-side effect.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltanor.bending.client.ClientBendingState;
import com.beltanor.bending.entity.EarthSpikeEntity;
import com.beltanor.bending.entity.EarthWallEntity;
import com.beltanor.bending.entity.FireballEntity;
import com.beltanor.bending.network.DeafenPayload;
import com.beltanor.bending.network.ShakePayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1642;
import net.minecraft.class_2561;
import net.minecraft.class_3419;

import org.junit.jupiter.api.Test;

class ClientTest extends GameTest {

    @Test
    void clientStartRegistersKeysReceiversRenderersAndParticles() {
        // Client start must register five keys, eight receivers (as many as the server-to-client
        // payload types CoreServerTest counts), 22 entity renderers, four particle factories, and
        // the tick and HUD listeners counted below.
        assertEquals(5, KeyBindingHelper.bindings().size());
        assertEquals(8, ClientPlayNetworking.receiverCount());
        assertEquals(22, EntityRendererRegistry.size());
        assertEquals(4, ParticleFactoryRegistry.getInstance().size());
        assertEquals(5, ClientTickEvents.START_CLIENT_TICK.listenerCount());
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listenerCount());
        assertEquals(1, HudRenderCallback.EVENT.listenerCount());
    }

    @Test
    void abilityKeysUseTheirSlotsAndSneakTheSubElementOnes() {
        // Key R uses slot 0 and key G slot 1, each starting that slot's cooldown in the next sync.
        // R pressed while sneak is held reaches slot 4 instead.
        game.master(Element.FIRE, 45);
        game.run("key R", "tick 1");
        assertEquals(1, all(FireballEntity.class).size());
        assertTrue(game.lastSync().cooldowns().get(0) > 0);
        game.run("key G", "tick 1");
        assertTrue(game.lastSync().cooldowns().get(1) > 0);
        game.run("/summon zombie 0.5 0 8", "hold sneak", "key R", "tick 1", "release sneak");
        assertTrue(game.lastSync().cooldowns().get(4) > 0);
    }

    @Test
    void lockedSlotShowsTheHintAndSendsNothing() {
        // At fire level 1, slot 1 is locked: G prints the locked hint formatted with "B", and
        // energy stays at 100 because nothing reaches the server.
        game.become(Element.FIRE, 1);
        String printed = game.run("key G", "tick 1");
        assertTrue(printed.contains("[action bar] " + class_2561.method_43469("hud.bending.locked_msg", "B").getString()), printed);
        assertEquals(100, game.data().energy());
    }

    @Test
    void attackClickLaunchesWhatIsReadyElseAttacks() {
        // With a zombie 2.5 blocks ahead and nothing ready, the click is a plain attack that takes
        // the reading from 20 to 19.
        game.become(Element.EARTH, 1);
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 2.5");
        game.run("click", "tick 1");
        assertEquals(19, zombie.method_6032());
        // Once the zombie is gone, R raises three spikes over ten ticks, and the next click
        // launches one, leaving two that report isReady.
        game.run("/kill " + zombie.method_5628(), "key R", "tick 10");
        assertEquals(3, all(EarthSpikeEntity.class).size());
        game.run("click", "tick 1");
        assertEquals(2, all(EarthSpikeEntity.class).stream().filter(EarthSpikeEntity::isReady).count());
    }

    @Test
    void hudShowsThePromptThenTheSyncedState() {
        // With no element chosen, the HUD draws the choose prompt formatted with "B".
        assertTrue(game.run("tick 1").contains("text \"" + class_2561.method_43469("hud.bending.choose", "B").getString()));
        game.become(Element.WATER, 1);
        // From level 1, the 200 XP covers 50 + 80 = 130 and reaches level 3, which the printed
        // level-up text must show along with the gain and the key label R.
        String printed = game.run("/bending xp 200", "key R", "tick 2");
        assertTrue(printed.contains("\"+200 XP\""), printed);
        assertTrue(printed.contains("\"Level 3!\""), printed);
        assertTrue(printed.contains("text \"R\""), printed);
        // The cooldown countdown of slot 0, in seconds.
        assertTrue(printed.contains("text \"3.9\"") || printed.contains("text \"4.0\""), printed);
    }

    @Test
    void surfFlightAndScooterMoveTheClientPlayer() {
        game.master(Element.EARTH, 45);
        // A gap two blocks long and three deep ahead: the board hovers on across it, where one probe misses.
        for (int y = -3; y <= -1; y++) {
            game.run("/setblock 0 " + y + " 6 air", "/setblock 0 " + y + " 7 air");
        }
        // Under earth, Z starts surf. Ten ticks later the client player is past z 5 and above y
        // 0.3, and the server player's z matches the client's within 1e-9.
        game.run("key Z", "tick 10");
        assertTrue(game.client().field_1724.method_23321() > 5, "surf " + game.client().field_1724);
        assertTrue(game.client().field_1724.method_23318() > 0.3, "surf over the gap " + game.client().field_1724);
        assertEquals(game.client().field_1724.method_23321(), game.player().method_23321(), 1e-9);
        // The reset, the select_element payload with 4 and level 45 return the player to a fresh
        // state before air is mastered for the next rides.
        game.run("tick 60", "/bending reset", "send bending:select_element 4", "/bending level 45");
        game.master(Element.AIR, 45);
        double z = game.client().field_1724.method_23321();
        // V starts the scooter, which must carry the client player more than five blocks along z
        // in ten ticks.
        game.run("key V", "tick 10");
        assertTrue(game.client().field_1724.method_23321() > z + 5, "scooter " + game.client().field_1724);
        // After 100 ticks, Z under air starts flight rather than surf; ClientBendingState must
        // count flight ticks and the player must be above y 0.5.
        game.run("tick 100", "key Z", "tick 4");
        assertTrue(ClientBendingState.flightTicks() > 0);
        assertTrue(game.client().field_1724.method_23318() > 0.5, "flight " + game.client().field_1724.method_23318());
        z = game.client().field_1724.method_23321();
        // Held keys steer flight: forward moves more than two blocks in five ticks, and jump then
        // climbs more than one block.
        game.run("hold forward", "tick 5");
        assertTrue(game.client().field_1724.method_23321() > z + 2, "forward " + game.client().field_1724);
        double y = game.client().field_1724.method_23318();
        game.run("release forward", "hold jump", "tick 5");
        assertTrue(game.client().field_1724.method_23318() > y + 1, "jump " + game.client().field_1724);
    }

    @Test
    void deafenLowersTheMasterVolumeThenRestoresIt() {
        // A 30-tick deafen drops the master category's volume to 0.08 on the next tick, and 40
        // ticks later it is back at 1.0.
        ServerPlayNetworking.send(game.player(), new DeafenPayload(30));
        game.run("tick 1");
        assertEquals(0.08f, game.client().method_1483().volume(class_3419.field_15250), 1e-6);
        game.run("tick 40");
        assertEquals(1.0f, game.client().method_1483().volume(class_3419.field_15250), 1e-6);
        // A second deafen is cut short by closing the game, which must still restore 1.0 and reset
        // ClientBendingState's element to NONE; a new game is then built on dir because this one
        // was closed.
        ServerPlayNetworking.send(game.player(), new DeafenPayload(30));
        game.run("tick 1");
        game.close();
        assertEquals(1.0f, game.client().method_1483().volume(class_3419.field_15250), 1e-6);
        assertEquals(Element.NONE, ClientBendingState.element());
        game = new TestGame(dir);
    }

    @Test
    void wallTicksLetTheClickLaunchTheWall() {
        game.master(Element.EARTH, 45);
        // G raises a wall, a click three ticks later launches it, and exactly one EarthWallEntity
        // exists two ticks after that.
        game.run("key G", "tick 3", "click", "tick 2");
        assertEquals(1, all(EarthWallEntity.class).size());
    }

    @Test
    void shakeFlashIsDrawnOverTheHud() {
        // On the next tick, a shake payload draws a rectangle over the whole 427 by 240 screen,
        // and after 20 more ticks it is no longer drawn.
        ServerPlayNetworking.send(game.player(), new ShakePayload(1.0f, 10, 0.8f));
        String printed = game.run("tick 1");
        assertTrue(printed.contains("  rect 0,0 427,240 #"), printed);
        assertFalse(game.run("tick 20").contains("  rect 0,0 427,240 #"));
    }
}
