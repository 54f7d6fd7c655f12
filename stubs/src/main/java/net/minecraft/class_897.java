// Stand-in for Minecraft's EntityRenderer (class_897): draws one kind of entity each frame into a vertex consumer provider.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    /** Entities farther than this many times their box size are not drawn (the game's default entity distance). */
    private static final double RENDER_DISTANCE_PER_SIZE = 64.0;
    /** shadowRadius: the round shadow under the entity, drawn by the game around this renderer. */
    protected float field_4673;

    protected class_897(class_5617.class_5618 ctx) {
    }

    /**
     * shouldRender: drawn when close enough for its size and when its box, grown by half a block, is in view. The
     * camera is at x, y, z.
     */
    public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
        class_238 box = entity.method_5829();
        double size = (box.field_1320 - box.field_1323 + box.field_1325 - box.field_1322 + box.field_1324 - box.field_1321) / 3.0;
        if (Double.isNaN(size) || size == 0) {
            size = 1.0;
        }
        double reach = size * RENDER_DISTANCE_PER_SIZE;
        double dx = entity.method_23317() - x, dy = entity.method_23318() - y, dz = entity.method_23321() - z;
        if (dx * dx + dy * dy + dz * dz >= reach * reach) {
            return false;
        }
        return frustum.method_23093(box.method_1014(0.5));
    }

    /**
     * render: the matrices sit at the entity's interpolated position. The base draws only the name tag, and these
     * entities carry none, so it draws nothing.
     */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
    }

    /** getTexture: the texture the entity is drawn with. */
    public abstract class_2960 method_3931(T entity);
}
