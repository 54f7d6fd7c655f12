// Stand-in for Minecraft's EntityType (class_1299): factory, size and tracking range, and the vanilla types the host spawns.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = vanilla("lightning_bolt",
            class_1300.<class_1538>method_5903(class_1538::new, class_1311.field_17715).method_17687(0.0f, 0.0f).method_27299(16));
    public static final class_1299<class_1642> ZOMBIE = vanilla("zombie",
            class_1300.<class_1642>method_5903(class_1642::new, class_1311.field_6302).method_17687(0.6f, 1.95f).method_27299(8));
    public static final class_1299<class_1452> PIG = vanilla("pig",
            class_1300.<class_1452>method_5903(class_1452::new, class_1311.field_6294).method_17687(0.9f, 0.9f).method_27299(10));
    public static final class_1299<class_1667> ARROW = vanilla("arrow",
            class_1300.<class_1667>method_5903(class_1667::new, class_1311.field_17715).method_17687(0.5f, 0.5f).method_27299(4));
    public static final class_1299<class_3222> PLAYER = vanilla("player",
            class_1300.<class_3222>method_5903((type, world) -> {
                throw new UnsupportedOperationException("players join, they are not summoned");
            }, class_1311.field_17715).method_17687(0.6f, 1.8f).method_27299(32));

    private final class_4049<T> factory;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final int trackingRange;
    private final String id;

    private class_1299(class_1300<T> builder, String id) {
        this.factory = builder.factory;
        this.width = builder.width;
        this.height = builder.height;
        this.fireImmune = builder.fireImmune;
        this.trackingRange = builder.trackingRange;
        this.id = id;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String name, class_1300<T> builder) {
        class_2960 id = class_2960.method_60655("minecraft", name);
        return class_2378.method_10230(class_7923.field_41177, id, builder.method_5905(id.toString()));
    }

    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    public String id() {
        return id;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    /** Tracking range in blocks (the builder takes chunks). */
    public int trackingRange() {
        return trackingRange * 16;
    }

    @Override
    public String toString() {
        return id;
    }

    // Stand-in for EntityType.EntityFactory.
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    // Stand-in for EntityType.Builder, with Fabric's alwaysUpdateVelocity.
    public static final class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6f;
        private float height = 1.8f;
        private boolean fireImmune;
        private int trackingRange = 5;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        /**
         * The spawn group is ignored in this stub, while Minecraft's builder stores it on the
         * type.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_1300<T> method_19947() {
            fireImmune = true;
            return this;
        }

        public class_1300<T> method_27299(int range) {
            trackingRange = range;
            return this;
        }

        /**
         * The update interval is dropped here, unlike Minecraft's builder, which keeps it for the
         * type.
         */
        public class_1300<T> method_27300(int interval) {
            return this;
        }

        /**
         * The flag is ignored in this stub, while Fabric's builder stores it for velocity updates.
         */
        public class_1300<T> alwaysUpdateVelocity(boolean always) {
            return this;
        }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(this, id);
        }
    }
}
