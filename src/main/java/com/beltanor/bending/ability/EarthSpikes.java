/*
 * Manages a player's earth spike volley. summon spawns COUNT EarthSpikeEntity instances, one per
 * slot, from the ground block under the player, and launchNext fires the lowest-slot hovering
 * spike at the point aimTarget picks. Spikes are not kept in a field; each call finds them again
 * with active, a world query around the player filtered by owner and readiness. So summon refuses
 * while any remain, and removeAll crumbles whatever that query finds.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.EarthSpikeEntity;
import com.beltanor.bending.skill.Stats;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

/**
 * Earth Spikes. A volley of three spikes rises around the player and hovers
 * there. Each launch sends the next hovering spike toward where the player aims.
 */
public final class EarthSpikes {

    public static final int COUNT = 3;

    private static final float BASE_DAMAGE = 5.0f;
    /**
     * Aim ray length in blocks; the entity search caps at its square, 2304.
     */
    private static final double AIM_RANGE = 48.0;

    private EarthSpikes() {}

    /** Raise the volley. Fails if any spikes are already active. */
    public static boolean summon(class_3222 player, Stats stats) {
        // Only spikes within 10 blocks of the player are counted, so a volley further away does
        // not block a new one.
        if (!active(player).isEmpty()) return false;

        class_3218 world = player.method_51469();
        class_2680 ground = EarthUtil.groundBlock(world, player.method_24515());
        if (ground == null) {
            EarthUtil.noEarth(player);
            return false;
        }
        float damage = BASE_DAMAGE * stats.power();
        // Each spike starts 0.3 below the player's feet, at its slot's hover x and z.
        double rise = player.method_23318() - 0.3;

        for (int slot = 0; slot < COUNT; slot++) {
            class_243 hover = EarthSpikeEntity.hoverTarget(player, slot, 0);
            class_243 start = new class_243(hover.field_1352, rise, hover.field_1350);
            EarthSpikeEntity spike = new EarthSpikeEntity(BendingEntities.EARTH_SPIKE, world);
            spike.setup(player, slot, ground, start, damage);
            world.method_8649(spike);
        }
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14692, class_3419.field_15248, 1.0f, 0.6f);
        return true;
    }

    /** Launch the next hovering spike. Returns false if none are hovering. */
    public static boolean launchNext(class_3222 player) {
        // State 1 marks a spike that is hovering and can be launched.
        List<EarthSpikeEntity> ready = active(player).stream()
                .filter(s -> s.getState() == EarthSpikeEntity.HOVERING)
                .sorted(Comparator.comparingInt(EarthSpikeEntity::getSlot))
                .toList();
        if (ready.isEmpty()) return false;
        // Sorting by slot makes hovering spikes launch in slot order, 0 then 1 then 2.
        ready.getFirst().launch(aimTarget(player));
        return true;
    }

    /** The player's nearby spikes that report themselves ready. */
    public static List<EarthSpikeEntity> active(class_3222 player) {
        return player.method_51469().method_8390(EarthSpikeEntity.class,
                player.method_5829().method_1014(10.0), s -> s.isOwnedBy(player) && s.isReady());
    }

    public static void removeAll(class_3222 player) {
        active(player).forEach(EarthSpikeEntity::crumble);
    }

    private static class_243 aimTarget(class_3222 player) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        class_243 end = eye.method_1019(look.method_1021(AIM_RANGE));
        class_239 hit = player.method_5745(AIM_RANGE, 0.0f, false);
        // The default aim is the first block the view ray hits, or the point 48 blocks ahead when
        // it misses.
        class_243 best = hit.method_17783() != class_239.class_240.field_1333 ? hit.method_17784() : end;

        class_238 box = player.method_5829().method_18804(look.method_1021(AIM_RANGE)).method_1014(1.0);
        class_3966 entityHit = class_1675.method_18075(player, eye, end, box,
                e -> !e.method_7325() && e.method_5863() && !(e instanceof EarthSpikeEntity), AIM_RANGE * AIM_RANGE);
        // An entity wins only if its hit point is nearer than that block point, and then the aim
        // moves to the centre of its bounding box; a mob 10 blocks away in front of a wall at 20
        // is aimed at.
        if (entityHit != null && eye.method_1025(entityHit.method_17784()) < eye.method_1025(best)) {
            class_1297 found = entityHit.method_17782();
            best = found.method_5829().method_1005();
        }
        return best;
    }
}
