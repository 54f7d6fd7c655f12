// Stand-in for Minecraft's BlockSoundGroup (class_2498): a block's break, hit and place sounds.
package net.minecraft;

public final class class_2498 {
    private final class_3414 breakSound;
    private final class_3414 hitSound;
    private final class_3414 placeSound;

    /**
     * Minecraft's takes volume, pitch and five sounds; this only derives three from one name.
     */
    public class_2498(String material) {
        this.breakSound = sound(material, "break");
        this.hitSound = sound(material, "hit");
        this.placeSound = sound(material, "place");
    }

    private static class_3414 sound(String material, String action) {
        return new class_3414(class_2960.method_60655("minecraft", "block." + material + "." + action));
    }

    public class_3414 method_10595() {
        return breakSound;
    }

    public class_3414 method_10596() {
        return hitSound;
    }

    public class_3414 method_10598() {
        return placeSound;
    }
}
