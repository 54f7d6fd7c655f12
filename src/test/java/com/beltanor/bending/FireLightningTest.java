/*
 * Exercises fire mastered at level 45 along with its lightning slots: fireball, leap, kick line,
 * nova, bolt, electric field and strike, plus the shake the leap sends to nearby players. Each
 * test fires a slot with game.use, advances ticks, and checks zombie method_6032 readings,
 * burning, effects, entity counts and the payload lines printed for each player. Other players
 * join through game.join so the test can see what reaches them.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltanor.bending.entity.ArcEntity;
import com.beltanor.bending.entity.ElectricFieldEntity;
import com.beltanor.bending.entity.FireballEntity;

import net.minecraft.class_1294;
import net.minecraft.class_1538;
import net.minecraft.class_1642;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FireLightningTest extends GameTest {
    @BeforeEach
    void master() {
        game.master(Element.FIRE, 45);
    }

    @Test
    void fireballExplodesDamagingAndBurning() {
        // The zombie stands six blocks ahead; the single FireballEntity is gone within ten ticks,
        // leaving the zombie hurt and burning.
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 6");
        game.use(0);
        assertEquals(1, all(FireballEntity.class).size());
        game.run("tick 10");
        assertTrue(all(FireballEntity.class).isEmpty());
        assertTrue(zombie.method_6032() < 20);
        assertTrue(zombie.isOnFire());
    }

    @Test
    void fireballFizzlesInWater() {
        // The zombie is placed at y -2, and the caster is teleported and pitched 30 down so the
        // fireball heads into that spot; within 15 ticks it is gone, and the zombie is unhurt and
        // not burning.
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 6.5 -2 6.5");
        game.run("/tp 6.5 0 2.5", "look 0 30");
        game.use(0);
        game.run("tick 15");
        assertTrue(all(FireballEntity.class).isEmpty());
        assertEquals(20, zombie.method_6032());
        assertFalse(zombie.isOnFire());
    }

    @Test
    void leapSlamsOnLanding() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 3 0 8");
        // At pitch 0 the leap lifts the player above y 5 in ten ticks. Sixty more bring the player
        // down to y 0 with the reading still at 20, and the landing has hurt the zombie at (3, 0,
        // 8).
        game.run("look 0 0");
        game.use(1);
        game.run("tick 10");
        assertTrue(game.player().method_23318() > 5);
        game.run("tick 60");
        assertEquals(0, game.player().method_23318(), 0.01);
        assertEquals(20, game.player().method_6032());
        assertTrue(zombie.method_6032() < 20);
    }

    @Test
    void kickLineHitsOnceLingersAndReachesTrackingClients() {
        // Friend joins at x -3 and must get the same kick payload naming the caster's entity id.
        game.join("Friend", "-3 0 0.5");
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 4");
        String printed = game.use(2);
        assertTrue(printed.contains("[payload] bending:kick entityId=" + game.player().method_5628()));
        assertTrue(printed.contains("[payload to Friend] bending:kick entityId=" + game.player().method_5628()), printed);
        game.run("tick 10");
        float hit = zombie.method_6032();
        assertTrue(hit < 20);
        // The slack of 2 lets the lingering flame burn a little over these 20 ticks while ruling
        // out a second full hit from the line.
        game.run("/tp 0.5 0 4", "tick 20");
        // Standing in the lingering flame: it burns, but the line's hit is not repeated.
        assertTrue(zombie.method_6032() >= hit - 2);
    }

    @Test
    void novaLiftsPullsThenBlastsAndBurns() {
        // Fifteen ticks in, the player is above y 0.5 and the zombie has been pulled inside x 5.5;
        // 30 ticks later the blast has hurt it and set it burning.
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 5.5 0 0.5");
        game.use(3);
        game.run("tick 15");
        assertTrue(game.player().method_23318() > 0.5);
        assertTrue(zombie.method_23317() < 5.5);
        game.run("tick 30");
        assertTrue(zombie.method_6032() < 20);
        assertTrue(zombie.isOnFire());
    }

    @Test
    void boltArcsToTheFirstLivingEntityAndSlows() {
        // The bolt acts within the use itself, with no ticks run: one ArcEntity exists and the
        // zombie 20 blocks away is already hurt and has effect field_5909.
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 20");
        game.use(4);
        assertEquals(1, all(ArcEntity.class).size());
        assertTrue(zombie.method_6032() < 20);
        assertTrue(zombie.hasStatusEffect(class_1294.field_5909));
    }

    @Test
    void fieldShocksThreeTimesWithinThreeBlocks() {
        // The near zombie at x 2 is pinned in place each tick, and drops in its reading are
        // counted over 80 ticks; exactly 3 are allowed, and the zombie at x 6 must stay at 20.
        class_1642 near = game.summon(class_1642.class, "/summon zombie 2 0 0.5");
        class_1642 far = game.summon(class_1642.class, "/summon zombie 6 0 0.5");
        game.use(5);
        assertEquals(1, all(ElectricFieldEntity.class).size());
        float[] seen = new float[4];
        int shocks = 0;
        float last = near.method_6032();
        for (int t = 0; t < 80; t++) {
            near.method_5814(2, 0, 0.5);
            game.run("tick 1");
            if (near.method_6032() < last) {
                shocks++;
            }
            last = near.method_6032();
        }
        assertEquals(3, shocks);
        assertEquals(20, far.method_6032());
    }

    @Test
    void strikeNeedsATargetThenStrikesAfterTwentyTicks() {
        // At pitch -60 nothing is under the aim, so the first use prints no_target.
        game.run("look 0 -60");
        String printed = game.use(6);
        assertTrue(printed.contains("[action bar] " + class_2561.method_43471("ability.bending.no_target").getString()), printed);
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 10");
        game.run("look 0 0");
        game.use(6);
        // The strike waits: after 19 ticks the zombie is untouched, and on the 20th tick a bolt
        // that reports isCosmetic appears and the zombie is hurt.
        game.run("tick 19");
        assertEquals(20, zombie.method_6032());
        game.run("tick 1");
        class_1538 bolt = all(class_1538.class).get(0);
        assertTrue(bolt.isCosmetic());
        assertTrue(zombie.method_6032() < 20);
    }

    @Test
    void shakeReachesOnlyPlayersInRange() {
        // Near at 4 blocks gets the shake payload from the leap, and Far at 40 blocks does not.
        game.join("Near", "4 0 0.5");
        game.join("Far", "40 0 0.5");
        String printed = game.use(1);
        assertTrue(printed.contains("[payload to Near] bending:shake"), printed);
        assertFalse(printed.contains("[payload to Far] bending:shake"), printed);
    }
}
