/*
 * Spawns and fires a player's water orbs without keeping state of its own. Each call finds the
 * orbs by querying the world within 10 blocks for WaterOrbEntity instances that isOwnedBy the
 * player and report isReady. summon spawns one orb per slot up to WaterOrbEntity.COUNT. launchNext
 * sends the lowest-slot ORBITING orb toward aimTarget, and removeAll dissolves every orb the query
 * finds.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.WaterOrbEntity;
import com.beltanor.bending.skill.Stats;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

/**
 * Manages the water orbs: three orbs gather around the player and are fired one at a time toward
 * the crosshair (see {@link WaterOrbEntity}).
 */
public final class WaterOrbs {

    private static final float BASE_DAMAGE = 5.0f;
    private static final double AIM_RANGE = 48;

    private WaterOrbs() {
    }

    /** Accumulate water into three orbits. Fails if orbs are present. */
    public static boolean summon(class_3222 player, Stats stats) {
        // Refused while any ready orb is found nearby, so a partly fired set must be used up, or
        // fall out of the 10-block query, before a resummon.
        if (!active(player).isEmpty()) {
            return false;
        }
        class_3218 world = player.method_51469();
        for (int slot = 0; slot < WaterOrbEntity.COUNT; slot++) {
            WaterOrbEntity orb = new WaterOrbEntity(BendingEntities.WATER_ORB, world);
            // Each orb gets its slot index and damage 5 × power, e.g. 6 with power 1.2.
            orb.setup(player, slot, BASE_DAMAGE * stats.power());
            world.method_8649(orb);
        }
        world.method_14199(class_2398.field_11202, player.method_23317(), player.method_23318() + 0.1, player.method_23321(),
                30, 0.6, 0.1, 0.6, 0.2);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14834, class_3419.field_15248, 1, 0.8f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14887, class_3419.field_15248, 0.8f, 0.7f);
        return true;
    }

    /**
     * Fire the next orbiting orb (lowest slot) toward the crosshair, every successive cast.
     *
     * @return {@code true} if an orb was launched.
     */
    public static boolean launchNext(class_3222 player) {
        // Sorting by slot makes the lowest remaining slot fire first: after slot 0 launches, slot
        // 1 is next.
        List<WaterOrbEntity> orbits = active(player).stream()
                .filter(orb -> orb.getState() == WaterOrbEntity.ORBITING)
                .sorted(Comparator.comparingInt(WaterOrbEntity::getSlot))
                .toList();
        if (orbits.isEmpty()) {
            return false;
        }
        orbits.getFirst().launch(aimTarget(player));
        return true;
    }

    /** The player's ready orbs within ten blocks. */
    public static List<WaterOrbEntity> active(class_3222 player) {
        return player.method_51469().method_8390(WaterOrbEntity.class,
                player.method_5829().method_1014(10.0),
                orb -> orb.isOwnedBy(player) && orb.isReady());
    }

    public static void removeAll(class_3222 player) {
        active(player).forEach(WaterOrbEntity::dissolve);
    }

    /** Where the orb should fly: the block/entity the player is looking at. */
    public static class_243 aimTarget(class_3222 player) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        class_243 end = eye.method_1019(look.method_1021(AIM_RANGE));
        // Block ray of 48 blocks; its hit position is used unless the hit's type is field_1333, in
        // which case the far end of the look ray is used.
        class_239 blockHit = player.method_5745(AIM_RANGE, 0.0F, false);
        class_243 target = blockHit.method_17783() != class_239.class_240.field_1333 ? blockHit.method_17784() : end;
        class_238 box = player.method_5829().method_18804(look.method_1021(AIM_RANGE)).method_1014(1.0);
        class_3966 entityHit = class_1675.method_18075(player, eye, end, box,
                entity -> !entity.method_7325() && entity.method_5863() && !(entity instanceof WaterOrbEntity),
                AIM_RANGE * AIM_RANGE);
        // An entity wins only if its hit point is nearer the eye than the block point; the aim
        // then moves to the method_1005 point of its box instead of the hit point.
        if (entityHit != null && eye.method_1025(entityHit.method_17784()) < eye.method_1025(target)) {
            target = entityHit.method_17782().method_5829().method_1005();
        }
        return target;
    }
}
