// Stand-in for Minecraft's ProjectileEntity (class_1676): an entity with an owner.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 implements class_8046 {
    private UUID ownerUuid;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        ownerUuid = owner == null ? null : owner.method_5667();
    }

    @Override
    public class_1297 method_24921() {
        return ownerUuid == null ? null : method_37908().getEntityByUuid(ownerUuid);
    }
}
