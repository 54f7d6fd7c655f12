/*
 * Exercises earth mastered at level 45, through its earth slots and its lava slots: spikes, wall,
 * prison, surf platform, shuriken, floor and shield. Each test fires one slot with game.use,
 * sometimes follows it with a bending:launch payload sent as a command or with a swing, advances
 * ticks, then checks entity counts, block states, effects, zombie positions and method_6032
 * readings. Refusals are checked by the printed action bar and unchanged energy.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltanor.bending.entity.EarthPlatformEntity;
import com.beltanor.bending.entity.EarthPrisonEntity;
import com.beltanor.bending.entity.EarthSpikeEntity;
import com.beltanor.bending.entity.EarthWallEntity;
import com.beltanor.bending.entity.LavaShieldEntity;
import com.beltanor.bending.entity.LavaShurikenEntity;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EarthLavaTest extends GameTest {
    @BeforeEach
    void master() {
        game.master(Element.EARTH, 45);
    }

    @Test
    void spikesRiseAndEachLaunchHits() {
        // The zombie waits six blocks ahead along +z, in the spikes' path.
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 6");
        game.use(0);
        game.run("tick 10");
        assertEquals(3, all(EarthSpikeEntity.class).size());
        // The launch payload fires one of the three raised spikes, leaving two, and within ten
        // ticks the zombie has been hit.
        game.run("send bending:launch", "tick 10");
        assertEquals(2, all(EarthSpikeEntity.class).size());
        assertTrue(zombie.method_6032() < 20, "health " + zombie.method_6032());
    }

    @Test
    void noEarthUnderfootIsRefused() {
        // The player is moved onto a wool block at height 10, so slot 0 finds no earth underfoot.
        game.run("/setblock 0 10 0 white_wool", "/tp 0.5 11 0.5");
        int energy = game.data().energy();
        // The refusal prints no_earth, takes no energy and makes no EarthSpikeEntity.
        String printed = game.use(0);
        assertTrue(printed.contains("[action bar] " + class_2561.method_43471("ability.bending.no_earth").getString()), printed);
        assertEquals(energy, game.data().energy());
        assertTrue(all(EarthSpikeEntity.class).isEmpty());
    }

    @Test
    void wallOfTemporaryBlocksSettlesBack() {
        game.use(1);
        game.run("tick 10");
        List<class_2338> raised = new java.util.ArrayList<>();
        // Every position in the box from (-3, 0, 1) to (3, 2, 5) where method_26215 is false ten
        // ticks after the use is collected as part of the raised wall.
        for (class_2338 p : class_2338.method_10097(new class_2338(-3, 0, 1), new class_2338(3, 2, 5))) {
            if (!game.world().method_8320(p).method_26215()) {
                raised.add(p);
            }
        }
        assertFalse(raised.isEmpty());
        class_2338 first = raised.get(0);
        // One of the collected blocks refuses to break, and 200 ticks later method_26215 holds
        // again at every collected position.
        assertTrue(game.run("break " + first.method_10263() + " " + first.method_10264() + " " + first.method_10260()).contains("did not break"));
        game.run("tick 200");
        raised.forEach(p -> assertTrue(game.world().method_8320(p).method_26215(), p.toString()));
    }

    @Test
    void wallLaunchesWhereItWasRaisedAndHits() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 8");
        game.use(1);
        // The turn to yaw 90 comes after the wall is raised and before the launch.
        game.run("tick 5", "look 90 0", "send bending:launch", "tick 12");
        EarthWallEntity wall = all(EarthWallEntity.class).get(0);
        // Raised facing +z (yaw 0): it slides on along +z although the player now looks along -x.
        assertTrue(wall.method_23321() > 5, wall.toString());
        // Besides moving along +z, the wall keeps x at 0.5 within 0.01, so it has not drifted
        // sideways.
        assertEquals(0.5, wall.method_23317(), 0.01);
        assertTrue(zombie.method_6032() < 20);
    }

    @Test
    void prisonRootsAndBreaksOnTheFifthSwing() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 4");
        game.use(2);
        game.run("tick 10");
        // The prison holds the zombie four blocks ahead, and the helper checks the break-out on
        // the fifth swing.
        assertBreaksOutOnTheFifthSwing(EarthPrisonEntity.class, zombie);
    }

    @Test
    void prisonShattersWithDamageWhenNotBroken() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 4");
        game.use(2);
        game.run("tick 20");
        // The reading is taken 20 ticks in, once the prison holds; after 60 more ticks with no
        // swings the prison is gone and the reading is lower.
        float held = zombie.method_6032();
        game.run("tick 60");
        assertTrue(all(EarthPrisonEntity.class).isEmpty());
        assertTrue(zombie.method_6032() < held);
    }

    @Test
    void surfPlatformHitsWhatItCatches() {
        // The zombie stands 1.2 blocks along x, close enough for the platform to catch it; the
        // surf payload carries ticks=50, and two ticks later a platform exists and the zombie has
        // been hit.
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 1.2 0 0.5");
        String printed = game.use(3);
        assertTrue(printed.contains("[payload] bending:surf ticks=50"), printed);
        game.run("tick 2");
        assertNotNull(all(EarthPlatformEntity.class).get(0));
        assertTrue(zombie.method_6032() < 20);
    }

    @Test
    void shurikenFliesAtTheTarget() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 7");
        game.use(4);
        // The shuriken exists as soon as the slot is used, and within 40 ticks it reaches the
        // zombie seven blocks ahead.
        assertEquals(1, all(LavaShurikenEntity.class).size());
        game.run("tick 40");
        assertTrue(zombie.method_6032() < 20, "health " + zombie.method_6032());
    }

    @Test
    void floorSlowsAndBurnsWithinItsRadius() {
        // The zombies at 4.5 and 9.5 blocks along x lie on either side of the floor's radius: the
        // near one gets effect field_5909 and a lower reading, and the far one gets neither.
        class_1642 near = game.summon(class_1642.class, "/summon zombie 4.5 0 0.5");
        class_1642 far = game.summon(class_1642.class, "/summon zombie 9.5 0 0.5");
        game.use(5);
        game.run("tick 30");
        assertTrue(near.hasStatusEffect(class_1294.field_5909));
        assertTrue(near.method_6032() < 20);
        assertFalse(far.hasStatusEffect(class_1294.field_5909));
        assertEquals(20, far.method_6032());
    }

    @Test
    void shieldMeltsProjectilesAndPushesBurnsNeighbours() {
        // The arrow hangs above the player at height 2.5, and the zombie stands 1.8 blocks along
        // x, next to the shield.
        class_1667 arrow = game.summon(class_1667.class, "/summon arrow 0.5 2.5 1.5");
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 1.8 0 0.5");
        game.use(6);
        assertEquals(1, all(LavaShieldEntity.class).size());
        game.run("tick 10");
        // Ten ticks later the arrow is removed, the zombie is pushed past x 2.0 and is burning or
        // hurt, and the block at (0, -1, 0) is still field_10219.
        assertTrue(arrow.method_31481());
        assertTrue(zombie.method_23317() > 2.0, zombie.toString());
        assertTrue(zombie.isOnFire() || zombie.method_6032() < 20);
        assertEquals(class_2246.field_10219.method_9564(), game.world().method_8320(new class_2338(0, -1, 0)));
    }
}
