// Stand-in for Fabric API's PlayerLookup: the players an entity is tracked by (in its world, within its type's tracking range).
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    private PlayerLookup() {
    }

    public static Collection<class_3222> tracking(class_1297 entity) {
        List<class_3222> out = new ArrayList<>();
        // A non-server world gives an empty list here, while Fabric throws.
        if (entity.method_37908() instanceof class_3218 world) {
            double range = entity.getType().trackingRange();
            for (class_3222 player : world.method_18456()) {
                if (player != entity && player.method_5858(entity) <= range * range) {
                    out.add(player);
                }
            }
        }
        return out;
    }
}
