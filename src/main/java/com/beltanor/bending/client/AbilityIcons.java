/*
 * Maps abilities to small character grids and paints them as colored squares on the client. A
 * static initializer fills one shared EnumMap when the class loads. draw looks up the grid for an
 * ability and derives three shades from a single base color. It then walks every row and column
 * and scales each character cell by the given pixel size. Abilities with no grid are passed to
 * ElementIcons, so an Ability constant without an entry still gets an icon drawn.
 */
package com.beltanor.bending.client;

import com.beltanor.bending.Ability;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * 9×9 pixel-art icons for each ability.
 *
 * <p>Each grid uses three shade levels that follow the ability's sub-element,
 * or its element when it has none: {@code #} is the base color, {@code +} a
 * lighter shade and {@code o} a darker shade, with transparent {@code .} pixels.
 */
@Environment(EnvType.CLIENT)
public final class AbilityIcons {

    /**
     * Written only in the static block and read only by draw. EnumMap.get returns null for any
     * ability that has no grid, and draw treats that null as the cue to fall back to the element
     * glyph.
     */
    private static final Map<Ability, String[]> ICONS = new EnumMap<>(Ability.class);

    /**
     * The class holds only static state and methods, and the private constructor stops it from
     * being instantiated.
     */
    private AbilityIcons() {
    }

    static {
        // ===== Water =====
        ICONS.put(Ability.WATER_ORBS, new String[]{
                "...+#+...",
                "..+###...",
                ".o.###.o.",
                "+.......#",
                "#..+#+..#",
                "#..###..+",
                ".o.....o.",
                "...###...",
                "...+#+..."});

        // Rows need not be nine characters and there need not be nine of them. draw loops over the
        // array length and each string's own length, so a larger grid draws a larger icon and a
        // ragged row draws its own width.
        ICONS.put(Ability.WATER_WHIP, new String[]{
                "......++.",
                ".....#..#",
                "....#....",
                "...#.....",
                "..#..+...",
                ".#..#.#..",
                "o..#...#.",
                "oo......+",
                "ooo......"});

        // EnumMap keeps one value per key, so a second put for the same ability would replace the
        // earlier grid without any warning.
        ICONS.put(Ability.WATER_HEAL, new String[]{
                "...+#+...",
                "...###...",
                "...###...",
                "+#######+",
                "####+####",
                "+#######+",
                "...###...",
                "...###...",
                "...+#+..."});

        ICONS.put(Ability.WATER_OCTOPUS, new String[]{
                "#...+...#",
                ".#..#..#.",
                "..#.#.#..",
                "#..ooo..#",
                ".##ooo##.",
                "#..ooo..#",
                "..#.#.#..",
                ".#..#..#.",
                "#...+...#"});

        // ===== Air =====
        ICONS.put(Ability.AIR_BLAST, new String[]{
                ".........",
                "...+##...",
                "..#...#..",
                ".#..+..#.",
                "#..#.#..+",
                "#..#..#.#",
                ".#..##..#",
                "..#....#.",
                "...+##+.."});

        // Cells are drawn independently, so the gaps between the rings need no special handling:
        // the '.' cells are simply skipped.
        ICONS.put(Ability.AIR_SHIELD, new String[]{
                "..+###+..",
                ".#.....#.",
                "#..+#+..#",
                "#.#...#.#",
                "#.#.o.#.#",
                "#.#...#.#",
                "#..+#+..#",
                ".#.....#.",
                "..+###+.."});

        // Air scooter: a rider on a ball of air
        ICONS.put(Ability.AIR_SCOOTER, new String[]{
                "....o....",
                "...ooo...",
                "....o....",
                "...o.o...",
                "..+###+..",
                ".#.+.+.#.",
                ".#+...+#.",
                ".#.+.+.#.",
                "..+###+.."});

        ICONS.put(Ability.AIR_FLIGHT, new String[]{
                "....o....",
                "...ooo...",
                "+...o...+",
                "#+.ooo.+#",
                "##+.o.+##",
                ".##.o.##.",
                "..+o.o+..",
                "..+#.#+..",
                "...+.+..."});

        // ===== Earth =====
        ICONS.put(Ability.EARTH_SPIKES, new String[]{
                "....+....",
                "...+#....",
                "...##..+.",
                "..+##..#.",
                "..###.+#.",
                ".+###.##.",
                ".####+##.",
                "#########",
                "ooooooooo"});

        ICONS.put(Ability.EARTH_WALL, new String[]{
                ".........",
                "+##.+##.+",
                "###o###o#",
                "##.+##.+#",
                "#o###o###",
                "+##.+##.+",
                "###o###o#",
                "#########",
                "ooooooooo"});

        // Only '#', '+' and 'o' are mapped to colors in draw. A '.' or any other character,
        // including a mistyped one, produces no square.
        ICONS.put(Ability.EARTH_PRISON, new String[]{
                "...+.+...",
                "..#...#..",
                ".#.....#.",
                "+...o...+",
                "#..ooo..#",
                "#...o...#",
                "#..o.o..#",
                "##.....##",
                "ooooooooo"});

        // Rock surfboard with a person standing on it
        ICONS.put(Ability.EARTH_SURF, new String[]{
                ".........",
                "....o....",
                "...ooo...",
                "....o....",
                "...o.o...",
                "o.+####+.",
                ".#######+",
                "o.o####..",
                "o.o..o..."});

        // ===== Fire =====
        ICONS.put(Ability.FIRE_BLAST, new String[]{
                ".......+.",
                "....+.#..",
                "...+##...",
                "..+###+..",
                ".+#####..",
                ".##+++#..",
                ".#+++##..",
                "..####...",
                "...oo...."});

        ICONS.put(Ability.FIRE_LEAP, new String[]{
                "....+....",
                "...+#+...",
                "..+###+..",
                ".+#####+.",
                "...###...",
                "...###...",
                "..+.+.+..",
                ".+#+#+#+.",
                "+#+o#o+#+"});

        // A figure above a line of flames
        ICONS.put(Ability.FIRE_KICK, new String[]{
                "...o.....",
                "..ooo....",
                "...o.o...",
                "..o...o..",
                "..o....o.",
                ".......+.",
                "..+.+.+#+",
                ".+#+#+###",
                "#########"});

        // ===== Ice =====
        ICONS.put(Ability.ICE_FREEZE, new String[]{
                "..+###+..",
                ".+#ooo#+.",
                ".#o.o.o#.",
                ".#o.o.o#.",
                ".#o...o#.",
                ".+#ooo#+.",
                "..+###+..",
                "+.+.+.+..",
                "#+#+#+#+."});

        // A grid may leave whole regions empty, as the upper-left here does. Only the painted
        // cells cost a draw call.
        ICONS.put(Ability.ICE_DISCS, new String[]{
                "......+#+",
                ".....#++#",
                "......+#+",
                "..+#+....",
                ".#++#....",
                "..+#+....",
                "o#o......",
                "o#o......",
                "ooo......"});

        ICONS.put(Ability.ICE_SURF, new String[]{
                "....o....",
                "...ooo...",
                "....o....",
                "...o.o...",
                "..o...o..",
                ".+######+",
                "+#++++#+.",
                ".+.+.+...",
                "+.+......"});

        // ===== Lava =====
        ICONS.put(Ability.LAVA_SHURIKEN, new String[]{
                "....+....",
                "....#+...",
                ".+..##...",
                "..##o##+.",
                ".+#ooo#..",
                "..+#o##..",
                "...##..+.",
                "...+#....",
                "....+...."});

        ICONS.put(Ability.LAVA_FLOOR, new String[]{
                ".........",
                "....o....",
                "...ooo...",
                "....o....",
                "...o.o...",
                "+.+.+.+.+",
                "#+#+#+#+#",
                "+#o#+#o#+",
                "ooooooooo"});

        ICONS.put(Ability.LAVA_SHIELD, new String[]{
                "+.+...+.+",
                "#.#.+.#.#",
                "#.#o#o#.#",
                "#..ooo..#",
                "#+..o..+#",
                "##.o.o.##",
                ".#o...o#.",
                "..#####..",
                "...ooo..."});

        // ===== More abilities =====
        ICONS.put(Ability.AIR_LEVITATE, new String[]{
                "....o....",
                "...ooo...",
                "..o.o.o..",
                "....o....",
                "...o.o...",
                ".........",
                ".+#####+.",
                "+#+...+#+",
                ".+.....+."});

        ICONS.put(Ability.AIR_DEAFEN, new String[]{
                "......+..",
                ".oo..+.#.",
                "oooo..#.+",
                "oooo+.#.#",
                "oooo#.#.#",
                "oooo+.#.#",
                "oooo..#.+",
                ".oo..+.#.",
                "......+.."});

        ICONS.put(Ability.AIR_TORNADOES, new String[]{
                "#+#+#+#+#",
                ".#+#+#+#.",
                "..#+#+#..",
                "...#+#...",
                "...+#....",
                "....#+...",
                "...+#....",
                "....+....",
                ".oooooo.."});

        // This grid uses no 'o' cells, so the dark shade computed in draw goes unused for this
        // ability. That costs nothing, because all three shades are computed up front either way.
        ICONS.put(Ability.LIGHTNING_BOLT, new String[]{
                ".....+##.",
                "....+##..",
                "...+##...",
                "..+#####.",
                "....##+..",
                "...##+...",
                "..##+....",
                ".#+......",
                "#........"});

        ICONS.put(Ability.LIGHTNING_FIELD, new String[]{
                "+...#...+",
                ".#..+..#.",
                "..+ooo+..",
                "#+ooooo+#",
                "..ooooo..",
                "#+ooooo+#",
                "..+ooo+..",
                ".#..+..#.",
                "+...#...+"});

        ICONS.put(Ability.LIGHTNING_STRIKE, new String[]{
                "ooooooooo",
                ".ooo+ooo.",
                "....#+...",
                "...+#....",
                "...##+...",
                "....+#...",
                "...+#....",
                "..+.#.+..",
                ".+#+#+#+."});

        // Lookups index by enum constant, so the order of these puts and the grouping under the
        // element headings have no effect on which grid is found.
        ICONS.put(Ability.FIRE_NOVA, new String[]{
                "+..+#+..+",
                ".+.###.+.",
                "..#+++#..",
                "+#++#++#+",
                "##+###+##",
                "+#++#++#+",
                "..#+++#..",
                ".+.###.+.",
                "+..+#+..+"});
    }

    /** Draws the icon for an ability. */
    public static void draw(class_332 context, Ability ability, int x, int y, int pixel, boolean muted) {
        // A null result means the ability was never registered in the static block.
        String[] rows = ICONS.get(ability);
        if (rows == null) {
            // No bespoke icon — fall back to the plain element glyph.
            ElementIcons.draw(context, ability.element(), x, y, pixel, muted);
            // Without this return the loop below would read rows.length on a null array and throw.
            return;
        }

        // When muted, the base is a fixed gray no matter the element. Otherwise the sub-element's
        // color wins whenever the ability has one, and the element's color is used only when
        // subElement() returns null.
        int base = muted ? 0x555555
                : ability.subElement() != null ? ability.subElement().color() : ability.element().color();
        int main = ColorUtil.opaque(base);
        // Muted icons are lightened by 0.2 rather than 0.55, which keeps the highlight close to
        // the gray base. The dark shade uses 0.6 in both cases, so muting changes only the base
        // and the highlight.
        int light = ColorUtil.opaque(ColorUtil.lighten(base, muted ? 0.2F : 0.55F));
        int dark = ColorUtil.opaque(ColorUtil.darken(base, 0.6F));

        // The row index drives the vertical offset and the column index drives the horizontal one.
        // Each character cell therefore becomes a square with sides of length pixel, and the whole
        // icon spans rows.length * pixel in height.
        for (int row = 0; row < rows.length; row++) {
            String line = rows[row];
            for (int col = 0; col < line.length(); col++) {
                // Each cell's character is turned into one of the three precomputed shades. Any
                // other character yields 0.
                int color = switch (line.charAt(col)) {
                    case '#' -> main;
                    case '+' -> light;
                    case 'o' -> dark;
                    default -> 0;
                };
                // 0 marks a transparent cell, which is skipped so whatever lies underneath stays
                // visible. A shade that itself came out as 0 would be skipped the same way.
                if (color == 0) {
                    continue;
                }
                // Worked example: with x = 10, y = 20 and pixel = 3, the cell at row 2, column 4
                // gives px = 22 and py = 26. It is drawn from (22, 26) to (25, 29), and a
                // nine-wide row covers x = 10 to 37.
                int px = x + col * pixel;
                int py = y + row * pixel;
                // method_25294 receives the cell's top-left corner, its corner one pixel size
                // further on each axis, and the shade. Neighbouring cells therefore meet edge to
                // edge with no gaps.
                context.method_25294(px, py, px + pixel, py + pixel, color);
            }
        }
    }
}
