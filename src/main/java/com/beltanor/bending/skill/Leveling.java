package com.beltanor.bending.skill;

/**
 * Формули проходження рівнів.
 */
public final class Leveling {

    /** Максимальний рівень. */
    public static final int MAX_LEVEL = 45;
    /** XP, потрібне для переходу з рівня {@code level} на level+1. */
    public static int xpToNext(int level) {
        // Linear growth: level 1 needs 50, level 2 needs 80, level 10 needs 320. Level 0 or below
        // gives 20 or less.
        return 50 + (level - 1) * 30;
    }
    /** Скільки XP дає одне використання здібності. */
    public static final int XP_PER_ABILITY_USE = 3;

    private Leveling() {}

    /** Сумарне XP з нуля для рівня {@code level} і поточного {@code xp}. */
    public static int totalXp(int level, int xp) {
        int total = xp;
        // Sums the steps of every level below the current one, so level 3 with 10 xp gives 10 + 50
        // + 80 = 140.
        for (int l = 1; l < level; l++) total += xpToNext(l);
        return total;
    }
}
