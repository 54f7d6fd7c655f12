// Stand-in for Minecraft's VertexConsumerProvider (class_4597): hands out the vertex buffer of each render layer; Recording keeps one recording buffer per layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** One {@link class_4588.Recording} per layer, made on first use and kept in first-use order. */
    final class Recording implements class_4597 {
        private final Map<class_1921, class_4588.Recording> buffers = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer, l -> new class_4588.Recording());
        }

        /** Vertices written to every layer. */
        public int vertexCount() {
            int total = 0;
            for (class_4588.Recording buffer : buffers.values()) {
                total += buffer.vertexCount();
            }
            return total;
        }
    }
}
