// Stand-in for Minecraft's PacketCodec (class_9139): encodes values to and decodes them from a buffer.
package net.minecraft;

import com.mojang.datafixers.util.Function3;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** of(encoder, decoder) */
    static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(value, buf);
            }
        };
    }

    /** unit: writes nothing, always decodes to the given value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return method_56438((v, buf) -> {
            if (!Objects.equals(v, value)) {
                throw new IllegalStateException("Unit codec for " + value + " cannot encode " + v);
            }
        }, buf -> value);
    }

    /** xmap */
    default <O> class_9139<B, O> method_56432(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return method_56438((o, buf) -> encode(buf, from.apply(o)), buf -> to.apply(decode(buf)));
    }

    /** tuple with one field */
    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> get1,
            Function<T1, C> make) {
        return method_56438((c, buf) -> codec1.encode(buf, get1.apply(c)), buf -> make.apply(codec1.decode(buf)));
    }

    /** tuple with two fields */
    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> get1,
            class_9139<? super B, T2> codec2, Function<C, T2> get2, BiFunction<T1, T2, C> make) {
        return method_56438((c, buf) -> {
            codec1.encode(buf, get1.apply(c));
            codec2.encode(buf, get2.apply(c));
        }, buf -> {
            T1 t1 = codec1.decode(buf);
            T2 t2 = codec2.decode(buf);
            return make.apply(t1, t2);
        });
    }

    /** tuple with three fields */
    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, Function<C, T1> get1,
            class_9139<? super B, T2> codec2, Function<C, T2> get2, class_9139<? super B, T3> codec3,
            Function<C, T3> get3, Function3<T1, T2, T3, C> make) {
        return method_56438((c, buf) -> {
            codec1.encode(buf, get1.apply(c));
            codec2.encode(buf, get2.apply(c));
            codec3.encode(buf, get3.apply(c));
        }, buf -> {
            T1 t1 = codec1.decode(buf);
            T2 t2 = codec2.decode(buf);
            T3 t3 = codec3.decode(buf);
            return make.apply(t1, t2, t3);
        });
    }
}
