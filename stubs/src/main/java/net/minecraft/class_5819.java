// Stand-in for Minecraft's Random (class_5819): a seedable random source, backed by java.util.Random.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    protected class_5819(Random random) {
        this.random = random;
    }

    public static class_5819 method_43049(long seed) { // create(seed)
        return new class_5819(new Random(seed));
    }

    public static class_5819 method_43047() { // create() with a fresh seed
        return new class_5819(new Random());
    }

    public int method_43048(int bound) { // nextInt in [0, bound)
        return random.nextInt(bound);
    }

    public boolean method_43056() { // nextBoolean
        return random.nextBoolean();
    }

    public float method_43057() { // nextFloat in [0, 1)
        return random.nextFloat();
    }

    public double method_43058() { // nextDouble in [0, 1)
        return random.nextDouble();
    }

    public double method_43059() { // nextGaussian: mean 0, deviation 1
        return random.nextGaussian();
    }
}
