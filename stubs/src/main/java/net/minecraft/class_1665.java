// Stand-in for Minecraft's PersistentProjectileEntity (class_1665): flies by velocity with gravity, damages the first entity it hits, sticks in blocks.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    private boolean inGround;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (inGround || method_37908().field_9236) {
            return;
        }
        class_243 start = method_19538();
        class_243 end = start.method_1019(method_18798());
        class_3965 block = method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this));
        if (block.method_17783() != class_239.class_240.field_1333) {
            end = block.method_17784();
        }
        class_3966 hit = class_1675.method_18077(method_37908(), this, start, end,
                method_5829().method_18804(method_18798()).method_1014(1.0), e -> e.method_5863() && e != method_24921());
        if (hit != null) {
            float damage = (float) Math.ceil(method_18798().method_1033() * 2.0);
            hit.method_17782().method_5643(method_37908().damageSource("arrow", this, method_24921()), damage);
            // The arrow is removed even when the damage is refused here, while Minecraft's arrow
            // bounces back in that case.
            method_31472();
            return;
        }
        method_33574(end);
        if (block.method_17783() != class_239.class_240.field_1333) {
            inGround = true;
            method_18799(class_243.field_1353);
        } else {
            method_18799(method_18798().method_1021(0.99).method_1031(0, -0.05, 0));
        }
    }
}
