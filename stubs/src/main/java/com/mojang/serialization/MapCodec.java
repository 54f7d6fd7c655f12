// Stand-in for DataFixerUpper's MapCodec: reads and writes entries of a Map<String, Object>.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Decode throws here, where DataFixerUpper's MapCodec returns a DataResult.
 */
public abstract class MapCodec<A> {
    /** Writes this value's entries into the map. */
    public abstract void encode(A value, Map<String, Object> into);

    /** Reads the value from the map; throws IllegalArgumentException on a missing or ill-typed entry. */
    public abstract A decode(Map<String, Object> from);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> base = this;
        return new MapCodec<>() {
            @Override
            public void encode(S value, Map<String, Object> into) {
                base.encode(from.apply(value), into);
            }

            @Override
            public S decode(Map<String, Object> map) {
                return to.apply(base.decode(map));
            }
        };
    }

    /** A codec for the whole map: encodes to a new LinkedHashMap, decodes from any Map. */
    public Codec<A> codec() {
        MapCodec<A> base = this;
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                Map<String, Object> out = new LinkedHashMap<>();
                base.encode(value, out);
                return out;
            }

            @Override
            @SuppressWarnings("unchecked")
            public A decode(Object value) {
                if (!(value instanceof Map<?, ?> map)) {
                    throw new IllegalArgumentException("Not a map: " + value);
                }
                return base.decode((Map<String, Object>) map);
            }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec, boolean optional, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> into) {
                if (!optional || !Objects.equals(value, defaultValue)) {
                    into.put(name, codec.encode(value));
                }
            }

            @Override
            public A decode(Map<String, Object> from) {
                Object raw = from.get(name);
                if (raw == null) {
                    if (optional) {
                        return defaultValue;
                    }
                    throw new IllegalArgumentException("Missing required field '" + name + "'");
                }
                try {
                    return codec.decode(raw);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Field '" + name + "': " + e.getMessage(), e);
                }
            }
        };
    }
}
