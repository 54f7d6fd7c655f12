// Stand-in for Minecraft's SoundInstance (class_1113): a sound to play.
package net.minecraft;

public interface class_1113 {
    class_3414 sound();

    class_3419 category();

    float volume();
}
