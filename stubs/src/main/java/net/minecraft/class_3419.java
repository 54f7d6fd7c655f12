// Stand-in for Minecraft's SoundCategory (class_3419): the volume slider a sound plays under.
package net.minecraft;

/**
 * Only three of the game's categories, so the ordinals here differ from the game's.
 */
public enum class_3419 {
    /** MASTER */
    field_15250,
    /** BLOCKS */
    field_15245,
    /** PLAYERS */
    field_15248
}
