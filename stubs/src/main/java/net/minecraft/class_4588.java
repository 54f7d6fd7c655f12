// Stand-in for Minecraft's VertexConsumer (class_4588): takes vertices one attribute at a time; Recording counts what a renderer emitted.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A vertex starts with a position call; the attribute calls that follow fill it in. Each call returns the
 * consumer, so a vertex is written as one chain.
 */
public interface class_4588 {
    /** vertex: starts a vertex at a position already in the target space. */
    class_4588 method_22912(float x, float y, float z);

    /** color, 0..255 per channel. */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** texture: atlas coordinates. */
    class_4588 method_22913(float u, float v);

    /** overlay: packed overlay coordinates (class_4608). */
    class_4588 method_22922(int overlay);

    /** light: packed light, block light in the low half and sky light in the high half. */
    class_4588 method_60803(int light);

    /** normal, already in the target space. */
    class_4588 method_22914(float x, float y, float z);

    /** vertex(Matrix4f, x, y, z): the position is carried through the pose's position matrix. */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        return method_22912(p.x, p.y, p.z);
    }

    /** color with channels 0..1. */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
    }

    /** normal(MatrixStack.Entry, x, y, z): the normal is turned by the pose's normal matrix and made unit length. */
    default class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
        Matrix3f normal = pose.getNormalMatrix();
        Vector3f n = normal.transform(new Vector3f(x, y, z));
        if (n.lengthSquared() > 0) {
            n.normalize();
        }
        return method_22914(n.x, n.y, n.z);
    }

    /** Counts every vertex written to it; an attribute written before any vertex position is refused. */
    final class Recording implements class_4588 {
        private int count;

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            count++;
            return this;
        }

        private class_4588 attribute() {
            if (count == 0) {
                throw new IllegalStateException("Vertex attribute written before any vertex position");
            }
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            return attribute();
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return attribute();
        }

        @Override
        public class_4588 method_22922(int overlay) {
            return attribute();
        }

        @Override
        public class_4588 method_60803(int light) {
            return attribute();
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            return attribute();
        }

        /** Vertices written since this consumer was made. */
        public int vertexCount() {
            return count;
        }
    }
}
