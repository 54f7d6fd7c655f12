// Stand-in for Minecraft's LightningEntity (class_1538): lives a few ticks; unless cosmetic it damages and ignites what it strikes.
package net.minecraft;

public class class_1538 extends class_1297 {
    private boolean cosmetic;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
    }

    public void method_29498(boolean cosmetic) {
        this.cosmetic = cosmetic;
    }

    public boolean isCosmetic() {
        return cosmetic;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) {
            return;
        }
        // No fire is placed on blocks here, unlike Minecraft, where a non-cosmetic bolt can start
        // fires.
        if (field_6012 == 1 && !cosmetic) {
            class_238 box = method_5829().method_1009(3.0, 3.0, 3.0).method_1012(0, 3.0, 0);
            for (class_1297 entity : method_37908().method_8333(this, box, class_1297::method_5805)) {
                entity.method_5643(method_37908().damageSource("lightningBolt", this, null), 5.0f);
                entity.method_5639(8.0f);
            }
        }
        if (field_6012 >= 8) {
            method_31472();
        }
    }
}
