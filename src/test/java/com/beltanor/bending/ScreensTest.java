/*
 * Drives the element and skill tree screens with typed key, mouse, click, drag and scroll lines at
 * fixed screen coordinates. It checks the printed screen text, the open screen, and the last sync
 * payload the client received. Expected text is built from translation keys, so the tests follow
 * the translations instead of fixed strings. Several tests pan the tree by the same 50-pixel drag
 * first, because the POWER_1 coordinates only hold after it.
 */
package com.beltanor.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltanor.bending.client.ElementSelectScreen;
import com.beltanor.bending.client.SkillTreeScreen;

import java.util.Set;

import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

class ScreensTest extends GameTest {
    /** Where power_1 (tree x -2, y 1) is drawn after the tree is dragged 50 pixels up. */
    private static final String POWER_1 = "168 179";
    /**
     * The same y as POWER_1, 45 pixels to its right. It is used to move the mouse off POWER_1 and
     * back, so POWER_1's tooltip is printed again.
     */
    private static final String ENERGY_1 = "213 179";


    /**
     * Resolves a key and its arguments to the displayed string, the same way the screen does.
     */
    private static String text(String key, Object... args) {
        return class_2561.method_43469(key, args).getString();
    }

    @Test
    void elementScreenShowsTilesAndTheHoveredInfoAndKeysChoose() {
        String printed = game.run("key B", "tick 1");
        assertTrue(game.client().field_1755 instanceof ElementSelectScreen);
        assertTrue(printed.contains(text("screen.bending.select")), printed);
        // Printed text containing .bending. would be a key shown untranslated.
        assertFalse(printed.contains(".bending."), printed);
        for (Element element : new Element[] {Element.WATER, Element.EARTH, Element.FIRE, Element.AIR}) {
            // Each tile's name must appear in double quotes; the element id serves as the failure
            // message.
            assertTrue(printed.contains("\"" + element.displayName().getString() + "\""), element.id());
        }
        String description = Element.WATER.description().getString();
        // Only the first 20 characters of the description are compared. They must be absent until
        // the mouse hovers 114 118.
        assertFalse(printed.contains(description.substring(0, 20)));
        assertTrue(game.run("mouse 114 118").contains(description.substring(0, 20)));
        // Key 3 picks FIRE, the third of the four elements listed above, and also closes the
        // screen.
        game.run("key 3");
        assertNull(game.client().field_1755);
        assertEquals(Element.FIRE, game.lastSync().element());
    }

    @Test
    void elementScreenChoosesByClickAndKeyBClosesIt() {
        // A second key B closes the screen without choosing anything. Reopening it and clicking
        // 180 118 chooses EARTH.
        game.run("key B", "tick 1", "key B");
        assertNull(game.client().field_1755);
        game.run("key B", "tick 1", "click 180 118");
        assertNull(game.client().field_1755);
        assertEquals(Element.EARTH, game.lastSync().element());
    }

    @Test
    void treeShowsHeaderAndTooltipsAndClicksUnlockOnlyAvailableNodes() {
        game.become(Element.FIRE, 5);
        String printed = game.run("key B", "tick 1");
        assertTrue(game.client().field_1755 instanceof SkillTreeScreen);
        assertTrue(printed.contains(text("screen.bending.tree.level", 5)), printed);
        // Level 5 gives 4 points in this game.
        assertTrue(printed.contains(text("screen.bending.tree.points", 4)), printed);
        // Every key is translated: none shows up as the key itself.
        assertFalse(printed.contains(".bending."), printed);
        // Dragging from y 150 to y 100 pans the tree 50 pixels up, which is the pan POWER_1 was
        // measured after.
        game.run("drag 213 150 213 100");
        assertTrue(game.run("mouse " + POWER_1).contains(text("screen.bending.tree.status.available")));
        game.run("click " + POWER_1);
        // Set.of makes the comparison exact, so unlocking any other node would also fail.
        assertEquals(Set.of("fire.power_1"), game.lastSync().unlocked());
        assertTrue(game.run("mouse " + ENERGY_1, "mouse " + POWER_1).contains(text("screen.bending.tree.status.unlocked")));
        // ability_2 (tree x -1, y 3) is still locked.
        game.run("click 190 139");
        assertEquals(Set.of("fire.power_1"), game.lastSync().unlocked());
    }

    @Test
    void dragPansAndScrollZooms() {
        game.become(Element.FIRE, 5);
        game.run("key B", "tick 1");
        // Without the pan, this point is not over power_1, so no available status is printed.
        assertFalse(game.run("mouse " + POWER_1).contains(text("screen.bending.tree.status.available")));
        game.run("drag 213 150 213 100");
        assertTrue(game.run("mouse " + POWER_1).contains(text("screen.bending.tree.status.available")));
        game.run("scroll 213 130 1", "scroll 213 130 1", "scroll 213 130 1");
        // Three scroll steps at 213 130 zoom the tree, so the same point no longer lands on
        // power_1. The mouse moves to 100 100 first so the hover is new.
        assertFalse(game.run("mouse 100 100", "mouse " + POWER_1).contains(text("screen.bending.tree.status.available")));
    }

    @Test
    void resetNeedsASecondClickWithinThreeSeconds() {
        game.become(Element.FIRE, 5);
        // Unlocks power_1 by payload, without going through the screen.
        game.send(new com.beltanor.bending.network.UnlockSkillPayload("fire.power_1"));
        game.run("key B", "tick 1");
        // The first click only prints the confirmation text; the unlocked set is unchanged.
        String printed = game.run("click 359 225");
        assertTrue(printed.contains(text("screen.bending.tree.reset_confirm")), printed);
        assertEquals(Set.of("fire.power_1"), game.lastSync().unlocked());
        // 70 ticks is longer than three seconds at 20 ticks a second (60 ticks), so the first
        // click has lapsed and this click only asks again.
        game.run("tick 70", "click 359 225");
        assertEquals(Set.of("fire.power_1"), game.lastSync().unlocked());
        // This click comes straight after the previous one, inside the window. It resets the tree:
        // the set is emptied and the point comes back, leaving 4.
        game.run("click 359 225");
        assertEquals(Set.of(), game.lastSync().unlocked());
        assertEquals(4, game.lastSync().points());
    }
}
