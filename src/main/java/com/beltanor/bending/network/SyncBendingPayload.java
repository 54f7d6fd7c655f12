/*
 * Server-to-client snapshot of a player's bending state: element, energy, level, xp, points, a
 * cooldown list and a set of unlocked node IDs. Its codec is a pair of hand-written functions,
 * write and read, that must match field for field. Neither function writes field tags, and the
 * only lengths sent are the two collection counts.
 */
package com.beltanor.bending.network;

import com.beltanor.bending.Bending;
import com.beltanor.bending.Element;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncBendingPayload(
        Element element,
        int energy,
        int level,
        int xp,
        int points,
        List<Integer> cooldowns,
        Set<String> unlocked) implements class_8710 {
    public static final class_8710.class_9154<SyncBendingPayload> ID = new class_8710.class_9154<>(Bending.id("sync"));
    public static final class_9139<class_9129, SyncBendingPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> payload.write(buf),
            SyncBendingPayload::read);

    /**
     * The element goes out as its ordinal, so client and server need the same order of Element
     * constants.
     */
    private void write(class_9129 buf) {
        buf.method_10804(element.ordinal());
        buf.method_10804(energy);
        buf.method_10804(level);
        buf.method_10804(xp);
        buf.method_10804(points);
        // Each collection is preceded by its size. For example, cooldowns [20, 0] and unlocked
        // {"a"} end the stream with 2, 20, 0, 1, "a".
        buf.method_10804(cooldowns.size());
        for (int cooldown : cooldowns) {
            buf.method_10804(cooldown);
        }
        // The set's iteration order decides the order on the wire, which does not matter because
        // read collects the IDs into a HashSet.
        buf.method_10804(unlocked.size());
        for (String id : unlocked) {
            buf.method_10814(id);
        }
    }

    /**
     * Reads the fields in exactly the order write sends them; each count says how many entries
     * follow.
     */
    private static SyncBendingPayload read(class_9129 buf) {
        Element element = Element.byOrdinal(buf.method_10816());
        int energy = buf.method_10816();
        int level = buf.method_10816();
        int xp = buf.method_10816();
        int points = buf.method_10816();
        int cooldownCount = buf.method_10816();
        // The count sets the list's initial capacity; a negative count makes the ArrayList
        // constructor throw IllegalArgumentException, so the decode fails.
        List<Integer> cooldowns = new ArrayList<>(cooldownCount);
        for (int i = 0; i < cooldownCount; i++) {
            cooldowns.add(buf.method_10816());
        }
        int unlockedCount = buf.method_10816();
        Set<String> unlocked = new HashSet<>(unlockedCount);
        for (int i = 0; i < unlockedCount; i++) {
            unlocked.add(buf.method_19772());
        }
        return new SyncBendingPayload(element, energy, level, xp, points, cooldowns, unlocked);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
