/*
 * Casts Earth Prison for a server player. cast gets the living entity under the crosshair from
 * findTarget and gives up when there is none, when IcePrisonEntity reports it already trapped, or
 * when EarthUtil finds no earthbendable block beneath it. Each refusal messages the player through
 * EarthUtil and returns false; otherwise one EarthPrisonEntity built from that block is spawned.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.EarthPlatformEntity;
import com.beltanor.bending.entity.EarthPrisonEntity;
import com.beltanor.bending.entity.EarthSpikeEntity;
import com.beltanor.bending.entity.IcePrisonEntity;
import com.beltanor.bending.skill.Stats;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

/**
 * Earth Prison: trap the living target the player is looking at inside a
 * prison made of the earth found beneath that target.
 */
public final class EarthPrison {

    /**
     * Reach of the target search in blocks; it becomes the squared cap 576 when no block is in
     * view.
     */
    private static final double RANGE = 24.0;
    private static final float BASE_DAMAGE = 5.0f;

    private EarthPrison() {}

    public static boolean cast(class_3222 player, Stats stats) {
        class_3218 world = player.method_51469();
        class_1309 target = findTarget(player, RANGE);
        if (target == null) {
            EarthUtil.fail(player, "ability.bending.no_target");
            return false;
        }
        if (IcePrisonEntity.isTrapped(target)) {
            EarthUtil.fail(player, "ability.bending.already_trapped");
            return false;
        }
        class_2680 block = EarthUtil.groundBlock(world, target.method_24515());
        if (block == null) {
            EarthUtil.noEarth(player);
            return false;
        }
        EarthPrisonEntity prison = new EarthPrisonEntity(BendingEntities.EARTH_PRISON, world);
        // Damage scales linearly with power, so a power of 1.4 gives 5 × 1.4 = 7.
        prison.setup(player, target, block, BASE_DAMAGE * stats.power());
        world.method_8649(prison);
        return true;
    }

    public static class_1309 findTarget(class_3222 player, double range) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        class_243 end = eye.method_1019(look.method_1021(range));
        class_239 hit = player.method_5745(range, 0.0f, false);
        // The entity search stops at the first block along the view, so targets behind walls are
        // skipped; with no block hit the cap is range squared.
        double limit = hit.method_17783() != class_239.class_240.field_1333
                ? eye.method_1025(hit.method_17784()) : range * range;

        // Stretches the player's box along the whole look vector and pads it by one, so entities
        // the ray could cross are candidates.
        class_238 box = player.method_5829().method_18804(look.method_1021(range)).method_1014(1.0);
        // Earth spikes and platforms are filtered out so they are never picked as the prison's
        // target.
        class_3966 entityHit = class_1675.method_18075(player, eye, end, box,
                e -> e instanceof class_1309 && e.method_5805() && !e.method_7325()
                        && !(e instanceof EarthSpikeEntity) && !(e instanceof EarthPlatformEntity),
                limit);
        if (entityHit == null) return null;
        class_1297 found = entityHit.method_17782();
        return found instanceof class_1309 living ? living : null;
    }
}
