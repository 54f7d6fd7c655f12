/*
 * Defines the sub-elements. Each is tied to a parent Element and has an id, an RGB color and an
 * available flag, and its translation keys are built from the id. forElement collects them by
 * parent in declaration order, so WATER gives ICE then BLOOD and AIR gives only SPIRIT.
 */
package com.beltanor.bending;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public enum SubElement {
    ICE(Element.WATER, "ice", 0xA8E6FF, true),
    BLOOD(Element.WATER, "blood", 0xB3122E, false),
    LAVA(Element.EARTH, "lava", 0xFF6A1A, true),
    SPIRIT(Element.AIR, "spirit", 0xC8F0FF, true),
    LIGHTNING(Element.FIRE, "lightning", 0x8FD8FF, true);

    private final Element element;
    private final String id;
    private final int color;
    /**
     * Set per constant, and BLOOD is the only constant declared false.
     */
    private final boolean available;

    SubElement(Element element, String id, int color, boolean available) {
        this.element = element;
        this.id = id;
        this.color = color;
        this.available = available;
    }

    public Element element() {
        return this.element;
    }

    public String id() {
        return this.id;
    }

    public int color() {
        return this.color;
    }

    public boolean available() {
        return this.available;
    }

    public class_2561 displayName() {
        return class_2561.method_43471("subelement.bending." + this.id);
    }

    public class_2561 description() {
        return class_2561.method_43471("subelement.bending." + this.id + ".desc");
    }

    public List<Ability> abilities() {
        return Ability.forSub(this);
    }

    /**
     * Returns a new list on each call. The list is empty for NONE, since no constant has it as a
     * parent.
     */
    public static List<SubElement> forElement(Element element) {
        List<SubElement> list = new ArrayList<>();
        for (SubElement sub : values()) {
            if (sub.element == element) {
                list.add(sub);
            }
        }
        return list;
    }
}
