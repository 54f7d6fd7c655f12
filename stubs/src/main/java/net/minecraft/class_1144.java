// Stand-in for Minecraft's SoundManager (class_1144): the live volume per category and the sounds played, recorded for the report (no sound device).
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1144 {
    private final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);
    private final List<String> played = new ArrayList<>();

    public void method_4865(class_3419 category, float volume) {
        volumes.put(category, volume);
    }

    public float volume(class_3419 category) {
        return volumes.getOrDefault(category, 1.0f);
    }

    public void method_4873(class_1113 sound) {
        float master = volume(class_3419.field_15250);
        // No clamp to 0..1 here, unlike Minecraft's sound system.
        float volume = sound.volume() * master * (sound.category() == class_3419.field_15250 ? 1.0f : volume(sound.category()));
        played.add(String.format("%s volume %.2f", sound.sound(), volume));
    }

    /** The sounds heard since the last call. */
    public List<String> takePlayed() {
        List<String> out = new ArrayList<>(played);
        played.clear();
        return out;
    }
}
