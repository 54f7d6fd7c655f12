// Stand-in for DataFixerUpper's Codec: converts values to and from plain Java data
// (Integer/Float/Boolean/String, List<Object>, Map<String, Object>) instead of DynamicOps.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = number("int", Number::intValue);
    Codec<Float> FLOAT = number("float", Number::floatValue);
    Codec<Boolean> BOOL = typed(Boolean.class, "boolean");
    Codec<String> STRING = typed(String.class, "string");

    /** Encodes a value as plain Java data. */
    Object encode(A value);

    /** Decodes plain Java data; throws IllegalArgumentException when it does not fit. */
    A decode(Object value);

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public Object encode(List<A> value) {
                List<Object> out = new ArrayList<>();
                for (A a : requirePresent(value, "list")) {
                    out.add(element.encode(a));
                }
                return out;
            }

            @Override
            public List<A> decode(Object value) {
                if (!(value instanceof Collection<?> list)) {
                    throw new IllegalArgumentException("Not a list: " + value);
                }
                List<A> out = new ArrayList<>();
                // One bad element aborts the whole list with an exception, while DFU's list codec
                // returns an error result instead.
                for (Object o : list) {
                    out.add(element.decode(o));
                }
                return List.copyOf(out);
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public Object encode(B value) {
                return base.encode(from.apply(value));
            }

            @Override
            public B decode(Object value) {
                return to.apply(base.decode(value));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, false, null);
    }

    /** Absent (or null) on decode gives the default; a value equal to the default is left out on encode. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, true, defaultValue);
    }

    private static <N> Codec<N> number(String kind, Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public Object encode(N value) {
                return requirePresent(value, kind);
            }

            @Override
            public N decode(Object value) {
                if (!(value instanceof Number n)) {
                    throw new IllegalArgumentException("Not a number (" + kind + "): " + value);
                }
                return convert.apply(n);
            }
        };
    }

    private static <T> Codec<T> typed(Class<T> type, String kind) {
        return new Codec<>() {
            @Override
            public Object encode(T value) {
                return requirePresent(value, kind);
            }

            @Override
            public T decode(Object value) {
                if (!type.isInstance(value)) {
                    throw new IllegalArgumentException("Not a " + kind + ": " + value);
                }
                return type.cast(value);
            }
        };
    }

    private static <T> T requirePresent(T value, String kind) {
        if (value == null) {
            throw new IllegalArgumentException("Cannot encode null as " + kind);
        }
        return value;
    }
}
