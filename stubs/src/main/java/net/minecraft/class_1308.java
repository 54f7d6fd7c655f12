// Stand-in for Minecraft's MobEntity (class_1308): a living entity with a navigation (the host's mobs have no goals).
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408();

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public class_1408 method_5942() {
        return navigation;
    }
}
