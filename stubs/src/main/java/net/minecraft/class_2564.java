// Stand-in for Minecraft's Texts (class_2564): joining texts with a separator.
package net.minecraft;

import java.util.Collection;

public final class class_2564 {
    private class_2564() {
    }

    /** join: the texts in order, the separator between each two. */
    public static class_2561 method_37112(Collection<? extends class_2561> texts, class_2561 separator) {
        // Minecraft copies a lone text instead.
        class_5250 out = class_2561.method_43473();
        boolean first = true;
        for (class_2561 text : texts) {
            if (!first) out.method_10852(separator);
            out.method_10852(text);
            first = false;
        }
        return out;
    }
}
