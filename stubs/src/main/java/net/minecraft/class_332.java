// Stand-in for Minecraft's DrawContext (class_332): records what is drawn, as text and rectangles, in screen coordinates.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Each draw call becomes one line, in draw order, with its corners passed through the matrix stack:
 * {@code rect x1,y1 x2,y2 #color}, {@code gradient x1,y1 x2,y2 #top #bottom}, {@code border x1,y1 x2,y2 #color},
 * {@code text "Fire" x,y #color [scale s] [(style)]}, {@code tooltip ["line", ...] x,y},
 * {@code scissor x1,y1 x2,y2} / {@code scissor off}. Colours are {@code #rrggbb} when opaque, else {@code #aarrggbb}.
 * While a scissor is on, shapes are cut to it (marked {@code clipped}) and what lies wholly outside is left out.
 */
public class class_332 {
    private final class_327 textRenderer;
    private final int width;
    private final int height;
    private final class_4587 matrices = new class_4587();
    private final Deque<float[]> scissors = new ArrayDeque<>();
    private final List<String> drawn = new ArrayList<>();

    public class_332(class_327 textRenderer, int scaledWidth, int scaledHeight) {
        this.textRenderer = textRenderer;
        this.width = scaledWidth;
        this.height = scaledHeight;
    }

    /** The lines drawn so far, in order. */
    public List<String> drawn() {
        return List.copyOf(drawn);
    }

    public class_327 textRenderer() {
        return textRenderer;
    }

    /** getScaledWindowWidth. */
    public int method_51421() {
        // Fixed when the context is built, unlike the game's, which reads the window on each call
        // and so follows a resize.
        return width;
    }

    /** getScaledWindowHeight. */
    public int method_51443() {
        return height;
    }

    /** getMatrices. */
    public class_4587 method_51448() {
        return matrices;
    }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        shape("rect", x1, y1, x2, y2, color(color));
    }

    /** fillGradient: top colour to bottom colour. */
    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        shape("gradient", x1, y1, x2, y2, color(colorTop) + " " + color(colorBottom));
    }

    /** drawBorder: a one-pixel frame around x,y with that width and height. */
    public void method_49601(int x, int y, int width, int height, int color) {
        // Records one border line, where the game issues four one-pixel fills, one per side.
        shape("border", x, y, x + width, y + height, color(color));
    }

    /** enableScissor: later drawing is cut to this box (inside any box already on). */
    public void method_44379(int x1, int y1, int x2, int y2) {
        float[] box = box(x1, y1, x2, y2);
        float[] outer = scissors.peek();
        if (outer != null) {
            box = new float[]{Math.max(box[0], outer[0]), Math.max(box[1], outer[1]),
                    Math.min(box[2], outer[2]), Math.min(box[3], outer[3])};
            box[2] = Math.max(box[0], box[2]);
            box[3] = Math.max(box[1], box[3]);
        }
        scissors.push(box);
        drawn.add("scissor " + corners(box));
    }

    /** disableScissor: back to the box before, or none. */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
        drawn.add(scissors.isEmpty() ? "scissor off" : "scissor " + corners(scissors.peek()));
    }

    /** drawTextWithShadow (string); returns the x where the text ends. */
    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return text(renderer, "\"" + escape(text) + "\"", renderer.width(text), x, y, color);
    }

    /** drawTextWithShadow (text); returns the x where the text ends. */
    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return text(renderer, quote(text::visit), renderer.method_27525(text), x, y, color);
    }

    /** drawCenteredTextWithShadow (string): centred on x. */
    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        int w = renderer.width(text);
        text(renderer, "\"" + escape(text) + "\"", w, centerX - w / 2, y, color);
    }

    /** drawCenteredTextWithShadow (text): centred on x. */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        int w = renderer.method_27525(text);
        text(renderer, quote(text::visit), w, centerX - w / 2, y, color);
    }

    /** drawCenteredTextWithShadow (a laid-out line): centred on x. */
    public void method_35719(class_327 renderer, class_5481 text, int centerX, int y, int color) {
        int w = renderer.width(text);
        text(renderer, quote(text::visit), w, centerX - w / 2, y, color);
    }

    /** drawTooltip: the lines in a box beside the point x,y; drawn over everything, never cut by a scissor. */
    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        List<String> quoted = new ArrayList<>();
        for (class_2561 line : lines) quoted.add(quote(line::visit));
        float[] p = point(x, y);
        drawn.add("tooltip [" + String.join(", ", quoted) + "] " + num(p[0]) + "," + num(p[1]));
    }

    /**
     * Records one line per call and no shadow, unlike the game, which also draws a darker copy of
     * the text one pixel down and to the right.
     */
    private int text(class_327 renderer, String quoted, int textWidth, int x, int y, int color) {
        // As the game's font does, a colour with almost no alpha counts as opaque.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        float[] box = box(x, y, x + textWidth, y + renderer.field_2000);
        String clip = "";
        float[] cut = cut(box);
        if (cut == null) {
            return x + textWidth;
        }
        if (cut != box) clip = " clipped";
        Matrix4f m = matrices.method_23760().method_23761();
        float scale = (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01());
        String scaled = Math.abs(scale - 1f) > 1e-4f ? " scale " + num(scale) : "";
        drawn.add("text " + quoted + " " + num(box[0]) + "," + num(box[1]) + " " + color(argb) + scaled + clip);
        return x + textWidth;
    }

    private void shape(String kind, int x1, int y1, int x2, int y2, String colors) {
        float[] box = box(x1, y1, x2, y2);
        float[] cut = cut(box);
        if (cut == null) {
            return;
        }
        drawn.add(kind + " " + corners(cut) + " " + colors + (cut != box ? " clipped" : ""));
    }

    /** The box cut to the scissor: the same array when nothing was cut, null when nothing is left. */
    private float[] cut(float[] box) {
        float[] s = scissors.peek();
        if (s == null) {
            return box;
        }
        float[] c = {Math.max(box[0], s[0]), Math.max(box[1], s[1]), Math.min(box[2], s[2]), Math.min(box[3], s[3])};
        if (c[0] >= c[2] || c[1] >= c[3]) {
            return null;
        }
        return c[0] == box[0] && c[1] == box[1] && c[2] == box[2] && c[3] == box[3] ? box : c;
    }

    /** The screen box covering the four corners once transformed, as {minX, minY, maxX, maxY}. */
    private float[] box(float x1, float y1, float x2, float y2) {
        float[] a = point(x1, y1), b = point(x2, y1), c = point(x1, y2), d = point(x2, y2);
        return new float[]{Math.min(Math.min(a[0], b[0]), Math.min(c[0], d[0])), Math.min(Math.min(a[1], b[1]), Math.min(c[1], d[1])),
                Math.max(Math.max(a[0], b[0]), Math.max(c[0], d[0])), Math.max(Math.max(a[1], b[1]), Math.max(c[1], d[1]))};
    }

    private float[] point(float x, float y) {
        Vector4f v = matrices.method_23760().method_23761().transform(new Vector4f(x, y, 0f, 1f));
        return new float[]{v.x, v.y};
    }

    private static String corners(float[] box) {
        return num(box[0]) + "," + num(box[1]) + " " + num(box[2]) + "," + num(box[3]);
    }

    /** "text" and, when parts of it carry their own colour or boldness, those in brackets. */
    private static String quote(Consumer<BiConsumer<String, class_2583>> visitor) {
        StringBuilder all = new StringBuilder();
        List<String> runs = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        visitor.accept((run, style) -> {
            if (run.isEmpty()) return;
            all.append(run);
            runs.add(run);
            styles.add(style);
        });
        String out = "\"" + escape(all.toString()) + "\"";
        boolean uniform = !styles.isEmpty() && styles.stream().allMatch(styles.get(0)::equals);
        if (uniform) {
            return styles.get(0).equals(class_2583.EMPTY) ? out : out + " (" + styles.get(0) + ")";
        }
        List<String> styled = new ArrayList<>();
        for (int i = 0; i < runs.size(); i++) {
            if (!styles.get(i).equals(class_2583.EMPTY)) styled.add("\"" + escape(runs.get(i)) + "\" " + styles.get(i));
        }
        return styled.isEmpty() ? out : out + " (" + String.join(", ", styled) + ")";
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    static String color(int argb) {
        return (argb >>> 24) == 0xFF ? String.format("#%06x", argb & 0xFFFFFF) : String.format("#%08x", argb);
    }

    private static String num(float v) {
        if (Math.abs(v - Math.round(v)) < 0.005f) {
            return Integer.toString(Math.round(v));
        }
        String s = String.format(Locale.ROOT, "%.2f", v);
        return s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
    }
}
