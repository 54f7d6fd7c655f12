// Stand-in for Minecraft's StringVisitable (class_5348): anything that reads out as a plain string (the font measures and wraps these).
package net.minecraft;

public interface class_5348 {
    String getString();
}
