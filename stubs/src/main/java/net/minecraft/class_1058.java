// Stand-in for Minecraft's Sprite (class_1058): one named image's rectangle on a texture atlas.
package net.minecraft;

public final class class_1058 {
    private final class_2960 atlas;
    private final class_2960 id;
    private final float minU, minV, maxU, maxV;

    public class_1058(class_2960 atlas, class_2960 id, float minU, float minV, float maxU, float maxV) {
        this.atlas = atlas;
        this.id = id;
        this.minU = minU;
        this.minV = minV;
        this.maxU = maxU;
        this.maxV = maxV;
    }

    public float method_4594() { // getMinU
        return minU;
    }

    public float method_4577() { // getMaxU
        return maxU;
    }

    public float method_4593() { // getMinV
        return minV;
    }

    public float method_4575() { // getMaxV
        return maxV;
    }

    @Override
    public String toString() {
        return id + "@" + atlas;
    }
}
