// Stand-in for Minecraft's EntityNavigation (class_1408): the host's mobs have no path to follow, so stopping clears nothing more.
package net.minecraft;

public class class_1408 {
    private int stops;

    public void method_6340() {
        stops++;
    }

    public int stops() {
        return stops;
    }
}
