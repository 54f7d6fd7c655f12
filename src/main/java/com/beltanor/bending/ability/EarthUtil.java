package com.beltanor.bending.ability;

import com.beltanor.bending.BendingTags;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Shared earth plumbing so every move sources materials and feels the same.
 */
public final class EarthUtil {

    private EarthUtil() {}

    /**
     * Find an earthbendable block to use as a chunk of ground. Checks up to
     * three blocks straight below {@code feet}, then the 3x3 layer one block
     * below. Returns {@code null} when there is nothing to raise.
     */
    public static class_2680 groundBlock(class_1937 world, class_2338 feet) {
        // Looks one to three blocks down; the first earthbendable block found wins.
        for (int dy = 1; dy <= 3; dy++) {
            class_2680 state = world.method_8320(feet.method_10087(dy));
            if (state.method_26164(BendingTags.EARTHBENDABLE)) {
                return forTexture(state);
            }
            // Only a solid block at dy 1 stops the downward search; air lets it continue deeper.
            if (!state.method_26215() && dy == 1) {
                // Solid non-earth directly underfoot — don't dig through it.
                break;
            }
        }

        // Fall back to the blocks around the one directly underfoot.
        for (class_2338 pos : class_2338.method_10097(feet.method_10069(-1, -1, -1), feet.method_10069(1, -1, 1))) {
            class_2680 state = world.method_8320(pos);
            if (state.method_26164(BendingTags.EARTHBENDABLE)) {
                return forTexture(state);
            }
        }
        return null;
    }

    /**
     * A few surface soil variants are raised as plain dirt; everything else
     * uses the default state of its own block.
     */
    public static class_2680 forTexture(class_2680 source) {
        // Listed soil variants all come back as plain dirt, so raised pieces share one look.
        if (source.method_27852(class_2246.field_10219)
                || source.method_27852(class_2246.field_10194)
                || source.method_27852(class_2246.field_10362)
                || source.method_27852(class_2246.field_10402)
                || source.method_27852(class_2246.field_10520)) {
            return class_2246.field_10566.method_9564();
        }
        // Block properties of the source are dropped; the default state is used.
        return source.method_26204().method_9564();
    }

    /** Notify the player a move failed and play a soft sound. */
    public static void fail(class_3222 player, String key) {
        // Sent to the action bar rather than chat, in red.
        player.method_7353(class_2561.method_43471(key).method_27692(class_124.field_1061), true);
        player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14624.comp_349(), class_3419.field_15248, 0.6f, 0.6f);
    }

    /** Notify the player they're not touching earth. */
    public static void noEarth(class_3222 player) {
        fail(player, "ability.bending.no_earth");
    }
}
