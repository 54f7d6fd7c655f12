/*
 * Keeps each player's bending state on the server. It runs cooldowns and energy every tick, sends
 * ability, launch and skill requests to the ability classes, and pushes the result to the client.
 * Player data lives in BendingAttachments as BendingData values, which are changed through copies
 * and written back with set. Per-slot cooldowns and the last data sent are kept here in maps keyed
 * by player UUID. Nearly every action ends with sync, which records what was sent so tick can skip
 * players whose data has not changed. forget drops both map entries along with most of the ability
 * classes' per-player state.
 */
package com.beltanor.bending;

import com.beltanor.bending.ability.AirAbilities;
import com.beltanor.bending.ability.EarthPrison;
import com.beltanor.bending.ability.EarthSpikes;
import com.beltanor.bending.ability.EarthSurf;
import com.beltanor.bending.ability.EarthWall;
import com.beltanor.bending.ability.FireAbilities;
import com.beltanor.bending.ability.IceAbilities;
import com.beltanor.bending.ability.LavaAbilities;
import com.beltanor.bending.ability.LightningAbilities;
import com.beltanor.bending.ability.WaterAbilities;
import com.beltanor.bending.ability.WaterOrbs;
import com.beltanor.bending.network.SyncBendingPayload;
import com.beltanor.bending.skill.Leveling;
import com.beltanor.bending.skill.SkillNode;
import com.beltanor.bending.skill.SkillTree;
import com.beltanor.bending.skill.Stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class BendingServer {
    /**
     * Every 10 ticks, tick sends data to each player whose data differs from the last copy sent.
     * Every 100 ticks it sends regardless, so a client catches up at least that often.
     */
    private static final int SYNC_INTERVAL = 10;
    private static final int FULL_SYNC_INTERVAL = 100;
    /**
     * Remaining cooldown ticks, indexed by ability slot. A player's array is created on their
     * first cast attempt, so a missing entry means no cooldowns.
     */
    private static final Map<UUID, int[]> COOLDOWNS = new HashMap<>();
    /**
     * The BendingData last sent to each player, compared with equals in tick to decide whether
     * another sync is needed.
     */
    private static final Map<UUID, BendingData> LAST_SYNC = new HashMap<>();

    private BendingServer() {
    }

    /**
     * Runs once per server tick for each player in the server's list, counting cooldowns down,
     * regenerating energy and syncing on the intervals above.
     */
    public static void tick(MinecraftServer server) {
        int ticks = server.method_3780();
        for (class_3222 player : server.method_3760().method_14571()) {
            int[] cooldowns = COOLDOWNS.get(player.method_5667());
            if (cooldowns != null) {
                // Each slot drops by one per tick and stops at zero, so a cooldown of 40 clears
                // after 40 ticks.
                for (int i = 0; i < cooldowns.length; i++) {
                    if (cooldowns[i] > 0) {
                        cooldowns[i]--;
                    }
                }
            }

            BendingData data = BendingAttachments.get(player);
            if (data.element() != Element.NONE) {
                Stats stats = data.stats();
                // For water benders, method_5669 is raised to method_5748 whenever it falls below
                // it.
                if (data.element() == Element.WATER && player.method_5669() < player.method_5748()) {
                    player.method_5855(player.method_5748());
                }
                // Energy regains one point every regenInterval ticks of the server's tick count,
                // and none while levitating. With regenInterval 20, tick 40 adds a point and tick
                // 41 does not. regenInterval must not be zero, because the modulo would throw.
                if (data.energy() < stats.maxEnergy() && ticks % stats.regenInterval() == 0
                        && !AirAbilities.isLevitating(player)) {
                    BendingAttachments.set(player, data.withEnergy(data.energy() + 1));
                }
            }
            if (ticks % SYNC_INTERVAL == 0) {
                // The attachment is read again here because the energy step above may have
                // replaced it.
                if (ticks % FULL_SYNC_INTERVAL == 0 || !BendingAttachments.get(player).equals(LAST_SYNC.get(player.method_5667()))) {
                    sync(player);
                }
            }
        }
    }

    /**
     * An element can be chosen only while the player has NONE, and choosing NONE is refused. A
     * refused request still syncs, so the client sees the unchanged state. A successful choice
     * also clears the player's cooldowns.
     */
    public static void selectElement(class_3222 player, Element element) {
        BendingData data = BendingAttachments.get(player);
        if (data.element() != Element.NONE || element == Element.NONE) {
            sync(player);
            return;
        }
        BendingAttachments.set(player, data.withElement(element));
        COOLDOWNS.remove(player.method_5667());
        sync(player);
    }

    /**
     * First checks that the slot maps to an unlocked ability, and returns silently if not. Then it
     * handles the levitation toggle, the cooldown and the energy cost, and finally casts. Energy,
     * XP and the cooldown are charged only when activate returns true. Every refusal after the
     * unlock check still syncs.
     */
    public static void useAbility(class_3222 player, int slot) {
        BendingData data = BendingAttachments.get(player);
        Ability ability = Ability.atSlot(data.element(), data.unlocked(), slot);
        if (ability == null || !SkillTree.isAbilityUnlocked(data.element(), data.unlocked(), slot)) {
            return;
        }
        // If stopLevitation returns true, this press ends levitation and costs no energy, cooldown
        // or XP.
        if (ability == Ability.AIR_LEVITATE && AirAbilities.stopLevitation(player)) {
            sync(player);
            return;
        }
        // The array is sized Ability.TOTAL_SLOTS, so every slot index fits.
        int[] cooldowns = COOLDOWNS.computeIfAbsent(player.method_5667(), uuid -> new int[Ability.TOTAL_SLOTS]);
        Stats stats = data.stats();
        if (cooldowns[slot] > 0 || data.energy() < ability.energyCost()) {
            sync(player);
            return;
        }
        if (!activate(player, ability, stats)) {
            sync(player);
            return;
        }
        // Each successful cast costs the ability's energy and gives 3 XP. The data is read again,
        // so XP the ability itself awarded is kept.
        data = BendingAttachments.get(player);
        data = data.withEnergy(data.energy() - ability.energyCost()).addXp(Leveling.XP_PER_ABILITY_USE);
        BendingAttachments.set(player, data);
        // The cooldown comes from stats read before the cast.
        cooldowns[slot] = stats.cooldownTicks(ability);
        sync(player);
    }

    /**
     * Calls the ability's own implementation. A false result means the cast did not happen and
     * nothing is charged. Abilities without a case here count as succeeded.
     */
    private static boolean activate(class_3222 player, Ability ability, Stats stats) {
        return switch (ability) {
            case WATER_WHIP -> WaterAbilities.whip(player, stats);
            case WATER_HEAL -> WaterAbilities.heal(player, stats);
            case WATER_ORBS -> WaterOrbs.summon(player, stats);
            case WATER_OCTOPUS -> WaterAbilities.octopus(player, stats);
            case AIR_BLAST -> AirAbilities.blast(player, stats);
            case AIR_SCOOTER -> AirAbilities.scooter(player, stats);
            case AIR_SHIELD -> AirAbilities.shield(player, stats);
            case AIR_FLIGHT -> AirAbilities.startFlight(player, stats);
            case AIR_LEVITATE -> AirAbilities.startLevitation(player, stats);
            case AIR_DEAFEN -> AirAbilities.deafen(player, stats);
            case AIR_TORNADOES -> AirAbilities.tornadoes(player, stats);
            case EARTH_SPIKES -> EarthSpikes.summon(player, stats);
            case EARTH_WALL -> EarthWall.raise(player, stats);
            case EARTH_PRISON -> EarthPrison.cast(player, stats);
            case EARTH_SURF -> EarthSurf.start(player, stats);
            case FIRE_BLAST -> FireAbilities.fireball(player, stats);
            case FIRE_LEAP -> FireAbilities.leap(player, stats);
            case FIRE_KICK -> FireAbilities.kick(player, stats);
            case FIRE_NOVA -> FireAbilities.nova(player, stats);
            case ICE_DISCS -> IceAbilities.discs(player, stats);
            case ICE_SURF -> EarthSurf.startIce(player, stats);
            case ICE_FREEZE -> IceAbilities.freeze(player, stats);
            case LAVA_SHURIKEN -> LavaAbilities.shuriken(player, stats);
            case LAVA_SHIELD -> LavaAbilities.shield(player, stats);
            case LAVA_FLOOR -> LavaAbilities.floor(player, stats);
            case LIGHTNING_BOLT -> LightningAbilities.bolt(player, stats);
            case LIGHTNING_STRIKE -> LightningAbilities.strike(player, stats);
            case LIGHTNING_FIELD -> LightningAbilities.field(player, stats);
            default -> true;
        };
    }

    /**
     * Fires projectiles that are already summoned, trying each source in turn until one reports
     * success. Water tries a lash, then the next orb, then an ice disc. Earth tries the next
     * spike, then the wall. Other elements do nothing.
     */
    public static void launch(class_3222 player) {
        Element element = BendingAttachments.get(player).element();
        if (element == Element.WATER) {
            if (!WaterAbilities.lash(player) && !WaterOrbs.launchNext(player)) {
                IceAbilities.launchDisc(player);
            }
        } else if (element == Element.EARTH) {
            if (!EarthSpikes.launchNext(player)) {
                EarthWall.launch(player);
            }
        }
    }

    /**
     * Unknown node ids return without a sync. Otherwise the node is unlocked only when SkillTree
     * reports it AVAILABLE for the player's element, level, points and unlocks, with node.cost()
     * passed to unlock. The client is synced either way.
     */
    public static void unlockSkill(class_3222 player, String nodeId) {
        BendingData data = BendingAttachments.get(player);
        SkillNode node = SkillTree.get(nodeId);
        if (node == null) {
            return;
        }
        SkillTree.Status status = SkillTree.status(data.element(), data.level(),
                data.points(), data.unlocked(), node);
        if (status == SkillTree.Status.AVAILABLE) {
            BendingAttachments.set(player, data.unlock(node.id(), node.cost()));
        }
        sync(player);
    }

    /**
     * Clears every ability's live state for the player, sets the element to NONE and drops the
     * cooldowns, which lets selectElement accept a new choice.
     */
    public static void removeElement(class_3222 player) {
        EarthSpikes.removeAll(player);
        WaterOrbs.removeAll(player);
        IceAbilities.removeAll(player);
        LavaAbilities.forget(player);
        LightningAbilities.forget(player);
        EarthSurf.stop(player);
        EarthWall.forget(player);
        FireAbilities.forget(player);
        WaterAbilities.forget(player);
        AirAbilities.forget(player);
        BendingAttachments.set(player, BendingAttachments.get(player).withElement(Element.NONE));
        COOLDOWNS.remove(player.method_5667());
        sync(player);
    }

    /**
     * Before resetting the tree, only the ice, lava, lightning and surf abilities are cleared.
     * Cooldowns are kept.
     */
    public static void resetTree(class_3222 player) {
        IceAbilities.removeAll(player);
        LavaAbilities.forget(player);
        LightningAbilities.forget(player);
        EarthSurf.stop(player);
        BendingAttachments.set(player, BendingAttachments.get(player).resetTree());
        sync(player);
    }

    /**
     * Players without an element gain no XP.
     */
    public static void addXp(class_3222 player, int amount) {
        BendingData data = BendingAttachments.get(player);
        if (data.element() == Element.NONE) {
            return;
        }
        BendingAttachments.set(player, data.addXp(amount));
        sync(player);
    }

    public static void onKill(class_3222 player, class_1309 killed) {
        // Kill XP is half the victim's maximum health, rounded, and at least 3. It is doubled for
        // monsters (class_1569). For example, 20 health gives 10, or 20 when doubled.
        int amount = Math.max(3, Math.round(killed.method_6063() / 2.0F));
        if (killed instanceof class_1569) {
            amount *= 2;
        }
        addXp(player, amount);
    }

    /**
     * Sends the full state with exactly TOTAL_SLOTS cooldown entries, all zero when the player has
     * no cooldown array. It also stores the sent data in LAST_SYNC for tick's change check.
     */
    public static void sync(class_3222 player) {
        BendingData data = BendingAttachments.get(player);
        int[] cooldowns = COOLDOWNS.get(player.method_5667());
        List<Integer> remaining = new ArrayList<>(Ability.TOTAL_SLOTS);
        for (int i = 0; i < Ability.TOTAL_SLOTS; i++) {
            remaining.add(cooldowns != null ? cooldowns[i] : 0);
        }
        LAST_SYNC.put(player.method_5667(), data);
        ServerPlayNetworking.send(player, new SyncBendingPayload(data.element(), data.energy(),
                data.level(), data.xp(), data.points(), remaining, data.unlocked()));
    }

    /**
     * Drops per-player server state without touching the stored BendingData, so the element, level
     * and unlocks remain. Unlike removeElement, it does not call removeAll for spikes, orbs or
     * ice.
     */
    public static void forget(class_3222 player) {
        EarthSurf.stop(player);
        EarthWall.forget(player);
        FireAbilities.forget(player);
        WaterAbilities.forget(player);
        AirAbilities.forget(player);
        LavaAbilities.forget(player);
        LightningAbilities.forget(player);
        COOLDOWNS.remove(player.method_5667());
        LAST_SYNC.remove(player.method_5667());
    }
}
