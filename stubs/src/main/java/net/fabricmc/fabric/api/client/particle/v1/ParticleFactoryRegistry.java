// Stand-in for Fabric API's ParticleFactoryRegistry: the client factory of each particle type, built with the type's sprites.
package net.fabricmc.fabric.api.client.particle.v1;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2960;
import net.minecraft.class_4002;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;
import net.minecraft.class_7923;

/**
 * A factory registered with {@link PendingParticleFactory} is built on first use, with a sprite provider whose frames
 * are the textures listed in assets/<namespace>/particles/<path>.json, or, without that file, one sprite named after
 * the particle type's id. Sprites sit on the particle atlas.
 */
public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private final class_1059 atlas = new class_1059(class_1059.PARTICLE_ATLAS);
    private final Map<class_2396<?>, Function<class_4002, class_707<?>>> pending = new HashMap<>();
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();

    private ParticleFactoryRegistry() {
    }

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    /** A factory made from the type's sprites, e.g. a particle's Factory::new. */
    public synchronized <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> constructor) {
        factories.remove(type);
        pending.put(type, constructor::create);
    }

    /** The type's factory, built once; null if none is registered. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends class_2394> class_707<T> factory(class_2396<T> type) {
        class_707<?> factory = factories.get(type);
        if (factory == null) {
            Function<class_4002, class_707<?>> constructor = pending.remove(type);
            if (constructor == null) {
                return null;
            }
            factory = constructor.apply(sprites(type));
            factories.put(type, factory);
        }
        return (class_707<T>) factory;
    }

    /** The particle for an effect from its type's factory; null if the type has no factory or the factory makes none. */
    @SuppressWarnings("unchecked")
    public <T extends class_2394> class_703 createParticle(T effect, class_638 world, double x, double y, double z,
            double vx, double vy, double vz) {
        class_707<T> factory = factory((class_2396<T>) effect.method_10295());
        return factory == null ? null : factory.method_3090(effect, world, x, y, z, vx, vy, vz);
    }

    public synchronized boolean hasFactory(class_2396<?> type) {
        return pending.containsKey(type) || factories.containsKey(type);
    }

    /** Particle types with a factory. */
    public synchronized int size() {
        return pending.size() + factories.size();
    }

    private class_4002 sprites(class_2396<?> type) {
        class_2960 id = class_7923.field_41180.getId(type);
        if (id == null) {
            throw new IllegalStateException("Particle type is not registered: " + type);
        }
        List<class_1058> frames = new ArrayList<>();
        for (String texture : textures(id)) {
            int colon = texture.indexOf(':');
            frames.add(atlas.sprite(colon < 0 ? class_2960.method_60655("minecraft", texture)
                    : class_2960.method_60655(texture.substring(0, colon), texture.substring(colon + 1))));
        }
        if (frames.isEmpty()) {
            frames.add(atlas.sprite(id));
        }
        return new Frames(frames);
    }

    private static List<String> textures(class_2960 id) {
        String text = id.toString();
        int colon = text.indexOf(':');
        String path = "assets/" + text.substring(0, colon) + "/particles/" + text.substring(colon + 1) + ".json";
        List<String> names = new ArrayList<>();
        InputStream in = ParticleFactoryRegistry.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return names;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            if (json.has("textures")) {
                for (JsonElement name : json.getAsJsonArray("textures")) {
                    names.add(name.getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + path, e);
        }
        return names;
    }

    /** Frames spread evenly over a particle's life. */
    private record Frames(List<class_1058> frames) implements class_4002 {
        @Override
        public class_1058 method_18138(int age, int maxAge) {
            int last = frames.size() - 1;
            // With 4 frames, age 10 of maxAge 20 gives frame 10*3/20 = 1. The index is clamped,
            // and maxAge 0 or less gives the last frame; the game's sprite set does neither, so
            // maxAge 0 there divides by zero.
            return frames.get(maxAge <= 0 ? last : Math.max(0, Math.min(last, age * last / maxAge)));
        }
    }

    /** Makes a factory once the type's sprites are known. */
    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(class_4002 provider);
    }
}
