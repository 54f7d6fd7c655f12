// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("client-to-server");
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("server-to-client");
    private final String direction;
    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    /**
     * Only the play-phase registries exist here; Fabric API also offers configuration-phase ones.
     */
    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    /**
     * Returns nothing here; Fabric API's register returns the payload's type. Both reject an id
     * registered twice in the same direction.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException(id.id() + " is already registered " + direction);
        }
    }

    public int size() {
        return codecs.size();
    }

    /** Reads a payload of the type with this id from the buffer, with its registered codec. */
    public class_8710 read(String id, class_9129 buf) {
        for (Map.Entry<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> entry : codecs.entrySet()) {
            if (entry.getKey().id().toString().equals(id)) {
                return (class_8710) entry.getValue().decode(buf);
            }
        }
        throw new IllegalArgumentException("No " + direction + " payload type " + id);
    }

    /** Writes the payload with its registered codec and reads it back, as it crosses the connection. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transfer(T payload) {
        class_9139<? super class_9129, T> codec = (class_9139<? super class_9129, T>) codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("No " + direction + " codec for " + payload.method_56479().id());
        }
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        T read = codec.decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(payload.method_56479().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        return read;
    }
}
