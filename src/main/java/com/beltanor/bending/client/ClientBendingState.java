package com.beltanor.bending.client;

import com.beltanor.bending.Ability;
import com.beltanor.bending.Element;
import com.beltanor.bending.SubElement;
import com.beltanor.bending.network.SyncBendingPayload;
import com.beltanor.bending.skill.Leveling;
import com.beltanor.bending.skill.SkillTree;
import com.beltanor.bending.skill.Stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_3417;

/** Client-side mirror of the player's bending state, updated by {@link SyncBendingPayload}
 * and advanced once per client tick for cooldown flashes. Also owns the lightweight FX event
 * bookkeeping (XP popups, level-up burst, node-unlock times) consumed by the render layer —
 * detected here by diffing consecutive sync payloads. */
@Environment(EnvType.CLIENT)
public final class ClientBendingState {

    /** How long a flashed slot stays highlighted, in ticks. */
    private static final int FLASH_TICKS = 6;

    /** A floating "+N XP" popup, expiring by wall time rather than ticks. */
    @Environment(EnvType.CLIENT)
    public static record XpPopup(int amount, long startMs) {}

    /**
     * False until the first sync and again after reset(); while false, apply() records no XP,
     * level-up or unlock events.
     */
    private static boolean initialized;

    private static Element element = Element.NONE;
    private static int energy = Stats.BASE_ENERGY;
    /** The energy display, smoothed toward {@link #energy} via {@link #animate(float)}. */
    private static float displayEnergy = Stats.BASE_ENERGY;
    private static int level = 1;
    private static int xp;
    /** The XP number shown in the label, smoothed toward {@link #xp} via {@link #animate(float)}. */
    private static float displayXp;
    private static int points;
    private static Set<String> unlocked = Set.of();
    private static Stats stats = Stats.BASE;
    /**
     * Seven slots, indexed 0 to 6; every loop in this class assumes that length.
     */
    private static final int[] cooldowns = new int[Ability.TOTAL_SLOTS];
    private static final int[] flash = new int[Ability.TOTAL_SLOTS];
    /** Remaining ticks for the "cooldown just finished" flash, per slot. */
    private static final int[] readyFlash = new int[Ability.TOTAL_SLOTS];
    private static final int READY_FLASH_TICKS = 10;
    /** The slot pressed most recently, plus the wall-clock time it was pressed. */
    private static int lastPressedSlot = -1;
    private static long lastPressedMs;

    /** Wall-clock time each node was unlocked, keyed by the full node id. */
    private static final Map<String, Long> unlockTimes = new HashMap<>();

    private static final List<XpPopup> popups = new ArrayList<>();
    // -1 means no level-up has been seen yet.
    private static long levelUpMs = -1L;
    /** Water-surface ticks remaining (0 = off). */
    private static int surfTicks;
    /** Whether the active surface is the ice mode rather than water. */
    private static boolean iceSurf;
    /** Wall-slide ticks remaining (0 = off). */
    private static int wallTicks;
    /** Flight ticks remaining (0 = off). */
    private static int flightTicks;
    /** Whether the active flight is infinite levitation. */
    private static boolean levitating;
    /** Hearing-block ticks remaining (0 = off). */
    private static int deafenTicks;
    /** Scooter ticks remaining (0 = off). */
    private static int scooterTicks;

    private ClientBendingState() {
    }

    // ── payload ingestion + event detection ────────────────────────────────

    public static void apply(SyncBendingPayload payload) {
        long now = class_156.method_658();
        boolean sameElement = payload.element() == element;
        // Event detection is skipped on the first sync ever (pre-existing progress isn't an
        // event) and at an element switch (which replaces all the state below instead).
        if (initialized && sameElement) {
            // XP is compared as lifetime totals, so a sync that crosses a level boundary still
            // yields a positive gain rather than a negative difference of in-level XP.
            int xpGained = Leveling.totalXp(payload.level(), payload.xp()) - Leveling.totalXp(level, xp);
            if (xpGained > 0) {
                popups.add(new XpPopup(xpGained, now));
            }
            // Only an increase counts; a lower level from the server sets no burst and plays no
            // sound.
            if (payload.level() > level) {
                levelUpMs = now;
                play(class_1109.method_4758(class_3417.field_14709, 1.0f));
                // The XP fill just reset to 0; snap the display so the bar refills from the wrap
                // instead of gliding backward across the full width.
                displayXp = 0f;
            }
            // Each id absent from the previous set is a fresh unlock and gets its own timestamp
            // and sound, so several unlocks in one sync play several sounds.
            for (String id : payload.unlocked()) {
                if (!unlocked.contains(id)) {
                    unlockTimes.put(id, now);
                    play(class_1109.method_4758(class_3417.field_15119, 1.2f));
                }
            }
        }
        // This runs after event detection on purpose: the comparisons above must see the old
        // level, xp and unlocked set before they are overwritten below.
        if (!initialized || !sameElement) {
            // First ever sync, or an element switch: snap the smoothed displays so the bars
            // don't glide in.
            displayEnergy = payload.energy();
            displayXp = payload.xp();
            // Forget unlock times recorded for the previous element.
            unlockTimes.clear();
        }

        element = payload.element();
        energy = payload.energy();
        level = payload.level();
        xp = payload.xp();
        points = payload.points();
        // The set is copied so later changes to the payload's list cannot alter the mirrored
        // state.
        unlocked = Set.copyOf(payload.unlocked());
        // Stats are recomputed from element and unlocked set on every sync, so they always match
        // the current tree.
        stats = SkillTree.stats(element, unlocked);
        for (int i = 0; i < Ability.TOTAL_SLOTS; i++) {
            // A payload with fewer than seven cooldowns reads the missing slots as 0, and extra
            // entries are ignored.
            int next = i < payload.cooldowns().size() ? payload.cooldowns().get(i) : 0;
            // A cooldown the server cleared between ticks still triggers the ready flash, just
            // like one that counts down to zero in tick().
            if (cooldowns[i] > 0 && next == 0) {
                readyFlash[i] = READY_FLASH_TICKS;
            }
            cooldowns[i] = next;
        }
        initialized = true;
    }

    private static void play(class_1109 sound) {
        class_310.method_1551().method_1483().method_4873(sound);
    }

    // ── per-tick ───────────────────────────────────────────────────────────

    public static void tick() {
        for (int i = 0; i < Ability.TOTAL_SLOTS; i++) {
            if (cooldowns[i] > 0) {
                // Counts down locally so the HUD moves between syncs; the next sync overwrites the
                // value anyway.
                cooldowns[i]--;
                if (cooldowns[i] == 0) {
                    readyFlash[i] = READY_FLASH_TICKS;
                }
            }
            if (readyFlash[i] > 0) {
                readyFlash[i]--;
            }
            if (flash[i] > 0) {
                flash[i]--;
            }
        }
        if (wallTicks > 0) wallTicks--;
        // Drop popups older than 1.6 s; render just draws the list.
        long now = class_156.method_658();
        // Popups use wall time, so they expire after 1.6 s even if ticks stall.
        popups.removeIf(p -> now - p.startMs() > 1600L);
    }

    /** Per-frame easing of the energy and XP displays toward their current values.
     *     display += (target − display) · (1 − 0.75^frameTicks) — frame-rate independent. */
    public static void animate(float frameTicks) {
        // Example: at frameTicks 1, k is 0.25, so a gap of 40 shrinks to 30; two frames of 0.5
        // ticks give the same overall 0.25.
        float k = 1f - (float) Math.pow(0.75, frameTicks);
        displayEnergy += (energy - displayEnergy) * k;
        displayXp += (xp - displayXp) * k;
    }

    public static void setScooterTicks(int ticks) {
        scooterTicks = ticks;
    }

    /** Counts the local scooter timer down one tick between syncs. */
    public static void tickScooter() {
        if (scooterTicks > 0) {
            scooterTicks--;
        }
    }

    public static int scooterTicks() {
        return scooterTicks;
    }

    public static void setFlightTicks(int ticks, boolean infinite) {
        levitating = infinite;
        // Infinite flight stores Integer.MAX_VALUE as its timer, and tickFlight() never decrements
        // it.
        flightTicks = infinite ? Integer.MAX_VALUE : ticks;
    }

    /** True while an infinite levitation flight is active. */
    public static boolean levitating() {
        return levitating && flightTicks > 0;
    }

    /** Overlapping hearing blocks take the longest remaining time, never the sum. */
    public static void setDeafenTicks(int ticks) {
        // A shorter block arriving mid-block is ignored; only reset() clears a longer one early.
        deafenTicks = Math.max(deafenTicks, ticks);
    }

    public static int deafenTicks() {
        return deafenTicks;
    }

    /** Counts the hearing block down one tick between syncs. */
    public static void tickDeafen() {
        if (deafenTicks > 0) {
            deafenTicks--;
        }
    }

    /** Counts the flight timer down one tick between syncs. Never decrements while levitating
     *     (infinite; the sentinel must not tick down). */
    public static void tickFlight() {
        if (flightTicks > 0 && !levitating) {
            flightTicks--;
        }
    }

    public static int flightTicks() {
        return flightTicks;
    }

    public static void setWallTicks(int ticks) {
        wallTicks = ticks;
    }

    public static int wallTicks() {
        return wallTicks;
    }

    /** Sets the surf timer and whether it is the ice mode. */
    public static void setSurfTicks(int ticks, boolean ice) {
        surfTicks = ticks;
        iceSurf = ice;
    }

    /** Whether the active surface is the ice mode. */
    public static boolean iceSurf() {
        return iceSurf;
    }

    /** Counts the surf timer down one tick between syncs, mirroring {@link #tickFlight()}. */
    public static void tickSurf() {
        if (surfTicks > 0) {
            surfTicks--;
        }
    }

    public static int surfTicks() {
        return surfTicks;
    }

    public static void markPressed(int slot) {
        // Slot indexes the seven-slot arrays directly; a value outside 0 to 6 throws.
        flash[slot] = FLASH_TICKS;
        lastPressedSlot = slot;
        lastPressedMs = class_156.method_658();
    }

    public static void reset() {
        initialized = false;
        element = Element.NONE;
        energy = Stats.BASE_ENERGY;
        displayEnergy = Stats.BASE_ENERGY;
        level = 1;
        xp = 0;
        displayXp = 0f;
        points = 0;
        unlocked = Set.of();
        stats = Stats.BASE;
        unlockTimes.clear();
        popups.clear();
        lastPressedSlot = -1;
        levelUpMs = -1L;
        surfTicks = 0;
        wallTicks = 0;
        flightTicks = 0;
        levitating = false;
        deafenTicks = 0;
        scooterTicks = 0;
        for (int i = 0; i < Ability.TOTAL_SLOTS; i++) {
            cooldowns[i] = 0;
            flash[i] = 0;
            readyFlash[i] = 0;
        }
    }

    // ── read by the HUD ────────────────────────────────────────────────────

    public static Element element() {
        return element;
    }

    public static int energy() {
        return energy;
    }

    /** The energy display, eased toward the current value once per frame. */
    public static float displayEnergy() {
        return displayEnergy;
    }

    public static int level() {
        return level;
    }

    public static int xp() {
        return xp;
    }

    /** The XP number displayed in the label — eased via {@link #animate(float)} so the count
     *     rolls visibly up to each new total. */
    public static float displayXp() {
        return displayXp;
    }

    public static int xpToNext() {
        return Leveling.xpToNext(level);
    }

    public static boolean isMaxLevel() {
        return level >= Leveling.MAX_LEVEL;
    }

    public static int points() {
        return points;
    }

    public static Set<String> unlocked() {
        return unlocked;
    }

    public static Stats stats() {
        return stats;
    }

    public static int cooldown(int slot) {
        return cooldowns[slot];
    }

    public static List<XpPopup> popups() {
        return popups;
    }

    public static long levelUpMs() {
        return levelUpMs;
    }

    /** Wall-clock millis the node was unlocked, or −1 if unknown. */
    public static long unlockTime(String nodeId) {
        // −1 also covers unlocks that existed before the first sync or the last element switch,
        // since none of those are recorded.
        return unlockTimes.getOrDefault(nodeId, -1L);
    }

    /** 1 → 0: a brief "cooldown just finished" burst right after a slot's cooldown reaches zero,
     *     fading over {@link #READY_FLASH_TICKS} ticks. */
    public static float readyFlash(int slot, float tickDelta) {
        if (readyFlash[slot] <= 0) {
            return 0f;
        }
        // Subtracting the partial tick makes the fade smooth between ticks; example: 10 ticks left
        // at delta 0.5 gives 0.95.
        return Math.max(0f, (readyFlash[slot] - tickDelta) / READY_FLASH_TICKS);
    }

    public static int lastPressedSlot() {
        return lastPressedSlot;
    }

    public static long lastPressedMs() {
        return lastPressedMs;
    }

    /** 1 → 0: a short highlight right after the slot's key is pressed. */
    public static float flash(int slot, float tickDelta) {
        if (flash[slot] <= 0) {
            return 0f;
        }
        return Math.max(0f, (flash[slot] - tickDelta) / FLASH_TICKS);
    }

    // ── derived ────────────────────────────────────────────────────────────

    public static Ability ability(int slot) {
        // No element means no abilities, so every slot reads as empty.
        return element == Element.NONE ? null : Ability.atSlot(element, unlocked, slot);
    }

    public static SubElement subElement() {
        return SkillTree.subElement(element, unlocked);
    }

    public static boolean hasAbility(int slot) {
        return ability(slot) != null;
    }

    public static boolean isAbilityUnlocked(int slot) {
        return hasAbility(slot) && SkillTree.isAbilityUnlocked(element, unlocked, slot);
    }
}
