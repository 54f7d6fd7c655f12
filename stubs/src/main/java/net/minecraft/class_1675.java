// Stand-in for Minecraft's ProjectileUtil (class_1675): the nearest entity a segment passes through.
package net.minecraft;

import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    /** Nearest entity in the box whose bounding box the segment crosses, within maxDistanceSq of start. */
    public static class_3966 method_18075(class_1297 entity, class_243 start, class_243 end, class_238 box,
            Predicate<class_1297> predicate, double maxDistanceSq) {
        // Target boxes are used unexpanded here, unlike Minecraft, which grows each by its
        // targeting margin.
        return nearest(entity.method_37908(), entity, start, end, box, predicate, maxDistanceSq, 0.0);
    }

    /** First entity (boxes grown by 0.3) that the segment from start to end hits. */
    public static class_3966 method_18077(class_1937 world, class_1297 entity, class_243 start, class_243 end,
            class_238 box, Predicate<class_1297> predicate) {
        return nearest(world, entity, start, end, box, predicate, Double.MAX_VALUE, 0.3);
    }

    private static class_3966 nearest(class_1937 world, class_1297 entity, class_243 start, class_243 end, class_238 box,
            Predicate<class_1297> predicate, double maxDistanceSq, double margin) {
        class_3966 best = null;
        double bestSq = maxDistanceSq;
        for (class_1297 other : world.method_8333(entity, box, predicate)) {
            class_238 target = other.method_5829().method_1014(margin);
            class_243 hit = target.method_1006(start) ? start : target.method_992(start, end).orElse(null);
            if (hit != null) {
                double sq = start.method_1025(hit);
                if (sq < bestSq) {
                    bestSq = sq;
                    best = new class_3966(other, hit);
                }
            }
        }
        return best;
    }
}
