// Stand-in for Minecraft's OverlayTexture (class_4608): packed coordinates into the hurt/flash overlay.
package net.minecraft;

public final class class_4608 {
    /** DEFAULT_UV: no white flash (u 0) and no red hurt tint (v 10), packed v << 16 | u. */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
