/*
 * Defines the primary bending elements. Each has a string id, used for saving and for translation
 * keys, and an RGB color. Unknown ids and out-of-range ordinals both decode to NONE.
 */
package com.beltanor.bending;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public enum Element {
    NONE("none", 0x9E9E9E),
    WATER("water", 0x3FA9F5),
    EARTH("earth", 0x7BA64A),
    FIRE("fire", 0xF0582A),
    AIR("air", 0xE6D7A3);

    /**
     * Saved as the id string. An unrecognized string loads as NONE instead of failing.
     */
    public static final Codec<Element> CODEC = Codec.STRING.xmap(Element::byId, Element::id);
    /**
     * Sent over the network as the ordinal, so reordering the constants changes what clients
     * decode.
     */
    public static final class_9139<ByteBuf, Element> PACKET_CODEC = class_9135.field_48550.method_56432(
            Element::byOrdinal, Enum::ordinal);

    private final String id;
    private final int color;

    Element(String id, int color) {
        this.id = id;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public int color() {
        return color;
    }

    public class_2561 displayName() {
        return class_2561.method_43471("element.bending." + this.id);
    }

    public class_2561 description() {
        return class_2561.method_43471("element.bending." + this.id + ".desc");
    }

    public List<Ability> abilities() {
        return Ability.forElement(this);
    }

    /**
     * Linear search. A null or unknown id gives NONE.
     */
    public static Element byId(String id) {
        for (Element element : values()) {
            if (element.id.equals(id)) {
                return element;
            }
        }
        return NONE;
    }

    public static Element byOrdinal(int ordinal) {
        Element[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
    }
}
