// Stand-in for Minecraft's OrderedText (class_5481): one laid-out line of styled characters, as the font's wrapping makes them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class class_5481 {
    private final List<String> runs;
    private final List<class_2583> styles;

    private class_5481(List<String> runs, List<class_2583> styles) {
        this.runs = runs;
        this.styles = styles;
    }

    /** A line from characters and the style of each; neighbours with the same style are joined into runs. */
    static class_5481 of(List<String> chars, List<class_2583> charStyles) {
        List<String> runs = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        class_2583 current = null;
        for (int i = 0; i < chars.size(); i++) {
            if (current != null && !charStyles.get(i).equals(current)) {
                runs.add(run.toString());
                styles.add(current);
                run.setLength(0);
            }
            current = charStyles.get(i);
            run.append(chars.get(i));
        }
        if (current != null) {
            runs.add(run.toString());
            styles.add(current);
        }
        return new class_5481(List.copyOf(runs), List.copyOf(styles));
    }

    /** Each run of characters with its style, in order. */
    public void visit(BiConsumer<String, class_2583> out) {
        for (int i = 0; i < runs.size(); i++) out.accept(runs.get(i), styles.get(i));
    }

    public String getString() {
        return String.join("", runs);
    }

    @Override
    public String toString() {
        return getString();
    }
}
