// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound with its category, volume and pitch.
package net.minecraft;

public record class_1109(class_3414 sound, class_3419 category, float volume, float pitch) implements class_1113 {
    /** A user-interface sound on the master category (the argument is the pitch). */
    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return new class_1109(sound, class_3419.field_15250, 0.25f, pitch);
    }

    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return method_4758(sound.comp_349(), pitch);
    }
}
