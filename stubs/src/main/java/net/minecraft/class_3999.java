// Stand-in for Minecraft's ParticleTextureSheet (class_3999): which atlas and blending a particle is drawn with.
package net.minecraft;

public final class class_3999 {
    /** PARTICLE_SHEET_TRANSLUCENT: the particle atlas, blended by vertex alpha. */
    public static final class_3999 field_17829 = new class_3999("PARTICLE_SHEET_TRANSLUCENT", class_1059.PARTICLE_ATLAS, true);
    private final String name;
    private final class_2960 atlas;
    private final boolean translucent;

    private class_3999(String name, class_2960 atlas, boolean translucent) {
        this.name = name;
        this.atlas = atlas;
        this.translucent = translucent;
    }

    public class_2960 atlas() {
        return atlas;
    }

    public boolean translucent() {
        return translucent;
    }

    @Override
    public String toString() {
        return name;
    }
}
