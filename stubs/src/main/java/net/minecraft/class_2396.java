// Stand-in for Minecraft's ParticleType (class_2396): a kind of particle and how its parameters are encoded.
package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Its id is whatever the particle registry (class_7923.field_41180) holds it under. */
public class class_2396<T extends class_2394> {
    private final boolean alwaysShow;
    private final MapCodec<T> codec;
    private final class_9139<? super class_9129, T> packetCodec;

    public class_2396(boolean alwaysShow) {
        this(alwaysShow, null, null);
    }

    public class_2396(boolean alwaysShow, MapCodec<T> codec, class_9139<? super class_9129, T> packetCodec) {
        this.alwaysShow = alwaysShow;
        this.codec = codec;
        this.packetCodec = packetCodec;
    }

    /** True when the particle ignores the player's particle-distance limit. */
    public boolean alwaysShow() {
        return alwaysShow;
    }

    /** Null for a type whose effects carry no parameters. */
    public MapCodec<T> codec() {
        return codec;
    }

    /** Null for a type whose effects carry no parameters. */
    public class_9139<? super class_9129, T> packetCodec() {
        return packetCodec;
    }
}
