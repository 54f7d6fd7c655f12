/*
 * Casts abilities for each element through typed key, click and tick lines. After each cast the
 * camera is swept through twelve directions, and the entity type ids that printed frame lines show
 * with a positive vertex count are collected. Each test then compares the collected set with the
 * exact expected set, so a missing type fails and so does an extra one.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RenderTest extends GameTest {
    /**
     * Group 1 captures the type id and group 2 the vertex count. matches() is used on it, so the
     * whole printed line must fit the pattern.
     */
    private static final Pattern DRAWN = Pattern.compile("entity (\\S+) #\\d+ (\\d+) vertices");

    /**
     * A TreeSet holds one entry per type, however many frames drew it. JUnit makes a new test
     * object for each method, so each test starts with an empty set.
     */
    final Set<String> drawn = new TreeSet<>();

    /** Looks all around and notes each mod entity type a frame drew with vertices. */
    private void lookAround() {
        // Six yaws 60 degrees apart, each at two pitches, give twelve frames per sweep.
        for (int yaw = 0; yaw < 360; yaw += 60) {
            for (int pitch : new int[] {0, 50}) {
                game.run("look " + yaw + " " + pitch);
                for (String line : game.client().renderFrame(0, 0, 0.5f)) {
                    Matcher m = DRAWN.matcher(line);
                    // A line reporting 0 vertices is ignored, so a type that is present but draws
                    // nothing stays out of the set.
                    if (m.matches() && Integer.parseInt(m.group(2)) > 0) {
                        drawn.add(m.group(1));
                    }
                }
            }
        }
        game.run("look 0 0");
    }

    /** The tree mastered, then rested until the energy is full again. */
    private void master(Element element, int level) {
        game.master(element, level);
        game.run("tick 400");
    }

    private void cast(String... lines) {
        // Each cast aims at 0 0 first, so the abilities go the same way whatever direction was
        // last looked at.
        game.run("look 0 0");
        game.run(lines);
        lookAround();
    }

    @Test
    void earthEntitiesDraw() {
        master(Element.EARTH, 45);
        game.run("/summon zombie 0.5 0 5");
        cast("key V", "tick 8");
        cast("key G", "tick 3", "click", "tick 2");
        cast("key R", "tick 10");
        cast("key Z", "tick 2");
        // The set accumulates over all four casts and sweeps, so each type must be drawn in at
        // least one of them.
        assertEquals(Set.of("bending:earth_wall", "bending:earth_spike", "bending:earth_prison", "bending:earth_platform"), drawn);
    }

    @Test
    void lavaEntitiesDraw() {
        master(Element.EARTH, 45);
        cast("hold sneak", "key R", "tick 4", "key V", "tick 4", "release sneak");
        assertEquals(Set.of("bending:lava_pool", "bending:lava_shuriken", "bending:lava_shield"), drawn);
    }

    @Test
    void aLavaFloorIsStillDrawnLateInItsLife() {
        master(Element.EARTH, 45);
        // After 31 ticks the pool must still report at least one vertex. [1-9]\d* rules out 0, and
        // (?s) lets .* run across the joined lines.
        game.run("look 0 40", "hold sneak", "key G", "tick 31", "release sneak");
        String frame = String.join("\n", game.client().renderFrame(0, 0, 0.5f));
        assertTrue(frame.matches("(?s).*entity bending:lava_pool #\\d+ [1-9]\\d* vertices.*"), frame);
    }

    @Test
    void fireEntitiesDrawAndFireParticlesLive() {
        master(Element.FIRE, 45);
        game.run("key R", "tick 2");
        String frame = String.join("\n", game.client().renderFrame(0, 0, 0.5f));
        // Checked on the first frame after the cast, before any sweep.
        assertTrue(frame.matches("(?s).*particles alive \\{[^}]*bending:fire=\\d+.*"), frame);
        lookAround();
        game.run("/summon zombie 0.5 0 9");
        cast("hold sneak", "key R", "tick 1", "key G", "tick 2", "release sneak");
        assertEquals(Set.of("bending:fireball", "bending:arc", "bending:electric_field"), drawn);
    }

    @Test
    void waterEntitiesDraw() {
        master(Element.WATER, 45);
        game.run("/summon zombie 0.5 0 6");
        cast("key R", "tick 20", "key G", "tick 5", "key Z", "tick 12");
        assertEquals(Set.of("bending:water_orb", "bending:water_whip", "bending:water_octopus"), drawn);
    }

    @Test
    void iceEntitiesDraw() {
        master(Element.WATER, 45);
        game.run("/summon zombie 0.5 0 6");
        cast("hold sneak", "key R", "tick 3", "release sneak");
        // The extra ticks and a sweep come before the second cast, so entities from the first cast
        // are recorded while they exist.
        game.run("tick 12");
        lookAround();
        cast("hold sneak", "key G", "tick 4", "release sneak", "tick 30", "click", "tick 1");
        assertEquals(Set.of("bending:ice_trail", "bending:ice_prison", "bending:ice_cylinder", "bending:ice_disc"), drawn);
    }

    @Test
    void airEntitiesDraw() {
        master(Element.AIR, 44);
        cast("key R", "tick 2");
        cast("key G", "tick 3", "key V", "tick 3");
        cast("hold sneak", "key V", "tick 3", "release sneak");
        assertEquals(Set.of("bending:air_blast", "bending:air_shield", "bending:air_ball", "bending:tornado"), drawn);
    }
}
