/*
 * Places blocks temporarily and later puts back whatever they replaced, all measured in server
 * ticks. Each request from schedule waits in PENDING until its placement tick, and tick then moves
 * it into ACTIVE, a per-world map keyed by position. Once an entry's expiry tick passes, tick
 * restores the old block with particles and, for loud entries, sound. releaseNow and restoreAll
 * undo placements at once without effects, and isTemp lets other code check whether a position is
 * currently held.
 */
package com.beltanor.bending.ability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Temporary, reversible block placements. Placements can be delayed and
 * expire at a set time, restoring the original block; they can also be
 * released early through {@link #releaseNow}.
 */
public final class TempBlocks {

    private static final class Entry {
        final class_3218 world;
        final class_2338 pos;
        final class_2680 state;
        final long placeAt;
        final long expireAt;
        final class_243 pushFrom;
        final boolean loud;
        /**
         * Filled only when the block is actually placed; null while the entry is still pending.
         */
        class_2680 original;

        Entry(class_3218 world, class_2338 pos, class_2680 state, long placeAt, long expireAt,
                class_243 pushFrom, boolean loud) {
            this.world = world;
            // The position is stored through method_10062, and this stored value is the key used
            // in ACTIVE and matched by releaseNow.
            this.pos = pos.method_10062();
            this.state = state;
            this.placeAt = placeAt;
            this.expireAt = expireAt;
            this.pushFrom = pushFrom;
            this.loud = loud;
        }
    }

    /** Materializing soon; not in the active map until placed. */
    private static final List<Entry> PENDING = new ArrayList<>();
    /**
     * Keyed by world registry key, then position, so each position in a world holds at most one
     * active entry.
     */
    private static final Map<class_5321<class_1937>, Map<class_2338, Entry>> ACTIVE = new HashMap<>();

    private TempBlocks() {
    }

    /** Queue a placement that will materialize at now + delayTicks and expire at now + lifeTicks. */
    public static void schedule(class_3218 world, class_2338 pos, class_2680 state, int delayTicks, int lifeTicks,
            class_243 pushFrom, boolean loud) {
        long now = world.method_8503().method_3780();
        // Both times count from now, not from placement: delay 5 and life 40 place at now + 5 and
        // expire at now + 40, so the block stays 35 ticks.
        PENDING.add(new Entry(world, pos, state, now + delayTicks, now + lifeTicks, pushFrom, loud));
    }

    public static boolean isTemp(class_1937 world, class_2338 pos) {
        Map<class_2338, Entry> map = ACTIVE.get(world.method_27983());
        return map != null && map.containsKey(pos);
    }

    public static void tick(MinecraftServer server) {
        long now = server.method_3780();
        Iterator<Entry> pending = PENDING.iterator();
        while (pending.hasNext()) {
            Entry e = pending.next();
            // Pending entries are placed before the expiry pass below, so an entry whose life is
            // not longer than its delay is placed and restored in the same tick.
            if (now >= e.placeAt) {
                pending.remove();
                place(e);
            }
        }
        for (Map<class_2338, Entry> map : ACTIVE.values()) {
            Iterator<Entry> it = map.values().iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                if (now >= e.expireAt) {
                    it.remove();
                    restore(e, true);
                }
            }
        }
    }

    private static void place(Entry e) {
        class_3218 world = e.world;
        class_2680 current = world.method_8320(e.pos);
        // A blocked placement is dropped for good, since it has already left PENDING and never
        // enters ACTIVE.
        if ((!current.method_26215() && !current.method_45474()) || isTemp(world, e.pos)) {
            return; // occupied by a non-replaceable block or another temp block: drop
        }
        e.original = current;
        world.method_8652(e.pos, e.state, 3);
        ACTIVE.computeIfAbsent(world.method_27983(), k -> new HashMap<>()).put(e.pos, e);

        class_243 center = class_243.method_24953(e.pos);
        // Living entities overlapping the new block are knocked back horizontally from pushFrom,
        // lifted 0.35 and flagged via field_6037.
        for (class_1297 entity : world.method_8335(null, new class_238(e.pos))) {
            if (entity instanceof class_1309 living) {
                class_243 away = living.method_19538().method_1020(e.pushFrom).method_18805(1.0, 0.0, 1.0).method_1029();
                living.method_6005(0.7, -away.field_1352, -away.field_1350);
                living.method_5762(0.0, 0.35, 0.0);
                living.field_6037 = true;
            }
        }
        world.method_14199(new class_2388(class_2398.field_11217, e.state), center.field_1352, center.field_1351 - 0.4,
                center.field_1350, 8, 0.35, 0.2, 0.35, 0.15);
        if (e.loud) {
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, e.state.method_26231().method_10598(),
                    class_3419.field_15245, 1.0f, 0.6f);
            Fx.dustCloud(world, center.method_1031(0.0, -0.5, 0.0), Fx.dustColor(e.state, world, e.pos), 6, 0.7, 0.12, 0.55f);
        }
    }

    private static void restore(Entry e, boolean effects) {
        class_3218 world = e.world;
        // Something else may have replaced the block: leave it alone.
        if (world.method_8320(e.pos) != e.state) {
            return;
        }
        world.method_8652(e.pos, e.original, 3);
        if (effects) {
            class_243 c = class_243.method_24953(e.pos);
            world.method_14199(new class_2388(class_2398.field_11217, e.state), c.field_1352, c.field_1351, c.field_1350,
                    6, 0.3, 0.3, 0.3, 0.05);
            if (e.loud) {
                world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, e.state.method_26231().method_10595(),
                        class_3419.field_15245, 0.8f, 0.7f);
            }
        }
    }

    /**
     * Drops pending placements at `positions` and immediately restores the
     * active ones there, without effects.
     */
    public static void releaseNow(class_3218 world, List<class_2338> positions) {
        // Pending entries are matched by world identity and position equality, so they never
        // materialize.
        PENDING.removeIf(e -> e.world == world && positions.contains(e.pos));
        Map<class_2338, Entry> map = ACTIVE.get(world.method_27983());
        if (map == null) {
            return;
        }
        for (class_2338 pos : positions) {
            Entry e = map.remove(pos);
            if (e != null) {
                // Restored silently, with no particles or sound regardless of loud.
                restore(e, false);
            }
        }
    }

    /**
     * Every active placement is undone without effects, and pending ones are discarded rather than
     * placed.
     */
    public static void restoreAll() {
        for (Map<class_2338, Entry> map : ACTIVE.values()) {
            for (Entry e : map.values()) {
                restore(e, false);
            }
            map.clear();
        }
        ACTIVE.clear();
        PENDING.clear();
    }
}
