// Stand-in for Fabric API's AttachmentRegistry: builds and keeps the registered attachment types.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.class_2960;

public final class AttachmentRegistry {
    private static final List<AttachmentType<?>> TYPES = new ArrayList<>();

    private AttachmentRegistry() {
    }

    public static <A> Builder<A> builder() {
        return new Builder<>();
    }

    public static List<AttachmentType<?>> types() {
        return TYPES;
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> codec;
        private boolean copyOnDeath;

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<A> buildAndRegister(class_2960 id) {
            AttachmentType<A> type = new AttachmentType<>(id, initializer, codec, copyOnDeath);
            // A repeated id is simply added again here, while Fabric API rejects registering the
            // same id twice with an exception.
            TYPES.add(type);
            return type;
        }
    }
}
