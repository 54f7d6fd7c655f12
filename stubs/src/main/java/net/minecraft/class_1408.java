// Stand-in for Minecraft's EntityNavigation (class_1408): the host's mobs have no path to follow, so stopping clears nothing more.
package net.minecraft;

public class class_1408 {
    public void method_6340() {
    }
}
