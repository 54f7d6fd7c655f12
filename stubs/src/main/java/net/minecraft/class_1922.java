// Stand-in for Minecraft's BlockView (class_1922): reading blocks and casting rays through them.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    default class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    /** Walks the block grid along the segment; the first block with a shape (or fluid the context counts) is hit. */
    default class_3965 method_17742(class_3959 context) {
        class_243 start = context.start();
        class_243 end = context.end();
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        int x = (int) Math.floor(start.field_1352), y = (int) Math.floor(start.field_1351), z = (int) Math.floor(start.field_1350);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = dx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx);
        double tDeltaY = dy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy);
        double tDeltaZ = dz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tMaxX = boundary(start.field_1352, dx), tMaxY = boundary(start.field_1351, dy), tMaxZ = boundary(start.field_1350, dz);
        double t = 0;
        while (t <= 1) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = method_8320(pos);
            // Unlike Minecraft, which raycasts against the block shape that the context selects,
            // this stub only checks for a non-empty collision shape and reports the point where
            // the ray enters that block's cell.
            if (!state.method_26220(this, pos).method_1110() || context.hitsFluid(state.method_26227())) {
                return new class_3965(start.method_1019(new class_243(dx, dy, dz).method_1021(t)), pos, false);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
            }
        }
        return new class_3965(end, class_2338.method_49638(end), true);
    }

    private static double boundary(double start, double delta) {
        if (delta > 0) {
            return (Math.floor(start) + 1 - start) / delta;
        }
        if (delta < 0) {
            return (start - Math.floor(start)) / -delta;
        }
        return Double.MAX_VALUE;
    }
}
