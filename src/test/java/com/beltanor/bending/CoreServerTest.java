/*
 * Checks the server half of the mod: what start registers, the /bending xp, level, remove and
 * reset commands and their argument bounds, element choice, ability use with its energy, xp and
 * cooldown, and the skill tree's unlock and refund rules. It also covers kill xp, per-tick upkeep,
 * saving and loading of player data, and temporary blocks. Client payloads are sent straight
 * through game.send, and results are read from game.data, the server's copy, and game.lastSync,
 * the latest copy sent to the client, so either side falling out of step fails a test.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltanor.bending.ability.TempBlocks;
import com.beltanor.bending.network.ResetTreePayload;
import com.beltanor.bending.network.UnlockSkillPayload;
import com.beltanor.bending.network.UseAbilityPayload;
import com.beltanor.bending.skill.SkillNode;
import com.beltanor.bending.skill.SkillTree;
import com.beltanor.bending.skill.SkillType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1452;
import net.minecraft.class_1642;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class CoreServerTest extends GameTest {

    @Test
    void modStartRegistersEverything() {
        // BootBeforeTests already calls boot when the session opens, so every count below is
        // checked after boot has run a second time.
        Main.boot();
        assertTrue(AttachmentRegistry.types().contains(BendingAttachments.DATA));
        // The abilities' 21 and the glider left over from another version.
        assertEquals(22, class_7923.field_41177.values().stream().filter(t -> t.id().startsWith("bending:")).count());
        // Four field_41180 entries carry an id starting with bending:.
        assertEquals(4, class_7923.field_41180.values().stream()
                .filter(t -> class_7923.field_41180.getId(t).toString().startsWith("bending:")).count());
        // Five client-to-server payload types are matched by five server receivers, and there are
        // eight server-to-client types.
        assertEquals(5, PayloadTypeRegistry.playC2S().size());
        assertEquals(8, PayloadTypeRegistry.playS2C().size());
        assertEquals(5, ServerPlayNetworking.receiverCount());
        assertEquals(1, CommandRegistrationCallback.EVENT.listenerCount());
        assertEquals(9, ServerTickEvents.END_SERVER_TICK.listenerCount());
        // Each of these six events must have exactly one listener.
        for (var event : List.of(ServerLifecycleEvents.SERVER_STOPPING, PlayerBlockBreakEvents.BEFORE, ServerPlayConnectionEvents.JOIN,
                ServerPlayConnectionEvents.DISCONNECT, ServerPlayerEvents.AFTER_RESPAWN, ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY)) {
            assertEquals(1, event.listenerCount());
        }
    }

    @Test
    void xpAndLevelCommands() {
        game.become(Element.FIRE, 1);
        String printed = game.run("/bending xp 500");
        // 500 XP from level 1: 50 + 80 + 110 + 140 = 380 reaches level 5, 120 left over.
        assertTrue(printed.contains("[chat] Gained 500 bending XP"), printed);
        assertEquals(5, game.lastSync().level());
        assertEquals(120, game.lastSync().xp());
        // One skill point per level gained gives 4 points for the climb from 1 to 5.
        assertEquals(4, game.lastSync().points());
        // /bending level sets the level outright and zeroes xp.
        game.run("/bending level 10");
        assertEquals(10, game.data().level());
        assertEquals(0, game.data().xp());
        // A lower target changes nothing.
        game.run("/bending level 3");
        assertEquals(10, game.data().level());
    }

    @Test
    void argumentOutOfRangeIsRefused() {
        game.become(Element.FIRE, 1);
        // A level above 45 and an xp below 1 are refused with the argument parser's message, and
        // level 1 is left unchanged.
        assertTrue(game.run("/bending level 46").contains("Integer must not be more than 45, found 46"));
        assertTrue(game.run("/bending xp 0").contains("Integer must not be less than 1, found 0"));
        assertEquals(1, game.data().level());
    }

    @Test
    void removeRefundsAndResetRestoresDefault() {
        // Level 5 gives 4 points; one unlock leaves 3. remove clears the element and the unlocks
        // and refunds that point, back to 4, while reset goes all the way to BendingData.DEFAULT,
        // which the sync shows as NONE at level 1.
        game.become(Element.EARTH, 5);
        game.send(new UnlockSkillPayload("earth.power_1"));
        assertEquals(3, game.data().points());
        game.run("/bending remove");
        assertEquals(Element.NONE, game.data().element());
        assertEquals(4, game.data().points());
        assertEquals(Set.of(), game.data().unlocked());
        game.run("/bending reset");
        assertEquals(BendingData.DEFAULT, game.data());
        assertEquals(Element.NONE, game.lastSync().element());
        assertEquals(1, game.lastSync().level());
    }

    @Test
    void elementIsChosenOnlyFromNone() {
        // Choosing air sends a sync with energy full at stats().maxEnergy(), and a later choice of
        // fire is ignored because an element is already held.
        game.become(Element.AIR, 1);
        assertEquals(Element.AIR, game.lastSync().element());
        assertEquals(game.data().stats().maxEnergy(), game.lastSync().energy());
        game.become(Element.FIRE, 1);
        assertEquals(Element.AIR, game.data().element());
    }

    @Test
    void abilityUsePaysEnergyGivesXpAndStartsCooldown() {
        game.become(Element.FIRE, 1);
        game.send(new UseAbilityPayload(0));
        // One use takes FIRE_BLAST's energy cost off 100 and gives 3 xp, and the synced cooldown
        // is still the full cooldownTicks, so no tick has yet been taken off it.
        assertEquals(100 - Ability.FIRE_BLAST.energyCost(), game.data().energy());
        assertEquals(3, game.data().xp());
        assertEquals(Ability.FIRE_BLAST.cooldownTicks(), game.lastSync().cooldowns().get(0));
        // On cooldown: nothing is paid.
        game.send(new UseAbilityPayload(0));
        assertEquals(3, game.data().xp());
    }

    @Test
    void lockedSlotIsRefused() {
        // At level 1, slot 1 is locked: no energy is taken, no xp is given, and its cooldown stays
        // 0.
        game.become(Element.FIRE, 1);
        game.send(new UseAbilityPayload(1));
        assertEquals(100, game.data().energy());
        assertEquals(0, game.data().xp());
        assertEquals(0, game.lastSync().cooldowns().get(1));
    }

    @Test
    void skillUnlocksOnlyWhenAvailableAndTreeResetRefunds() {
        // Level 3 gives 2 points, which the two unlocks below use up.
        game.become(Element.WATER, 3);
        // A node whose parent is locked is not available.
        game.send(new UnlockSkillPayload("water.power_2"));
        assertEquals(Set.of(), game.data().unlocked());
        game.send(new UnlockSkillPayload("water.power_1"));
        game.send(new UnlockSkillPayload("water.energy_1"));
        assertEquals(Set.of("water.power_1", "water.energy_1"), game.lastSync().unlocked());
        assertEquals(0, game.data().points());
        // Out of points.
        game.send(new UnlockSkillPayload("water.haste_1"));
        assertFalse(game.data().unlocked().contains("water.haste_1"));
        // Resetting the tree removes both unlocks and refunds the 2 points.
        game.send(new ResetTreePayload());
        assertEquals(Set.of(), game.lastSync().unlocked());
        assertEquals(2, game.lastSync().points());
    }

    @Test
    void subElementNeedsMasteryItsLevelAndAvailability() {
        game.become(Element.WATER, 30);
        List<SkillNode> subs = SkillTree.nodes(Element.WATER).stream().filter(n -> n.type() == SkillType.SUBELEMENT).toList();
        // The sub-element nodes are tried before any prerequisite is held and all are refused;
        // then eight nodes up to water.mastery are unlocked in order, each parent before its
        // child, and the sub-element nodes are tried again.
        subs.forEach(n -> game.send(new UnlockSkillPayload(n.id())));
        assertEquals(Set.of(), game.data().unlocked());
        for (String node : List.of("power_1", "power_2", "energy_1", "regen_1", "ability_2", "power_3", "energy_2", "mastery")) {
            game.send(new UnlockSkillPayload("water." + node));
        }
        subs.forEach(n -> game.send(new UnlockSkillPayload(n.id())));
        // Ice is chosen; blood is not available yet.
        assertEquals(SubElement.ICE, SkillTree.subElement(Element.WATER, game.data().unlocked()));
        // Only one sub-element node ends up unlocked.
        assertEquals(1, subs.stream().filter(n -> game.data().unlocked().contains(n.id())).count());
    }

    @Test
    void killsGiveHalfTheVictimsHealthDoubledForMonsters() {
        game.become(Element.FIRE, 1);
        class_1642 zombie = game.summon(class_1642.class, "/summon zombie 2 0 0");
        // Each hit of 100 kills. The zombie's 20 is halved to 10 and doubled as a monster, giving
        // 20 xp; the pig adds 5, half of a health of 10.
        BendingDamage.hit(zombie, game.player(), game.player(), 100);
        assertEquals(20, game.data().xp());
        class_1452 pig = game.summon(class_1452.class, "/summon pig 2 0 2");
        BendingDamage.hit(pig, game.player(), game.player(), 100);
        assertEquals(25, game.data().xp());
    }

    @Test
    void upkeepCountsDownRegeneratesAndSyncs() {
        game.become(Element.FIRE, 1);
        game.send(new UseAbilityPayload(0));
        int energy = game.data().energy();
        game.run("tick 20");
        // Energy comes back one point per regenInterval ticks, with integer division; for
        // instance, an interval of 4 gives 20 / 4 = 5 points over the 20 ticks.
        assertEquals(energy + 20 / game.data().stats().regenInterval(), game.data().energy());
        // The client hears of the change at the 10-tick syncs, and the cooldown is 20 ticks lower.
        assertEquals(game.data().energy(), game.lastSync().energy());
        assertEquals(Ability.FIRE_BLAST.cooldownTicks() - 20, game.lastSync().cooldowns().get(0));
    }

    @Test
    void dataIsSavedLoadedAndKeptOnRespawn() throws Exception {
        game.become(Element.EARTH, 7);
        game.close();
        // Rebuilding the game from dir loads the saved data, and the sync sent on joining carries
        // the saved element.
        game = new TestGame(dir);
        assertEquals(Element.EARTH, game.data().element());
        assertEquals(7, game.data().level());
        assertEquals(Element.EARTH, game.lastSync().element());

        // Death and respawn keep level 7 both on the server and in the sync.
        game.run("/kill");
        game.run("respawn");
        assertTrue(game.player().method_5805());
        assertEquals(7, game.data().level());
        assertEquals(7, game.lastSync().level());

        // Data saved before level, xp, points and unlocked existed still loads.
        game.close();
        Path file;
        // The one regular file under playerdata is overwritten with JSON holding only element and
        // energy, and the load must fill the remaining fields with 1, 0, 0 and an empty set.
        try (var files = Files.walk(dir.resolve("playerdata"))) {
            file = files.filter(Files::isRegularFile).findFirst().orElseThrow();
        }
        Files.writeString(file, "{\"attachments\":{\"bending:data\":{\"element\":\"water\",\"energy\":40}}}");
        game = new TestGame(dir);
        assertEquals(new BendingData(Element.WATER, 40, 1, 0, 0, Set.of()), game.data());
    }

    @Test
    void temporaryBlocksCannotBeBrokenAndAreRestoredOnStop() {
        class_2338 pos = new class_2338(2, 0, 2);
        // After one tick the scheduled stone is in place at (2, 0, 2), and the break attempt is
        // refused with a "did not break" line.
        TempBlocks.schedule(game.world(), pos, class_2246.field_10340.method_9564(), 0, 1000, new class_243(0, 0, 0), false);
        game.run("tick 1");
        assertEquals(class_2246.field_10340.method_9564(), game.world().method_8320(pos));
        assertTrue(game.run("break 2 0 2").contains("the minecraft:stone did not break"));
        // Closing the game stops the server, and method_26215 must then hold for that position; a
        // new game is built on dir because this one was closed.
        game.close();
        class_2680 after = game.world().method_8320(pos);
        assertTrue(after.method_26215(), after.toString());
        game = new TestGame(dir);
    }
}
