/*
 * Each test gets a new TestGame in its own JUnit temporary folder, and the game is closed after
 * the test. Helpers filter the world's entities by class and check that a prison releases its
 * target after five swings.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test plays a fresh game in its own folder, stopped at the end. */
abstract class GameTest {
    @TempDir
    Path dir;
    TestGame game;

    @BeforeEach
    void startGame() {
        game = new TestGame(dir);
    }

    @AfterEach
    void stopGame() {
        game.close();
    }

    <T extends class_1297> List<T> all(Class<T> type) {
        // Keeps only entities of the given class, in the order world().entities() yields them, and
        // returns an empty list when none match.
        return game.world().entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** A prison roots its target, which breaks out with five swings. */
    void assertBreaksOutOnTheFifthSwing(Class<? extends class_1297> prison, class_1309 target) {
        assertEquals(1, all(prison).size());
        // The target must read exactly zero before any swing. Each swing is followed by 7 ticks,
        // so the prison must be gone within 35 ticks and the value must be positive again.
        assertEquals(0.0, target.method_5996(class_5134.field_23719).getValue(), 1e-9);
        for (int swing = 0; swing < 5; swing++) {
            target.method_6104(class_1268.field_5808);
            game.run("tick 7");
        }
        assertTrue(all(prison).isEmpty());
        assertTrue(target.method_5996(class_5134.field_23719).getValue() > 0);
    }
}
