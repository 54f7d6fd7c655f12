/*
 * Masters the water tree at level 45 before each test. Each test then uses abilities by slot,
 * steps ticks and sends launch lines, and checks health, blocks, status effects and counts of the
 * mod's entities. The heal and frozen-player cases add a second joined player. The frozen-player
 * case masters that player's tree through its own lines.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltanor.bending.entity.IceCylinderEntity;
import com.beltanor.bending.entity.IceDiscEntity;
import com.beltanor.bending.entity.IcePrisonEntity;
import com.beltanor.bending.entity.WaterOrbEntity;
import com.beltanor.bending.entity.WaterWhipEntity;

import net.minecraft.class_1294;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WaterIceTest extends GameTest {
    /**
     * JUnit runs GameTest's startGame first, so game already exists here.
     */
    @BeforeEach
    void master() {
        game.master(Element.WATER, 45);
    }

    /**
     * Counts only orbs whose isReady is true, so the count drops as orbs stop being ready.
     */
    private long orbiting() {
        return all(WaterOrbEntity.class).stream().filter(WaterOrbEntity::isReady).count();
    }

    @Test
    void orbsOrbitAndLaunchOneByOneSplashingAndPuttingOutFire() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 6");
        game.run("/setblock 1 0 5 fire");
        game.use(0);
        game.run("tick 30");
        // 30 ticks must be enough for three orbs to be ready.
        assertEquals(3, orbiting());
        game.run("send bending:launch", "tick 10");
        // One launch lowers the count by one. Within 10 ticks it must have hurt the zombie at z 6
        // and cleared the fire at 1 0 5, so that block state passes method_26215.
        assertEquals(2, orbiting());
        assertTrue(zombie.method_6032() < 20);
        assertTrue(game.world().method_8320(new class_2338(1, 0, 5)).method_26215());
        // The count must drop to 1 at once, with no ticks after the launch.
        game.run("send bending:launch");
        assertEquals(1, orbiting());
    }

    @Test
    void whipLashesTheCrosshairTargetThreeTimes() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 5");
        game.use(1);
        game.run("tick 5");
        float health = zombie.method_6032();
        for (int lash = 0; lash < 3; lash++) {
            // Before each lash the player is teleported to 4.5 blocks before the zombie in z. Each
            // lash must lower the health below the value from the lash before it.
            game.run("/tp " + zombie.method_23317() + " 0 " + (zombie.method_23321() - 4.5), "send bending:launch", "tick 25");
            assertTrue(zombie.method_6032() < health, "lash " + lash);
            health = zombie.method_6032();
        }
        game.run("tick 20");
        // 20 ticks after the third lash, no whip is left.
        assertTrue(all(WaterWhipEntity.class).isEmpty());
    }

    @Test
    void healIsRefusedAtFullHealthAndHealsTheCaster() {
        String printed = game.use(2);
        // The refusal shows as an action bar line, and energy stays at 100, so nothing was spent.
        assertTrue(printed.contains("[action bar] " + class_2561.method_43471("ability.bending.full_health").getString()), printed);
        assertEquals(100, game.data().energy());
        // Teleporting to y 10 and waiting 40 ticks leaves the player below 20.
        game.run("/tp 0.5 10 0.5", "tick 40");
        float hurt = game.player().method_6032();
        assertTrue(hurt < 20);
        game.use(2);
        game.run("tick 30");
        // The heal adds 4.5 and is capped at 20. For example, 14 becomes 18.5, and 17 becomes 20.
        assertEquals(Math.min(20, hurt + 4.5f), game.player().method_6032(), 0.01);
    }

    @Test
    void healPrefersTheAllyInTheCrosshair() {
        class_3222 ally = game.join("Ally", "0.5 0 4");
        ally.setHealth(10);
        game.player().setHealth(12);
        game.use(2);
        game.run("tick 30");
        // The ally at 0.5 0 4 is healed from 10 to 14.5, while the caster stays at 12.
        assertEquals(14.5f, ally.method_6032(), 0.01);
        assertEquals(12f, game.player().method_6032(), 0.01);
    }

    @Test
    void octopusGuardsAndStrikesTheNearest() {
        // near stands at 2.5 0 0.5 and far at 0.5 0 3.8. Only near may lose health; far must stay
        // at 20.
        class_1642 near = game.summon(class_1642.class, "/summon zombie 2.5 0 0.5");
        class_1642 far = game.summon(class_1642.class, "/summon zombie 0.5 0 3.8");
        class_1667 arrow = game.summon(class_1667.class, "/summon arrow 0.5 2.5 -1.5");
        game.use(3);
        game.run("tick 16");
        assertTrue(game.player().hasStatusEffect(class_1294.field_5907));
        assertTrue(arrow.method_31481());
        assertTrue(near.method_6032() < 20);
        assertEquals(20, far.method_6032());
    }

    @Test
    void freezeTrailsToTheTargetAndItsPrisonBreaksOnTheFifthSwing() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 6");
        game.use(4);
        // 20 ticks let the trail reach the zombie at z 6 and build the prison before the shared
        // check runs.
        game.run("tick 20");
        assertBreaksOutOnTheFifthSwing(IcePrisonEntity.class, zombie);
    }

    @Test
    void aPlayerFrozenByAnotherBreaksOutWithFiveClicksUnhurt() {
        game.join("Friend", "0.5 0 4.5");
        game.master("Friend", Element.WATER, 45);
        // Friend turns to yaw 180 and uses slot 4 on this player. The player then breaks free with
        // 5 clicks, 7 ticks apart, and must still have 20 health.
        game.run("as Friend look 180 0", "as Friend send bending:use_ability 4", "tick 10");
        assertEquals(1, all(IcePrisonEntity.class).size());
        for (int swing = 0; swing < 5; swing++) {
            game.run("click", "tick 7");
        }
        assertTrue(all(IcePrisonEntity.class).isEmpty());
        assertEquals(20f, game.player().method_6032());
    }

    @Test
    void iceShattersWithDamageWhenNotBroken() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 6");
        game.use(4);
        game.run("tick 30");
        float held = zombie.method_6032();
        // 200 ticks without any swing let the prison end by itself, and the zombie must have less
        // health than it had while held.
        game.run("tick 200");
        assertTrue(all(IcePrisonEntity.class).isEmpty());
        assertTrue(zombie.method_6032() < held);
    }

    @Test
    void discsFireOneChargeAtATimeWithDamageAndSlowness() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 0.5 0 8");
        game.use(5);
        game.run("tick 10");
        // One cylinder after 10 ticks; each launch fires a single disc.
        assertEquals(1, all(IceCylinderEntity.class).size());
        game.run("send bending:launch");
        assertEquals(1, all(IceDiscEntity.class).size());
        game.run("tick 15");
        assertTrue(zombie.method_6032() < 20);
        assertTrue(zombie.hasStatusEffect(class_1294.field_5909));
        game.run("tick 15", "send bending:launch", "tick 15", "send bending:launch");
        // Three charges spent: a fourth click fires nothing.
        int discs = all(IceDiscEntity.class).size();
        // The count is taken just before this click, so earlier discs that are still alive or
        // already gone do not affect the check.
        game.run("send bending:launch");
        assertEquals(discs, all(IceDiscEntity.class).size());
    }

    @Test
    void iceSurfFreezesStillWaterThatMeltsBackAndHits() {
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 4.5 0 7");
        game.run("/tp 4.5 0 6", "look -90 0");
        game.use(6);
        game.run("tick 2");
        // Two ticks after use, the block at 5 -1 6 holds field_10295's default state. After 200
        // ticks it must be back to field_10382's default state.
        assertEquals(class_2246.field_10295.method_9564(), game.world().method_8320(new class_2338(5, -1, 6)));
        assertTrue(zombie.method_6032() < 20);
        game.run("tick 200");
        assertEquals(class_2246.field_10382.method_9564(), game.world().method_8320(new class_2338(5, -1, 6)));
    }

    @Test
    void waterBendersKeepTheirAirUnderWater() {
        game.run("/tp 6.5 -2 6.5", "tick 40");
        // After 40 ticks at 6.5 -2 6.5, a water bender still reads 300.
        assertEquals(300, game.player().method_5669());
        // After /bending remove and selecting element ordinal 3, the same 40 ticks bring the value
        // below 300.
        game.run("/bending remove", "send bending:select_element 3", "tick 40");
        assertTrue(game.player().method_5669() < 300);
    }
}
