/*
 * Immutable description of one skill-tree node: its grid position, point cost, minimum level,
 * numeric effect, ability slot, tier, optional sub-element and parent ids. ability() picks the
 * ability list from the sub-element when one is set, otherwise from the element, and indexes it by
 * slot. displayName() and description() switch on the node type to build translatable text,
 * formatting the effect value either as a percent or as a rounded integer.
 */
package com.beltanor.bending.skill;

import com.beltanor.bending.Ability;
import com.beltanor.bending.Element;
import com.beltanor.bending.SubElement;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;

/**
 * Вузол дерева навичок стихії. {@code requires} - id батьків; для відкриття
 * достатньо, щоб був відкритий хоча б один із них. Вузол без батьків - корінь.
 */
public record SkillNode(String id, Element element, SkillType type,
                        int x, int y, int cost, int minLevel,
                        float value, int slot, int tier,
                        SubElement subElement,
                        List<String> requires) {

    /**
     * Indexed by tier; displayName falls back to decimal digits for tiers at or past the array
     * length.
     */
    private static final String[] ROMAN = {"", "I", "II", "III", "IV", "V"};

    /** Здібність вузла: з набору сабстихії, якщо вона задана, інакше зі стихії. */
    public Ability ability() {
        // slot indexes the list directly, so it must fit the chosen list; for sub-element nodes it
        // counts within that sub-element's own abilities.
        return subElement != null
                ? subElement.abilities().get(slot)
                : element.abilities().get(slot);
    }

    public boolean isRoot() {
        return requires.isEmpty();
    }

    public boolean isBig() {
        return type == SkillType.ABILITY
                || type == SkillType.MASTERY
                || type == SkillType.SUBELEMENT;
    }

    /** Назва вузла для гравця. */
    public class_2561 displayName() {
        return switch (type) {
            case ABILITY -> ability().displayName();
            case MASTERY -> class_2561.method_43471("skill.bending.mastery." + element.id());
            case SUBELEMENT -> subElement.displayName();
            // Stat nodes build a key from the lowercased type name plus the tier, e.g. POWER tier
            // 2 gives "skill.bending.power" with "II", and tier 7 gives "7".
            default -> class_2561.method_43469(
                    "skill.bending." + type.name().toLowerCase(Locale.ROOT),
                    tier < ROMAN.length ? ROMAN[tier] : String.valueOf(tier));
        };
    }

    /** Опис того, що дає вузол. */
    public class_2561 description() {
        // The switch has no default and lists every SkillType, so adding a type requires a new
        // case here.
        return switch (type) {
            case ABILITY -> class_2561.method_43469("skill.bending.ability.desc", ability().displayName());
            case MASTERY -> class_2561.method_43471("skill.bending.mastery.desc");
            case SUBELEMENT -> subElement.description();
            case POWER -> class_2561.method_43469("skill.bending.power.desc", percent(value));
            // MAX_ENERGY value is a flat amount, not a fraction: 20f shows as 20.
            case MAX_ENERGY -> class_2561.method_43469("skill.bending.max_energy.desc", Math.round(value));
            case REGEN -> class_2561.method_43469("skill.bending.regen.desc", percent(value));
            case HASTE -> class_2561.method_43469("skill.bending.haste.desc", percent(value));
        };
    }

    private static String percent(float value) {
        // A fraction becomes a whole percent, e.g. 0.15f gives "15".
        return String.valueOf(Math.round(value * 100));
    }
}
