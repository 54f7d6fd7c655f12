package com.beltanor.bending.skill;

/** Тип вузла дерева навичок. */
public enum SkillType {
    /** Відкриває здібність. */
    ABILITY("✦"),
    /** + % до сили. */
    POWER("⚔"),
    /** + до максимуму енергії. */
    MAX_ENERGY("⚡"),
    /** Швидше регенить енергію. */
    REGEN("✚"),
    /** Cooldown'и коротші. */
    HASTE("»"),
    /** Майстерність стихії: + сила, енергія і коротші КД. */
    MASTERY("★"),
    /** Вибір сабстихії. */
    SUBELEMENT("❖");

    /**
     * Display symbol only; it takes no part in any logic.
     */
    private final String glyph;

    SkillType(String glyph) {
        this.glyph = glyph;
    }

    /** Символ вузла. */
    public String glyph() {
        return glyph;
    }
}
