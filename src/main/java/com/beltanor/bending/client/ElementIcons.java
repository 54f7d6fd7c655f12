package com.beltanor.bending.client;

import com.beltanor.bending.Element;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Tiny pixel-art element emblems drawn at integer scale with the GUI context. Each icon is a
 * 9×9 grid using three shade characters: '#' main element colour, '+' light, 'o' dark.
 */
@Environment(EnvType.CLIENT)
public final class ElementIcons {

    public static final int SIZE = 9; // grid edge, in cells

    private ElementIcons() {
    }

    private static final Map<Element, String[]> ICONS = new EnumMap<>(Element.class);

    static {
        // Water: teardrop — facet highlight, outline below
        ICONS.put(Element.WATER, new String[]{
                "....o....",
                "...o#o...",
                "..o###o..",
                "..o+##o..",
                ".o#+###o.",
                ".o#+###o.",
                ".o#####o.",
                "..o###o..",
                "...ooo..."});
        // Earth: block with highlighted top-left corner and dark cracks
        ICONS.put(Element.EARTH, new String[]{
                "ooooooooo",
                "o++#####o",
                "o+###o##o",
                "o###o###o",
                "o##oo###o",
                "o####o##o",
                "o#####o#o",
                "o#######o",
                "ooooooooo"});
        // Fire: flame — outer 'o' tips, '#' body, '+' hot core
        ICONS.put(Element.FIRE, new String[]{
                "....o....",
                "...o#o.o.",
                "...o##o#o",
                "..o###o#o",
                ".o##+###o",
                ".o#+++##o",
                "o#++++##o",
                "o##++###o",
                ".ooooooo."});
        // Air: hollow swirl curl (S-shape)
        ICONS.put(Element.AIR, new String[]{
                "...####..",
                ".##....#.",
                "#...##..#",
                "#..#..#.#",
                "#..#.#..#",
                "#..#...#.",
                ".#..###..",
                "..#......",
                "...###..."});
    }

    public static void draw(class_332 context, Element element, int x, int y, int pixel) {
        draw(context, element, x, y, pixel, false);
    }

    /** @param muted draw a flat grey instead of the element colour */
    public static void draw(class_332 context, Element element, int x, int y, int pixel, boolean muted) {
        // Elements without an icon, such as NONE, draw nothing.
        String[] rows = ICONS.get(element);
        if (rows == null) {
            return;
        }
        // Muted icons use one fixed grey for all elements, with a smaller lighten so the highlight
        // stays subtle.
        int base = muted ? 0x555555 : element.color();
        int main = ColorUtil.opaque(base);
        int light = ColorUtil.opaque(ColorUtil.lighten(base, muted ? 0.2f : 0.55f));
        int dark = ColorUtil.opaque(ColorUtil.darken(base, 0.65f));
        for (int row = 0; row < rows.length; row++) {
            String line = rows[row];
            for (int col = 0; col < line.length(); col++) {
                int color = switch (line.charAt(col)) {
                    case '#' -> main;
                    case '+' -> light;
                    case 'o' -> dark;
                    // Any character other than the three shades, including '.', maps to 0 and is
                    // skipped, leaving the cell transparent.
                    default -> 0;
                };
                // Fully transparent black is never a real shade here, because every shade passes
                // through ColorUtil.opaque, so 0 can mark an empty cell.
                if (color == 0) {
                    continue;
                }
                // Each cell becomes a pixel×pixel square; at pixel 3 the 9×9 grid covers 27×27 px
                // from (x, y).
                int px = x + col * pixel;
                int py = y + row * pixel;
                context.method_25294(px, py, px + pixel, py + pixel, color);
            }
        }
    }
}
