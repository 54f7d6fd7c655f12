// Stand-in for Minecraft's Text (class_2561): chat and screen text; its string form is translated through the en_us language files.
package net.minecraft;

import java.util.function.BiConsumer;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String text) {
        return class_5250.literal(text);
    }

    static class_5250 method_43471(String key) {
        return class_5250.translatable(key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return class_5250.translatable(key, args);
    }

    static class_5250 method_43473() {
        return class_5250.literal("");
    }

    /** copy: same content, style and siblings, as a new mutable text. */
    class_5250 method_27661();

    /** Hands each run of text, in order, with the style it shows in (parent style filled in). */
    void visit(class_2583 parent, BiConsumer<String, class_2583> out);

    default void visit(BiConsumer<String, class_2583> out) {
        visit(class_2583.EMPTY, out);
    }

    /** The translated text with its arguments and siblings, as the player reads it. */
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((text, style) -> sb.append(text));
        return sb.toString();
    }
}
