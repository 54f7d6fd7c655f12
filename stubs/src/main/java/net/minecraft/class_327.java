// Stand-in for Minecraft's TextRenderer (class_327): a plain monospace measure (6 px a character, 9 px a line) and word wrapping.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Pixels a character advances. */
    public static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    public class_327() {
    }

    /** getWidth of text. */
    public int method_27525(class_5348 text) {
        return width(text.getString());
    }

    public int width(String text) {
        // Every code point counts 6 px here, while Minecraft adds up each glyph's own advance, so
        // a narrow letter such as 'i' measures less.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(class_5481 line) {
        return width(line.getString());
    }

    /**
     * wrapLines: breaks at spaces (and at newlines) so each line is at most maxWidth wide; a word wider
     * than that on its own is cut by characters. Spaces at a break are dropped. Styles stay on their characters.
     */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<String> chars = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        if (text instanceof class_2561 styled) {
            styled.visit((run, style) -> add(run, style, chars, styles));
        } else {
            add(text.getString(), class_2583.EMPTY, chars, styles);
        }
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        int paragraph = 0;
        for (int i = 0; i <= chars.size(); i++) {
            if (i == chars.size() || chars.get(i).equals("\n")) {
                wrap(chars, styles, paragraph, i, perLine, lines);
                paragraph = i + 1;
            }
        }
        return lines;
    }

    private static void wrap(List<String> chars, List<class_2583> styles, int start, int end, int perLine, List<class_5481> lines) {
        if (start == end) {
            lines.add(class_5481.of(List.of(), List.of()));
            return;
        }
        while (start < end) {
            if (end - start <= perLine) {
                line(chars, styles, start, end, lines);
                return;
            }
            int cut = start + perLine;
            while (cut > start && !chars.get(cut).equals(" ")) cut--;
            if (cut == start) {
                line(chars, styles, start, start + perLine, lines);
                start += perLine;
            } else {
                line(chars, styles, start, cut, lines);
                start = cut;
                while (start < end && chars.get(start).equals(" ")) start++;
            }
        }
    }

    private static void line(List<String> chars, List<class_2583> styles, int start, int end, List<class_5481> lines) {
        while (end > start && chars.get(end - 1).equals(" ")) end--;
        lines.add(class_5481.of(chars.subList(start, end), styles.subList(start, end)));
    }

    private static void add(String run, class_2583 style, List<String> chars, List<class_2583> styles) {
        run.codePoints().forEach(cp -> {
            chars.add(new String(Character.toChars(cp)));
            styles.add(style);
        });
    }
}
