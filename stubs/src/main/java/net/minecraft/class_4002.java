// Stand-in for Minecraft's SpriteProvider (class_4002): the frames of one particle's animation.
package net.minecraft;

public interface class_4002 {
    /** getSprite(age, maxAge): the frame for that point of a particle's life. */
    class_1058 method_18138(int age, int maxAge);
}
