// Stand-in for Minecraft's MutableText (class_5250): literal or translatable content, a style and appended siblings.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class class_5250 implements class_2561 {
    /**
     * Minecraft accepts only %s, %n$s and %%, and shows the whole template unformatted for any
     * other conversion such as %d, while this stub fills %d as well.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?[sd]");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    private class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static class_5250 literal(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 translatable(String key, Object[] args) {
        return new class_5250(null, key, args == null ? new Object[0] : args.clone());
    }

    /** append. */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** formatted: sets the formatting's colour on this text. */
    public class_5250 method_27692(class_124 formatting) {
        style = style.withFormatting(formatting);
        return this;
    }

    /** styled. */
    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public void visit(class_2583 parent, BiConsumer<String, class_2583> out) {
        class_2583 own = style.under(parent);
        if (key == null) {
            if (!literal.isEmpty()) out.accept(literal, own);
        } else {
            format(Language.TABLE.getOrDefault(key, key), own, out);
        }
        for (class_2561 sibling : siblings) sibling.visit(own, out);
    }

    /** Fills %s, %d, %1$s and %% from the arguments; a text argument keeps its own style inside. */
    private void format(String template, class_2583 own, BiConsumer<String, class_2583> out) {
        StringBuilder run = new StringBuilder();
        Matcher m = ARG.matcher(template);
        int next = 0;
        for (int i = 0; i < template.length(); ) {
            if (template.startsWith("%%", i)) {
                run.append('%');
                i += 2;
            } else if (template.charAt(i) == '%' && m.region(i, template.length()).lookingAt()) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index with no matching argument keeps just this placeholder as written, where
                // Minecraft shows the whole template unformatted instead.
                if (index < 0 || index >= args.length) {
                    run.append(m.group());
                } else {
                    flush(run, own, out);
                    if (args[index] instanceof class_2561 text) text.visit(own, out);
                    else out.accept(String.valueOf(args[index]), own);
                }
                i = m.end();
            } else {
                run.append(template.charAt(i++));
            }
        }
        flush(run, own, out);
    }

    private static void flush(StringBuilder run, class_2583 style, BiConsumer<String, class_2583> out) {
        if (!run.isEmpty()) out.accept(run.toString(), style);
        run.setLength(0);
    }

    /**
     * Minecraft's MutableText.toString gives a debug form of content, style and siblings, and this
     * stub gives the plain string.
     */
    @Override
    public String toString() {
        return getString();
    }

    /** The en_us table, read once from every assets/<namespace>/lang/en_us.json on the classpath. */
    private static final class Language {
        /**
         * Only en_us is read, from the classpath, whereas Minecraft loads the selected language
         * from its resource packs and falls back to en_us.
         */
        static final Map<String, String> TABLE = load();

        private static Map<String, String> load() {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = class_5250.class.getClassLoader();
            Map<String, String> table = new HashMap<>();
            try {
                Set<String> namespaces = new TreeSet<>();
                for (URL root : Collections.list(loader.getResources("assets"))) namespaces.addAll(namespaces(root));
                Set<String> files = new LinkedHashSet<>();
                for (String ns : namespaces) {
                    for (URL url : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
                        if (!files.add(url.toString())) continue;
                        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                                table.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return table;
        }

        private static Set<String> namespaces(URL assets) throws IOException {
            Set<String> names = new TreeSet<>();
            if ("file".equals(assets.getProtocol())) {
                try (Stream<Path> dirs = Files.list(Path.of(assets.toURI()))) {
                    dirs.filter(Files::isDirectory).forEach(d -> names.add(d.getFileName().toString()));
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            } else if (assets.openConnection() instanceof JarURLConnection jar) {
                try (JarFile file = new JarFile(Path.of(jar.getJarFileURL().toURI()).toFile())) {
                    file.stream().map(e -> e.getName().split("/"))
                            .filter(p -> p.length > 2 && p[0].equals("assets"))
                            .forEach(p -> names.add(p[1]));
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            }
            return names;
        }
    }
}
