/*
 * Exercises the seven air ability slots, 0 through 6, in a game driven by text commands. Each test
 * places zombies, arrows, blocks or a second player with game.run, game.summon and game.join,
 * fires one slot with game.use, and advances time with "tick N" commands. It then checks
 * positions, method_6032 readings, arrow ownership, attributes and status effects, and searches
 * the printed output for payload and action bar lines. Before every test, air is mastered at level
 * 44, so no test depends on state left by another.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltanor.bending.entity.AirBallEntity;
import com.beltanor.bending.entity.TornadoEntity;

import com.beltanor.bending.ability.AirAbilities;

import net.minecraft.class_1294;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AirTest extends GameTest {
    @BeforeEach
    void master() {
        game.master(Element.AIR, 44);
    }

    @Test
    void blastPushesDamagesPutsOutFireAndDeflects() {
        // The zombie stands six blocks ahead along +z, with fire set at z 5 in front of it and an
        // arrow at z 3 given a z velocity of -0.6, so the arrow flies back at the player.
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 6");
        game.run("/setblock 0 1 5 fire");
        class_1667 arrow = game.summon(class_1667.class, "/summon arrow 0.5 1.4 3");
        arrow.method_18800(0, 0, -0.6);
        game.use(0);
        game.run("tick 5");
        assertTrue(zombie.method_6032() < 20);
        // Pushed: the zombie ends past z 6.5, beyond its starting z of 6.
        assertTrue(zombie.method_23321() > 6.5, zombie.toString());
        assertTrue(game.world().method_8320(new class_2338(0, 1, 5)).method_26215());
        // Deflection is checked two ways: method_24921 now returns the caster, and the arrow's z
        // velocity has turned from -0.6 to positive.
        assertEquals(game.player(), arrow.method_24921());
        assertTrue(arrow.method_18798().field_1350 > 0);
    }

    @Test
    void blastLookingDownDashesBackWithAFallGrace() {
        // A pitch of 80 aims nearly straight down, and the blast then carries the player up above
        // y 4 and back below z 0.5 within eight ticks.
        game.run("look 0 80");
        game.use(0);
        game.run("tick 8");
        assertTrue(game.player().method_23318() > 4, game.player().toString());
        assertTrue(game.player().method_23321() < 0.5);
        // Sixty more ticks bring the player down to y 0, and a reading still at 20 shows the
        // landing cost nothing, the fall grace of the test name.
        game.run("tick 60");
        assertEquals(0, game.player().method_23318(), 0.01);
        assertEquals(20, game.player().method_6032());
    }

    @Test
    void shieldDeflectsTakingOwnershipAndPushes() {
        // The arrow comes in along -z from z 3 while the zombie stands 2.2 blocks to the side
        // along x; three ticks after slot 1, the arrow belongs to the caster and the zombie has
        // moved past x 2.5.
        class_1667 arrow = game.summon(class_1667.class, "/summon arrow 0.5 1 3");
        arrow.method_18800(0, 0, -0.5);
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 2.2 0 0.5");
        game.use(1);
        game.run("tick 3");
        assertEquals(game.player(), arrow.method_24921());
        assertTrue(zombie.method_23317() > 2.5, zombie.toString());
    }

    @Test
    void scooterRidesWithAStepBoostAndHitsEachOnce() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 1.3 0 0.5");
        // The scooter payload carries ticks=80 and one AirBallEntity is made; attribute
        // field_47761 rises above 0.6 for the ride.
        assertTrue(game.use(2).contains("[payload] bending:scooter ticks=80"));
        assertEquals(1, all(AirBallEntity.class).size());
        assertTrue(game.player().method_5996(class_5134.field_47761).getValue() > 0.6);
        game.run("tick 2");
        float hit = zombie.method_6032();
        assertTrue(hit < 20);
        // The zombie is put back in the scooter's path, and twenty more ticks with no further drop
        // show it is hit only once.
        zombie.method_5814(1.3, 0, 0.5);
        game.run("tick 20");
        assertEquals(hit, zombie.method_6032());
        // Eighty more ticks run the ride out: a ticks=0 payload is printed and field_47761 is back
        // at exactly 0.6, within 1e-9.
        assertTrue(game.run("tick 80").contains("[payload] bending:scooter ticks=0"));
        assertEquals(0.6, game.player().method_5996(class_5134.field_47761).getValue(), 1e-9);
    }

    @Test
    void flightIsGrantedThenTakenAwayUnlessHeldBefore() {
        // Flight is granted for 30 ticks, not infinite, and field_7478 is set at once; 40 ticks
        // later a ticks=0 payload has been sent and the flag is cleared.
        assertTrue(game.use(3).contains("[payload] bending:flight ticks=30 infinite=false"));
        assertTrue(game.player().method_31549().field_7478);
        assertTrue(game.run("tick 40").contains("[payload] bending:flight ticks=0"));
        assertFalse(game.player().method_31549().field_7478);

        // On the second use the flag was already set by hand before casting, and it is still set
        // 40 ticks later, so flight held before the ability is kept.
        game.run("tick 400");
        game.player().method_31549().field_7478 = true;
        game.use(3);
        game.run("tick 40");
        assertTrue(game.player().method_31549().field_7478);
    }

    @Test
    void levitationDrainsEnergyWithoutRegenAndEndsFreeOnSecondUse() {
        game.use(4);
        assertTrue(AirAbilities.isLevitating(game.player()));
        int energy = game.data().energy();
        game.run("tick 20");
        // Energy must fall by more than 5 over 20 ticks, which also shows no regeneration is
        // outweighing the drain.
        assertTrue(game.data().energy() < energy - 5, "energy " + game.data().energy());
        energy = game.data().energy();
        // The second use ends levitation and costs nothing, since the energy matches the value
        // read just before, and it leaves field_7478 false.
        game.use(4);
        assertFalse(AirAbilities.isLevitating(game.player()));
        assertEquals(energy, game.data().energy());
        assertFalse(game.player().method_31549().field_7478);
    }

    @Test
    void deafenStunsAndTellsAPlayerTargetAndTheCasterKeepsItsXp() {
        // A second player named Target joins six blocks ahead along +z.
        class_3222 target = game.join("Target", "0.5 0 6");
        String printed = game.use(5);
        // Slot 5 gives Target effects field_5919 and field_5911 and brings attribute field_23719
        // down to 0.0.
        assertTrue(target.hasStatusEffect(class_1294.field_5919));
        assertTrue(target.hasStatusEffect(class_1294.field_5911));
        assertEquals(0.0, target.method_5996(class_5134.field_23719).getValue(), 1e-9);
        // Target alone receives the 30-tick deafen payload and an action bar line, while the
        // caster's xp of 6 shows on the server and in the last sync.
        assertTrue(printed.contains("[payload to Target] bending:deafen ticks=30"), printed);
        assertTrue(printed.contains("[action bar to Target] "), printed);
        assertEquals(6, game.data().xp());
        assertEquals(6, game.lastSync().xp());
    }

    @Test
    void tornadoesMoveOutLiftAndHitEachEntityAtMostTwice() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 4");
        game.use(6);
        game.run("tick 3");
        // Three TornadoEntity exist three ticks after the use.
        assertEquals(3, all(TornadoEntity.class).size());
        int hits = 0;
        float last = zombie.method_6032();
        boolean lifted = false;
        for (int t = 0; t < 80; t++) {
            // Each tick the zombie's z is pinned back to 4 so it stays in the tornadoes' path
            // while x and y move freely. lifted records whether y ever passes 0.5, and hits counts
            // the ticks on which method_6032 dropped.
            zombie.method_5814(zombie.method_23317(), zombie.method_23318(), 4);
            game.run("tick 1");
            lifted |= zombie.method_23318() > 0.5;
            if (zombie.method_6032() < last) {
                hits++;
            }
            last = zombie.method_6032();
        }
        assertTrue(lifted);
        // Over 80 ticks there must be at least one drop and no more than two.
        assertTrue(hits >= 1 && hits <= 2, "hits " + hits);
    }
}
