// Stand-in for Minecraft's NbtCompound (class_2487): a plain key-value map.
package net.minecraft;

import java.util.LinkedHashMap;

/**
 * Takes any value and keeps insertion order. Minecraft's compound stores only NBT elements.
 */
public class class_2487 extends LinkedHashMap<String, Object> {
}
