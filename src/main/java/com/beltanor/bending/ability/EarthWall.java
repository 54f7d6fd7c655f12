package com.beltanor.bending.ability;

import com.beltanor.bending.BendingTags;
import com.beltanor.bending.entity.BendingEntities;
import com.beltanor.bending.entity.EarthWallEntity;
import com.beltanor.bending.network.WallPayload;
import com.beltanor.bending.skill.Stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Earth wall: raises a short-lived wall out of the earthbendable ground in front of the
 * caster; on any other ground it fails. While the wall stands, the caster can launch it
 * as a moving wall entity. Whatever isn't launched by the end of its lifetime just
 * settles back.
 */
public final class EarthWall {
    /** Wall half-width in blocks (5 blocks across total). */
    private static final int HALF_WIDTH = 2;
    private static final int HEIGHT = 3;
    private static final double DISTANCE = 3.0;
    /** Server ticks the shaped wall stays in the world before settling back. */
    public static final int LIFETIME = 120;
    private static final float BASE_DAMAGE = 7f;

    /** A raised wall waiting to be launched, per caster. */
    private record Wall(class_3218 world, List<class_2338> blocks, class_2680 material,
                        class_243 base, float yaw, int width, float damage, long expireAt) {}

    private static final Map<UUID, Wall> WALLS = new HashMap<>();

    private EarthWall() {}

    public static boolean raise(class_3222 player, Stats stats) {
        class_3218 world = player.method_51469();
        double yaw = Math.toRadians(player.method_36454());
        class_243 forward = new class_243(-Math.sin(yaw), 0, Math.cos(yaw));
        class_243 right = new class_243(-Math.cos(yaw), 0, -Math.sin(yaw));
        class_243 center = player.method_19538().method_1019(forward.method_1021(DISTANCE));
        int baseY = player.method_31478();

        // Find the ground under each column of the wall: the earthbendable ground
        // nearest the centre supplies the wall's material.
        Map<Long, Double> columns = new LinkedHashMap<>();
        // The loop samples every quarter block from just past one edge to just past the other, so
        // a column the yawed wall only clips is still found; the extra 0.000001 keeps the last
        // step from being lost to floating-point drift.
        for (double i = -HALF_WIDTH - 0.25; i <= HALF_WIDTH + 0.250001; i += 0.25) {
            class_243 p = center.method_1019(right.method_1021(i));
            class_2338 column = class_2338.method_49637(p.field_1352, baseY, p.field_1350);
            // Several samples fall in the same column; the merge keeps each column's smallest
            // distance from the centre, and the LinkedHashMap keeps the columns in sampling order.
            columns.merge(column.method_10063(), Math.abs(i), Math::min);
        }
        Map<Long, class_2338> grounds = new LinkedHashMap<>();
        class_2680 wallMaterial = null;
        double closest = Double.MAX_VALUE;
        for (Map.Entry<Long, Double> entry : columns.entrySet()) {
            class_2338 ground = findGround(world, class_2338.method_10092(entry.getKey()), baseY);
            if (ground == null) continue; // no floor under this column
            grounds.put(entry.getKey(), ground);
            class_2680 groundState = world.method_8320(ground);
            if (groundState.method_26164(BendingTags.EARTHBENDABLE)
                    && entry.getValue() < closest) {
                closest = entry.getValue();
                wallMaterial = EarthUtil.forTexture(groundState);
            }
        }
        // The wall fails only when no sampled floor is earthbendable; other floors are still
        // raised, in the material of the nearest earthbendable floor.
        if (wallMaterial == null) { EarthUtil.noEarth(player); return false; }

        // Each column rises from its own ground height, so a small step up or down
        // doesn't cut the wall off. The rise is staggered outward from the centre.
        List<class_2338> blocks = new ArrayList<>();
        double groundSum = 0;
        int raised = 0;
        for (Map.Entry<Long, class_2338> entry : grounds.entrySet()) {
            class_2338 top = entry.getValue();
            // The rounded distance drives the stagger, for example 2.0 becomes a delay of 4 ticks
            // for the first block and a lifetime 2 ticks longer.
            int distance = (int) Math.round(columns.get(entry.getKey()));
            class_2680 groundState = world.method_8320(top);
            // An earthbendable floor supplies its own material; any other floor
            // raises the wall's material.
            class_2680 material = groundState.method_26164(BendingTags.EARTHBENDABLE)
                    ? EarthUtil.forTexture(groundState) : wallMaterial;
            for (int h = 1; h <= HEIGHT; h++) {
                // Centre columns rise first and each block above starts one tick after the one
                // below, so the centre top block appears at tick 2 and an outer top block at tick
                // 6.
                int delay = distance * 2 + (h - 1);
                // Lower blocks and outer columns settle back a little later.
                int lifetime = LIFETIME + (HEIGHT - h) * 3 + distance;
                class_2338 wallPos = top.method_10086(h);
                TempBlocks.schedule(world, wallPos, material, delay, lifetime,
                        player.method_19538(), h == 1);
                blocks.add(wallPos);
            }
            // The base height is the average of the tops of the raised columns, each one above its
            // floor block.
            groundSum += top.method_10264() + 1;
            raised++;
        }
        // This only fails when no column had any floor, and the check also keeps the average below
        // from dividing by zero.
        if (raised == 0) { EarthUtil.noEarth(player); return false; }
        class_243 base = new class_243(center.field_1352, groundSum / raised, center.field_1350);
        long now = world.method_8503().method_3780();
        // The width sent to the entity is capped at 5, because the quarter-block samples of a
        // diagonal wall can touch more than five columns. The launch window ends at LIFETIME,
        // before the staggered blocks settle.
        WALLS.put(player.method_5667(), new Wall(world, blocks, wallMaterial, base,
                player.method_36454(), Math.min(raised, HALF_WIDTH * 2 + 1),
                BASE_DAMAGE * stats.power(), now + LIFETIME));

        // The client is told how long the launch window lasts; launch sends 0 to close it.
        ServerPlayNetworking.send(player, new WallPayload(LIFETIME));
        FireFx.shake(world, center, 14.0, 1.2f, 10, 0f);
        world.method_43128(null, center.field_1352, player.method_23318(), center.field_1350,
                class_3417.field_14692, class_3419.field_15248,
                1.2f, 0.45f);
        world.method_43128(null, center.field_1352, player.method_23318(), center.field_1350,
                class_3417.field_14649, class_3419.field_15248, 1.0f, 0.6f);
        return true;
    }

    public static boolean hasWall(class_3222 player) {
        return WALLS.containsKey(player.method_5667());
    }

    /** Launches the standing wall as a moving wall entity. False when the caster has none. */
    public static boolean launch(class_3222 player) {
        // Removing the entry before anything else means a wall can be launched only once.
        Wall wall = WALLS.remove(player.method_5667());
        if (wall == null) return false;
        ServerPlayNetworking.send(player, new WallPayload(0));
        // Release the raised blocks now; the wall entity takes their place.
        TempBlocks.releaseNow(wall.world(), wall.blocks());
        EarthWallEntity entity = new EarthWallEntity(BendingEntities.EARTH_WALL,
                wall.world());
        entity.setup(player, wall.material(), wall.base(), wall.yaw(),
                wall.width(), HEIGHT, wall.damage());
        wall.world().method_8649(entity);
        return true;
    }

    public static void tick(MinecraftServer server) {
        if (WALLS.isEmpty()) return;
        long now = server.method_3780();
        // An expired entry only ends the launch window; the blocks settle back through their own
        // scheduled lifetimes.
        WALLS.entrySet().removeIf(entry -> now >= entry.getValue().expireAt());
    }

    /**
     * This drops the caster's pending wall without touching any blocks that were raised.
     */
    public static void forget(class_3222 player) {
        WALLS.remove(player.method_5667());
    }

    /** The top solid block of the floor under a column, searched around the caster's level. */
    private static class_2338 findGround(class_3218 world, class_2338 column, int baseY) {
        // The search runs top down from two above the caster's feet to four below, so the highest
        // qualifying floor in that range is chosen.
        for (int dy = 2; dy >= -4; dy--) {
            class_2338 pos = new class_2338(column.method_10263(), baseY + dy, column.method_10260());
            class_2680 state = world.method_8320(pos);
            class_2680 above = world.method_8320(pos.method_10084());
            // The floor must be a solid block with air or a replaceable block above it, so the
            // wall can start right on top of it.
            if (state.method_26212(world, pos)
                    && (above.method_26215() || above.method_45474())) {
                return pos;
            }
        }
        return null;
    }
}
