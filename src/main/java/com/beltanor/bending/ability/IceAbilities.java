/*
 * Runs three ice casts on the server. freeze finds a target within 22 blocks through
 * EarthPrison.findTarget and sets up an IceTrailEntity with it. discs spawns an IceCylinderEntity
 * holding the disc damage, and launchDisc spends one of its charges on an IceDiscEntity. The
 * cylinder is not stored here: cylinder looks it up among entities near the player on each call,
 * and removeAll finishes the ones it finds.
 */
package com.beltanor.bending.ability;

import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.FollowerEntity;
import com.beltanor.bending.entity.IceCylinderEntity;
import com.beltanor.bending.entity.IceDiscEntity;
import com.beltanor.bending.entity.IcePrisonEntity;
import com.beltanor.bending.entity.IceTrailEntity;
import com.beltanor.bending.skill.Stats;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ice abilities. {@link #freeze} sends a freezing trail at the aimed target;
 * {@link #discs} conjures an ice cylinder whose charges {@link #launchDisc} throws
 * as discs.
 */
public final class IceAbilities {
    private static final double FREEZE_RANGE = 22.0;
    private static final float FREEZE_DAMAGE = 3f;
    private static final float DISC_DAMAGE = 5f;

    private IceAbilities() {}

    /** Freezing trail at the aimed target. False when there is no target or it is already trapped. */
    public static boolean freeze(class_3222 player, Stats stats) {
        class_1309 target = EarthPrison.findTarget(player, FREEZE_RANGE);
        // Both checks run before anything is spawned, so a failed cast leaves no entity and sends
        // the caster the matching message.
        if (target == null) {
            EarthUtil.fail(player, "ability.bending.no_target");
            return false;
        }
        // A target already held by an ice prison is refused instead of getting a second trail.
        if (IcePrisonEntity.isTrapped(target)) {
            EarthUtil.fail(player, "ability.bending.already_trapped");
            return false;
        }
        class_3218 world = player.method_51469();
        IceTrailEntity trail = new IceTrailEntity(
                BendingEntities.ICE_TRAIL, world);
        // Damage is fixed here from the caster's power, so power 1.5 gives 4.5.
        trail.setup(player, target, FREEZE_DAMAGE * stats.power());
        world.method_8649(trail);

        player.method_23667(class_1268.field_5808, true);
        class_243 feet = player.method_19538();
        world.method_14199(class_2398.field_28013, feet.field_1352, feet.field_1351 + 0.1, feet.field_1350,
                20, 0.5, 0.05, 0.5, 0.05);
        Fx.burst(world, feet.method_1031(0, 0.2, 0), 0xDDF4FF, 10, 0.12, 0.45f, false);
        world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                class_3417.field_27848, class_3419.field_15248,
                1.2f, 0.6f);
        world.method_43128(null, feet.field_1352, feet.field_1351, feet.field_1350,
                class_3417.field_26980, class_3419.field_15248,
                1.0f, 0.5f);
        return true;
    }

    /** Conjures the ice cylinder that feeds the discs. False when the caster already has one. */
    public static boolean discs(class_3222 player, Stats stats) {
        // A cast while cylinder still finds an unfinished one does nothing and returns false, with
        // no failure message.
        if (cylinder(player) != null) return false;
        class_3218 world = player.method_51469();
        IceCylinderEntity cylinder = new IceCylinderEntity(
                BendingEntities.ICE_CYLINDER, world);
        // Disc damage is fixed when the cylinder is made: power 2 gives 10 for every disc it later
        // throws, even if the caster's stats change.
        cylinder.setup(player, DISC_DAMAGE * stats.power());
        world.method_8649(cylinder);
        // Effects sit at the caster's position plus IceCylinderEntity.offset for the current yaw,
        // the same base point launchDisc uses.
        class_243 base = player.method_19538().method_1019(
                IceCylinderEntity.offset(player.method_36454()));
        world.method_14199(class_2398.field_11202, base.field_1352, base.field_1351 + 0.1, base.field_1350,
                30, 0.3, 0.1, 0.3, 0.2);
        world.method_14199(class_2398.field_11238, base.field_1352, base.field_1351 + 0.2, base.field_1350,
                12, 0.2, 0.3, 0.2, 0.1);
        world.method_43128(null, base.field_1352, base.field_1351, base.field_1350,
                class_3417.field_14834, class_3419.field_15248,
                1.0f, 0.7f);
        world.method_43128(null, base.field_1352, base.field_1351, base.field_1350,
                class_3417.field_19195, class_3419.field_15248,
                1.0f, 1.0f);
        return true;
    }

    /** Throws one disc from the cylinder toward the aimed point. False without a cylinder
     *  or with no charges left. */
    public static boolean launchDisc(class_3222 player) {
        IceCylinderEntity cylinder = cylinder(player);
        if (cylinder == null || cylinder.getCharges() <= 0) return false;
        class_3218 world = player.method_51469();
        // Discs start 1.8 blocks above the caster's position plus the yaw offset, not at the
        // cylinder entity's own position.
        class_243 top = player.method_19538().method_1019(
                        IceCylinderEntity.offset(player.method_36454()))
                .method_1031(0, 1.8f, 0);
        // A squared length under 1.0E-4 means the aim point is within 0.01 blocks of the origin
        // and gives no usable direction, so the caster's look vector is used instead.
        class_243 direction = WaterOrbs.aimTarget(player).method_1020(top);
        if (direction.method_1027() < 1.0E-4) direction = player.method_5720();
        IceDiscEntity disc = new IceDiscEntity(
                BendingEntities.ICE_DISC, world);
        disc.setup(player, top, direction, cylinder.getDamage());
        world.method_8649(disc);
        // The charge is spent only after the disc is spawned. The check above stops a cast at 0
        // charges.
        cylinder.useCharge();
        world.method_14199(class_2398.field_28013, top.field_1352, top.field_1351, top.field_1350,
                10, 0.2, 0.05, 0.2, 0.05);
        world.method_14199(class_2398.field_11202, top.field_1352, top.field_1351, top.field_1350,
                10, 0.25, 0.05, 0.25, 0.1);
        world.method_43128(null, top.field_1352, top.field_1351, top.field_1350,
                class_3417.field_14843, class_3419.field_15248,
                0.9f, 1.5f);
        world.method_43128(null, top.field_1352, top.field_1351, top.field_1350,
                class_3417.field_14706, class_3419.field_15248,
                0.8f, 1.6f);
        return true;
    }

    private static IceCylinderEntity cylinder(class_3222 player) {
        // Only cylinders whose box meets the player's box grown by 4 blocks on each side are
        // found. Finishing ones are skipped, so a fading cylinder neither blocks a new cast nor
        // throws discs. If several match, the first one in the list is used.
        List<IceCylinderEntity> found = player.method_51469().method_8390(
                IceCylinderEntity.class, player.method_5829().method_1014(4),
                c -> c.isOwnedBy(player) && !c.isFinishing());
        return found.isEmpty() ? null : found.getFirst();
    }

    /** Finishes every nearby ice cylinder the player owns. */
    public static void removeAll(class_3222 player) {
        // Unlike cylinder, this also matches cylinders already finishing, and it finishes every
        // match, not just the first.
        player.method_51469().method_8390(
                IceCylinderEntity.class, player.method_5829().method_1014(4),
                c -> c.isOwnedBy(player)).forEach(
                        FollowerEntity::finish);
    }
}
