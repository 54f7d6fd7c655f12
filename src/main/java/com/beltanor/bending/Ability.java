package com.beltanor.bending;

import com.beltanor.bending.skill.SkillTree;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;

/**
 * Catalogue of abilities. Each element has four base abilities and each
 * sub-element three. A player's hotbar holds the element's base abilities in
 * slots 0-3 and the abilities of the unlocked sub-element in slots 4-6.
 */
public enum Ability {

    /* ---- water base ---- */
    WATER_ORBS  (Element.WATER, "water_orbs",  80, 25),
    WATER_WHIP  (Element.WATER, "water_whip",  160, 30),
    WATER_HEAL  (Element.WATER, "water_heal",  400, 40),
    WATER_OCTOPUS(Element.WATER,"water_octopus",600, 60),

    /* ---- water, sub-element: ice ---- */
    ICE_FREEZE(SubElement.ICE, "ice_freeze", 300, 35),
    ICE_DISCS (SubElement.ICE, "ice_discs",  100, 30),
    ICE_SURF  (SubElement.ICE, "ice_surf",   160, 25),

    /* ---- sub-element: lava ---- */
    LAVA_SHURIKEN(SubElement.LAVA, "lava_shuriken", 60,  25),
    LAVA_FLOOR   (SubElement.LAVA, "lava_floor",   300, 45),
    LAVA_SHIELD  (SubElement.LAVA, "lava_shield",  400, 40),

    /* ---- earth base ---- */
    EARTH_SPIKES(Element.EARTH, "earth_spikes", 80,  25),
    EARTH_WALL  (Element.EARTH, "earth_wall",   200, 30),
    EARTH_PRISON(Element.EARTH, "earth_prison", 240, 35),
    EARTH_SURF(Element.EARTH, "earth_surf", 160, 25),

    /* ---- fire base ---- */
    FIRE_BLAST(Element.FIRE, "fire_blast", 40,  22),
    FIRE_LEAP  (Element.FIRE, "fire_leap",   160, 30),
    FIRE_KICK  (Element.FIRE, "fire_kick",   140, 30),
    FIRE_NOVA  (Element.FIRE, "fire_nova",   3600, 60),

    /* ---- fire, sub-element: lightning ---- */
    LIGHTNING_BOLT  (SubElement.LIGHTNING, "lightning_bolt",   60,  30),
    LIGHTNING_FIELD (SubElement.LIGHTNING, "lightning_field",  300, 35),
    LIGHTNING_STRIKE(SubElement.LIGHTNING, "lightning_strike", 300, 45),

    /* ---- air base ---- */
    AIR_BLAST(Element.AIR,"air_blast",20, 12),
    AIR_SHIELD(Element.AIR, "air_shield", 240, 35),
    AIR_SCOOTER(Element.AIR,"air_scooter",200, 25),
    AIR_FLIGHT  (Element.AIR, "air_flight", 400, 25),

    /* ---- air, sub-element: spirit ---- */
    AIR_LEVITATE(SubElement.SPIRIT, "air_levitate", 20,  10),
    AIR_DEAFEN  (SubElement.SPIRIT, "air_deafen",   300, 35),
    AIR_TORNADOES(SubElement.SPIRIT,"air_tornadoes",240, 40);

    /** Hotbar slots for the element's base abilities. */
    public static final int SLOTS = 4;
    /** Hotbar slots for sub-element abilities (slots 4-6). */
    public static final int SUB_SLOTS = 3;
    /**
     * Seven slots in all: 0-3 hold base abilities and 4-6 hold sub-element abilities. atSlot
     * rejects anything outside 0 to TOTAL_SLOTS - 1.
     */
    public static final int TOTAL_SLOTS = SLOTS + SUB_SLOTS;

    /**
     * Every key is filled in the static block, so an element with no abilities, such as NONE, maps
     * to an empty list.
     */
    private static final Map<Element, List<Ability>> BY_ELEMENT = new EnumMap<>(Element.class);
    private static final Map<SubElement, List<Ability>> BY_SUB = new EnumMap<>(SubElement.class);
    static {
        for (Element element : Element.values()) {
            BY_ELEMENT.put(element, new ArrayList<>());
        }
        for (SubElement sub : SubElement.values()) {
            BY_SUB.put(sub, new ArrayList<>());
        }
        // Declaration order decides slot order. Reordering constants within an element or
        // sub-element moves abilities to other hotbar slots.
        for (Ability ability : values()) {
            // Abilities built through the sub-element constructor go only into BY_SUB, never into
            // their parent element's base list.
            if (ability.sub == null) {
                BY_ELEMENT.get(ability.element).add(ability);
            } else {
                BY_SUB.get(ability.sub).add(ability);
            }
        }
        // Lists are frozen after filling so callers of forElement and forSub cannot change the
        // shared tables.
        BY_ELEMENT.replaceAll((element, list) -> List.copyOf(list));
        BY_SUB.replaceAll((sub, list) -> List.copyOf(list));
    }

    private final Element element;
    private final SubElement sub;
    private final String id;
    private final int cooldownTicks;
    private final int energyCost;

    Ability(Element element, String id, int cooldownTicks, int energyCost) {
        this(element, null, id, cooldownTicks, energyCost);
    }

    /**
     * The element is taken from the sub-element, so a sub ability's element() always matches
     * sub.element().
     */
    Ability(SubElement sub, String id, int cooldownTicks, int energyCost) {
        this(sub.element(), sub, id, cooldownTicks, energyCost);
    }

    Ability(Element element, SubElement sub, String id, int cooldownTicks, int energyCost) {
        this.element = element;
        this.sub = sub;
        this.id = id;
        this.cooldownTicks = cooldownTicks;
        this.energyCost = energyCost;
    }

    public Element element() {
        return element;
    }

    /** The sub-element this ability belongs to, or null for a basic ability. */
    public SubElement subElement() {
        return sub;
    }

    public String id() {
        return id;
    }

    public int cooldownTicks() {
        return cooldownTicks;
    }

    public int energyCost() {
        return energyCost;
    }

    public class_2561 displayName() {
        // The translation key is built from the id, e.g. "ability.bending.fire_blast". Renaming an
        // id needs a matching language entry.
        return class_2561.method_43471("ability.bending." + id);
    }

    /** The elemental abilities for an element, in declaration order. Never null. */
    public static List<Ability> forElement(Element element) {
        // The fallback only covers a null element, since every enum key is present.
        return BY_ELEMENT.getOrDefault(element, List.of());
    }

    /** The abilities of a sub-element, in declaration order. Never null. */
    public static List<Ability> forSub(SubElement sub) {
        return BY_SUB.getOrDefault(sub, List.of());
    }

    /**
     * The ability bound to a hotbar slot: elemental abilities for slots 0-3,
     * then the chosen sub-element's abilities in declaration order — or null
     * when the slot is out of range, has no ability, or there is no sub.
     */
    public static Ability atSlot(Element element, Set<String> unlocked, int slot) {
        if (slot < 0 || slot >= TOTAL_SLOTS) {
            return null;
        }
        if (slot < Ability.SLOTS) {
            List<Ability> base = Ability.forElement(element);
            return slot < base.size() ? base.get(slot) : null;
        }
        // Which sub-element applies comes from the unlocked skill nodes, so slots 4-6 stay empty
        // until one is unlocked.
        SubElement sub = SkillTree.subElement(element, unlocked);
        if (sub == null) {
            return null;
        }
        List<Ability> abilities = Ability.forSub(sub);
        // For example, slot 5 maps to index 1 of the sub-element list.
        int index = slot - Ability.SLOTS;
        return index < abilities.size() ? abilities.get(index) : null;
    }
}
