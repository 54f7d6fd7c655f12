// Stand-in for Minecraft's BlockPos (class_2338): immutable integer block position.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class class_2338 extends class_2382 {
    // asLong layout: x in the top 26 bits, z in the next 26, y in the low 12 (all two's complement).
    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_49637(double x, double y, double z) { // ofFloored
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_2374 p) { // ofFloored
        return method_49637(p.method_10216(), p.method_10214(), p.method_10215());
    }

    public class_2338 method_10069(int dx, int dy, int dz) { // add
        return dx == 0 && dy == 0 && dz == 0 ? this
                : new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10084() { // up
        return method_10086(1);
    }

    public class_2338 method_10086(int n) { // up n
        return method_10069(0, n, 0);
    }

    public class_2338 method_10074() { // down
        return method_10087(1);
    }

    public class_2338 method_10087(int n) { // down n
        return method_10069(0, -n, 0);
    }

    /** toImmutable: positions here are never mutable, so this is the position itself. */
    public class_2338 method_10062() {
        return this;
    }

    public long method_10063() { // asLong
        return ((method_10263() & XZ_MASK) << (XZ_BITS + Y_BITS))
                | ((method_10260() & XZ_MASK) << Y_BITS) | (method_10264() & Y_MASK);
    }

    public static class_2338 method_10092(long packed) { // fromLong
        int x = (int) (packed >> (XZ_BITS + Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new class_2338(x, y, z);
    }

    /** iterate: every position in the box spanned by two corners (inclusive), x fastest, then y, then z. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        int x0 = Math.min(a.method_10263(), b.method_10263()), x1 = Math.max(a.method_10263(), b.method_10263());
        int y0 = Math.min(a.method_10264(), b.method_10264()), y1 = Math.max(a.method_10264(), b.method_10264());
        int z0 = Math.min(a.method_10260(), b.method_10260()), z1 = Math.max(a.method_10260(), b.method_10260());
        long total = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        // Each step yields a new position; Minecraft's iterate reuses one mutable position, so
        // callers that keep it must copy it.
        return () -> new Iterator<>() {
            private long i;

            @Override
            public boolean hasNext() {
                return i < total;
            }

            @Override
            public class_2338 next() {
                if (i >= total) throw new NoSuchElementException();
                long w = x1 - x0 + 1, h = y1 - y0 + 1;
                long n = i++;
                return new class_2338(x0 + (int) (n % w), y0 + (int) (n / w % h), z0 + (int) (n / (w * h)));
            }
        };
    }

    /** iterateOutwards: positions within the given radii of center, nearest (Manhattan distance) first. */
    public static Iterable<class_2338> method_25996(class_2338 center, int rx, int ry, int rz) {
        // The positions are new objects; Minecraft's iterateOutwards hands out one reused mutable
        // position.
        return () -> {
            List<class_2338> all = new ArrayList<>();
            for (int dy = -ry; dy <= ry; dy++)
                for (int dx = -rx; dx <= rx; dx++)
                    for (int dz = -rz; dz <= rz; dz++)
                        all.add(center.method_10069(dx, dy, dz));
            all.sort(Comparator.comparingInt(p -> Math.abs(p.method_10263() - center.method_10263())
                    + Math.abs(p.method_10264() - center.method_10264())
                    + Math.abs(p.method_10260() - center.method_10260())));
            return all.iterator();
        };
    }
}
