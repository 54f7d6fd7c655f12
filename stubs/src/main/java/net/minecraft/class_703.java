// Stand-in for Minecraft's Particle (class_703): a short-lived client effect that ages, falls, drifts and fades, drawn each frame.
package net.minecraft;

public abstract class class_703 {
    /** Light with open sky above and no block light: this stand-in world has no light engine. */
    private static final int SKY_LIGHT = 15 << 20;
    private static final double GRAVITY = 0.04;
    protected final class_638 field_3851; // world
    protected double field_3858, field_3838, field_3856; // prevPosX/Y/Z
    protected double field_3874, field_3854, field_3871; // x, y, z
    protected double field_3852, field_3869, field_3850; // velocityX/Y/Z
    protected boolean field_3845; // onGround
    protected boolean field_3862 = true; // collidesWithWorld
    protected boolean field_3843; // dead
    protected float field_3848 = 0.2f; // spacingXZ: width of its box
    protected float field_3849 = 0.2f; // spacingY: height of its box
    protected final class_5819 field_3840 = class_5819.method_43047(); // random
    protected int field_3866; // age
    protected int field_3847; // maxAge
    protected float field_3844; // gravityStrength
    protected float field_3861 = 1, field_3842 = 1, field_3859 = 1; // red, green, blue
    protected float field_3841 = 1; // alpha
    protected float field_3839, field_3857; // angle, prevAngle
    protected float field_28786 = 0.98f; // velocityMultiplier

    /**
     * Life here is 20 to 39 ticks; the game's particle picks 4 / (0.1 + 0.9 × a random float), so
     * about 4 to 40 ticks.
     */
    protected class_703(class_638 world, double x, double y, double z) {
        this.field_3851 = world;
        method_3063(x, y, z);
        this.field_3858 = x;
        this.field_3838 = y;
        this.field_3856 = z;
        // A short random life; particles that care set their own.
        this.field_3847 = 20 + field_3840.method_43048(20);
    }

    /** With a starting velocity, taken as given. */
    protected class_703(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        this(world, x, y, z);
        this.field_3852 = vx;
        this.field_3869 = vy;
        this.field_3850 = vz;
    }

    /**
     * tick: remembers the last position, ages and dies once past its maximum age, otherwise falls by its gravity,
     * moves by its velocity (stopped by solid blocks when it collides with the world) and loses speed by its
     * velocity multiplier, more on the ground.
     */
    public void method_3070() {
        field_3858 = field_3874;
        field_3838 = field_3854;
        field_3856 = field_3871;
        if (field_3866++ >= field_3847) {
            method_3085();
            return;
        }
        field_3869 -= GRAVITY * field_3844;
        method_3069(field_3852, field_3869, field_3850);
        field_3852 *= field_28786;
        field_3869 *= field_28786;
        field_3850 *= field_28786;
        if (field_3845) {
            field_3852 *= 0.7;
            field_3850 *= 0.7;
        }
    }

    /** move: by the given offset, clipped against solid blocks per axis when it collides with the world. */
    public void method_3069(double dx, double dy, double dz) {
        double wantY = dy, wantX = dx, wantZ = dz;
        if (field_3862 && field_3851 != null) {
            dy = field_3851.clipMove(box(0, 0, 0), 1, dy);
            dx = field_3851.clipMove(box(0, dy, 0), 0, dx);
            dz = field_3851.clipMove(box(dx, dy, 0), 2, dz);
        }
        method_3063(field_3874 + dx, field_3854 + dy, field_3871 + dz);
        field_3845 = wantY != dy && wantY < 0;
        if (wantX != dx) {
            field_3852 = 0;
        }
        if (wantY != dy) {
            field_3869 = 0;
        }
        if (wantZ != dz) {
            field_3850 = 0;
        }
    }

    private class_238 box(double dx, double dy, double dz) {
        double half = field_3848 / 2.0;
        double x = field_3874 + dx, y = field_3854 + dy, z = field_3871 + dz;
        return new class_238(x - half, y, z - half, x + half, y + field_3849, z + half);
    }

    /** setPos */
    public void method_3063(double x, double y, double z) {
        this.field_3874 = x;
        this.field_3854 = y;
        this.field_3871 = z;
    }

    /** markDead */
    public void method_3085() {
        field_3843 = true;
    }

    /** isAlive */
    public boolean method_3086() {
        return !field_3843;
    }

    /** setColor, channels 0..1. */
    public void method_3084(float red, float green, float blue) {
        this.field_3861 = red;
        this.field_3842 = green;
        this.field_3859 = blue;
    }

    /** getBrightness: packed light at the particle; without a light engine, daylight under open sky. */
    protected int method_3068(float tint) {
        return SKY_LIGHT;
    }

    /** getType: the sheet it is drawn with. */
    public abstract class_3999 method_18122();

    /** buildGeometry: writes this frame's vertices, relative to the camera. */
    public abstract void method_3074(class_4588 consumer, class_4184 camera, float tickDelta);

    /** Colour and alpha now, packed ARGB. */
    public int argb() {
        return channel(field_3841) << 24 | channel(field_3861) << 16 | channel(field_3842) << 8 | channel(field_3859);
    }

    private static int channel(float value) {
        return Math.round(Math.max(0, Math.min(1, value)) * 255);
    }

    @Override
    public String toString() {
        return String.format("%s(%.2f, %.2f, %.2f) age=%d/%d argb=%08X", getClass().getSimpleName(), field_3874, field_3854,
                field_3871, field_3866, field_3847, argb());
    }
}
