package com.beltanor.bending.skill;

import com.beltanor.bending.Ability;

/**
 * Зведені параметри здібностей гравця в стихії, зібрані з дерева навичок.
 */
public record Stats(float power, int maxEnergy, float regen, float cooldown) {

    public static final int BASE_ENERGY = 100;
    /**
     * At regen 1.0 one energy arrives every 4 ticks.
     */
    public static final int BASE_REGEN_INTERVAL = 4; // тіків на 1 енергії
    public static final Stats BASE = new Stats(1f, BASE_ENERGY, 1f, 1f);

    /** КД здібності в тіках з урахуванням множника cooldown. */
    public int cooldownTicks(Ability ability) {
        // Never below 1 tick: 100 ticks at 0.4 is 40.
        return Math.max(1, Math.round(ability.cooldownTicks() * cooldown));
    }

    /** Раз на скільки тіків падає +1 енергії. */
    public int regenInterval() {
        // Higher regen shortens the interval: 4 / 1.5 rounds to 3, and 4 / 2.5 = 1.6 rounds to 2.
        // The result is at least 1.
        return Math.max(1, Math.round(BASE_REGEN_INTERVAL / regen));
    }
}
