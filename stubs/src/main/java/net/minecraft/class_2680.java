// Stand-in for Minecraft's BlockState (class_2680, with AbstractBlockState's members): one shared instance per block; tags read from data files.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class class_2680 {
    private static final Map<class_2960, Set<class_2248>> TAGS = new HashMap<>();
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26215() {
        // Any block whose id ends in "air" counts as air here, while Minecraft reads an air flag
        // that each block sets in its settings.
        return block.id().endsWith("air");
    }

    public boolean method_45474() {
        return block.replaceable;
    }

    public boolean method_26212(class_1922 world, class_2338 pos) {
        return block.solid;
    }

    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return block.solid ? class_265.FULL : class_265.EMPTY;
    }

    public class_3620 method_26205(class_1922 world, class_2338 pos) {
        return block.mapColor;
    }

    public class_2498 method_26231() {
        return block.sounds;
    }

    public class_3610 method_26227() {
        return block.fluid;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return tagMembers(tag.id()).contains(block);
    }

    private static synchronized Set<class_2248> tagMembers(class_2960 id) {
        Set<class_2248> members = TAGS.get(id);
        if (members == null) {
            members = new HashSet<>();
            TAGS.put(id, members);
            String[] parts = id.toString().split(":", 2);
            String path = "data/" + parts[0] + "/tags/block/" + parts[1] + ".json";
            try {
                Enumeration<URL> files = class_2680.class.getClassLoader().getResources(path);
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
                        // Matching files from every classpath root are merged here, a "replace"
                        // flag is ignored, and an unknown block id is skipped, whereas Minecraft
                        // fails the tag unless that entry is marked not required.
                        for (JsonElement value : json.getAsJsonArray("values")) {
                            String name = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                            if (name.startsWith("#")) {
                                String ref = name.substring(1);
                                members.addAll(tagMembers(ref.contains(":")
                                        ? class_2960.method_60655(ref.split(":")[0], ref.split(":")[1])
                                        : class_2960.method_60655("minecraft", ref)));
                            } else if (class_2248.byId(name) != null) {
                                members.add(class_2248.byId(name));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read block tag " + id, e);
            }
        }
        return members;
    }

    @Override
    public String toString() {
        return block.id();
    }
}
