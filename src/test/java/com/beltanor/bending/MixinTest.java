/*
 * Checks the client's rendered frames. A ShakePayload must move the camera only for a while, the
 * kick must change only the kicker's leg value, and the 0.42 pose value must be applied and later
 * dropped.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltanor.bending.network.ShakePayload;


import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_4184;
import net.minecraft.class_572;

import org.junit.jupiter.api.Test;

class MixinTest extends GameTest {

    /**
     * Renders a new frame before reading the camera, so each call shows the angles as of the
     * latest tick.
     */
    private class_4184 frame() {
        game.client().renderFrame(0, 0, 0.5f);
        return game.client().camera();
    }

    /**
     * Renders a new frame before reading the model the world renderer holds for this entity id, so
     * values compared across calls come from fresh frames.
     */
    private class_572<class_1309> model(int entityId) {
        game.client().renderFrame(0, 0, 0.0f);
        return game.client().worldRenderer().model(entityId);
    }

    @Test
    void cameraCarriesTheShakeOnlyWhileItRuns() {
        // The tick lets the look line take effect before the first frame reads 30 and 10 back.
        game.run("look 30 10", "tick 1");
        assertEquals(30.0f, frame().method_19330());
        assertEquals(10.0f, frame().method_19329());
        ServerPlayNetworking.send(game.player(), new ShakePayload(2.0f, 10, 0.0f));
        game.run("tick 1");
        class_4184 camera = frame();
        // It is enough for either angle to move; the shake does not need to touch both.
        assertTrue(camera.method_19330() != 30.0f || camera.method_19329() != 10.0f);
        // After 40 more ticks the first angle must read the looked value again, so the shake has
        // ended by then.
        game.run("tick 40");
        assertEquals(30.0f, frame().method_19330());
    }

    @Test
    void kickPoseOnTheKickerOnly() {
        game.master(Element.FIRE, 45);
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 3.5 0 0.5");
        class_572<class_1309> still = model(zombie.method_5628());
        // A baseline taken before the kick: the kicker's value must drop below -0.5 while the
        // zombie's stays exactly equal to this.
        float zombieLeg = still.field_3392.field_3654;
        game.run("key V", "tick 3");
        class_572<class_1309> kicker = model(game.player().method_5628());
        assertTrue(kicker.field_3392.field_3654 < -0.5f, "right leg " + kicker.field_3392.field_3654);
        assertEquals(zombieLeg, model(zombie.method_5628()).field_3392.field_3654);
    }

    @Test
    void ridingPoseOnTheScooter() {
        game.master(Element.AIR, 44);
        assertEquals(0.0f, model(game.player().method_5628()).field_3391.field_3654);
        game.run("key V", "tick 3");
        // Compared within 1e-6 because it is a float. After 100 more ticks it must differ, so the
        // pose ends without any further input.
        assertEquals(0.42f, model(game.player().method_5628()).field_3391.field_3654, 1e-6);
        game.run("tick 100");
        assertNotEquals(0.42f, model(game.player().method_5628()).field_3391.field_3654);
    }
}
