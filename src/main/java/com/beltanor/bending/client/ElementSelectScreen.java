/*
 * Lays out four element tiles in a centred row, animates them from frame time, and shows an info
 * panel below for the hovered element or, if none is hovered, the current one. Clicking a tile or
 * pressing keys 1–4 sends a SelectElementPayload, plays a click and closes the screen. tileCenterY
 * is set in method_25426 and read by hit-testing, tile drawing and the info panel alike. The open
 * and hover factors advance only inside the render method, so they move with rendered frames
 * rather than game ticks.
 */
package com.beltanor.bending.client;

import com.beltanor.bending.Ability;
import com.beltanor.bending.Element;
import com.beltanor.bending.network.SelectElementPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2564;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * The element-picking screen. Four big choices — Water, Earth, Fire, Air — picked by click or
 * number keys.
 */
@Environment(EnvType.CLIENT)
public class ElementSelectScreen extends class_437 {

    /**
     * This order fixes both the left-to-right tile order and the number keys: index i is chosen by
     * key i + 1.
     */
    private static final Element[] CHOICES = {Element.WATER, Element.EARTH, Element.FIRE, Element.AIR};
    private static final int TILE = 56;
    private static final int GAP = 10;
    private static final int ICON_PIXEL = 3; // 9×9 grid → 27 px icons

    /** Per-tile hover factor, eased toward the hovered tile each frame (0 → 1). */
    private final float[] hover = new float[CHOICES.length];
    /**
     * Grows by 3.5 per second of frame time, so the screen is fully open after about 0.29 s.
     */
    private float open; // 0 → 1 open animation
    /**
     * A value of −1 means no frame has been drawn yet, so the first frameSeconds call returns 0
     * instead of a huge step.
     */
    private long lastFrameMs = -1L;

    private int tileCenterY;

    public ElementSelectScreen() {
        super(class_2561.method_43471("screen.bending.select"));
    }

    @Override
    protected void method_25426() {
        // Shifted up to make room for an info panel below the tiles.
        tileCenterY = this.field_22790 / 2 - 16;
    }

    /**
     * Example: span = 4·56 + 3·10 = 254, so on a 400-wide screen tile 0 centres at 200 − 127 + 28
     * = 101, and each later tile sits 66 px further right.
     */
    private int tileCenterX(int index) {
        int span = CHOICES.length * TILE + (CHOICES.length - 1) * GAP;
        return this.field_22789 / 2 - span / 2 + TILE / 2 + index * (TILE + GAP);
    }

    /** @return the tile index under the pointer, or −1 */
    private int tileAt(double mouseX, double mouseY) {
        // Hit-testing uses the plain tile square with inclusive edges, ignoring hover scale and
        // lift, so animation never moves the clickable area.
        int half = TILE / 2;
        for (int i = 0; i < CHOICES.length; i++) {
            if (Math.abs(mouseX - tileCenterX(i)) <= half && Math.abs(mouseY - tileCenterY) <= half) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        // Frame time is capped at 0.1 s, so a stalled frame cannot make the animations jump.
        float dt = frameSeconds();
        open = Math.min(1f, open + dt * 3.5f);
        int hovered = tileAt(mouseX, mouseY);
        for (int i = 0; i < CHOICES.length; i++) {
            float target = i == hovered ? 1f : 0f;
            // Exponential approach at rate 14 per second; the min(1, …) keeps a long frame from
            // overshooting the target.
            hover[i] += (target - hover[i]) * Math.min(1f, dt * 14f);
        }

        // The title slides 6 px down into place as the open factor eases to 1.
        int titleY = tileCenterY - TILE / 2 - 26 - Math.round((1f - ease(open)) * 6f);
        context.method_27534(field_22793, field_22785, this.field_22789 / 2, titleY, 0xFFFFFFFF);

        for (int i = 0; i < CHOICES.length; i++) {
            drawTile(context, i);
        }
        drawInfo(context, hovered);
    }

    private void drawTile(class_332 context, int index) {
        Element element = CHOICES[index];
        int color = element.color();
        int half = TILE / 2;

        // Each tile starts 0.15 later; tile 0 is fully in at open = 0.625 and tile 3 at open ≈
        // 0.906 (0.906·1.6 − 0.45 = 1).
        float appear = ease(Math.clamp(open * 1.6f - index * 0.15f, 0f, 1f)); // staggered pop-in
        float h = hover[index];
        // Scale rises from 0.85 to 1 as the tile appears, then up to a further 8% at full hover.
        float scale = (0.85f + 0.15f * appear) * (1f + 0.08f * h);
        float offsetY = (1f - appear) * 14f - h * 4f; // rise into place, lift on hover

        // Translating to the tile centre lets everything below be drawn around (0, 0); the
        // matching pop at the end keeps the transform from reaching the next tile.
        class_4587 pose = context.method_51448();
        pose.method_22903();
        pose.method_46416(tileCenterX(index), tileCenterY + offsetY, 0f);
        pose.method_22905(scale, scale, 1f);

        // Currently-bent element glows subtly
        if (element == ClientBendingState.element()) {
            // Alpha is 64 + 80·pulse, driven by wall time so the glow keeps moving independently
            // of the open animation.
            float pulse = 0.5f + 0.5f * class_3532.method_15374(class_156.method_658() / 250f);
            context.method_25294(-half - 4, -half - 4, half + 4, half + 4,
                    ColorUtil.argb(64 + Math.round(80 * pulse), color));
        }

        // Border — brightens on hover
        int border = h > 0.5f ? ColorUtil.lighten(color, 0.25f) : ColorUtil.darken(color, 0.3f);
        // Drawn 2 px larger than the fill, which then covers the middle and leaves a 2 px frame.
        context.method_25294(-half - 2, -half - 2, half + 2, half + 2, ColorUtil.opaque(border));
        // Fill
        context.method_25296(-half, -half, half, half,
                ColorUtil.opaque(ColorUtil.darken(color, 0.45f)),
                ColorUtil.opaque(ColorUtil.darken(color, 0.78f)));
        // Inner highlight wash on hover
        if (h > 0.01f) {
            // At full hover this white wash reaches alpha 48.
            context.method_25294(-half, -half, half, half, ColorUtil.argb(Math.round(h * 48), 0xFFFFFF));
        }

        // Element icon, centered
        int iconSize = ElementIcons.SIZE * ICON_PIXEL;
        // The icon is 27 px wide, and −27 / 2 = −13 in integer division, so it sits one pixel left
        // of exact centre.
        ElementIcons.draw(context, element, -iconSize / 2, -half + 7, ICON_PIXEL);

        // Label
        context.method_27534(field_22793, element.displayName(), 0, half - 13, 0xFFFFFFFF);
        // Number key hint
        context.method_25303(field_22793, String.valueOf(index + 1), -half + 3, -half + 3, 0xFFB0B0B0);

        pose.method_22909();
    }

    private void drawInfo(class_332 context, int hovered) {
        int centerX = this.field_22789 / 2;
        int y = tileCenterY + TILE / 2 + 16;
        // Wrap width is at most 280 and keeps at least 20 px clear on each side of narrow screens.
        int maxWidth = Math.min(280, this.field_22789 - 40);

        // With nothing hovered, the current element's name is shown in its own colour, followed by
        // a hint line.
        if (hovered < 0) {
            Element current = ClientBendingState.element();
            class_2561 currentName = current.displayName().method_27661()
                    .method_27694(style -> style.method_36139(current.color()));
            context.method_27534(field_22793, class_2561.method_43469("screen.bending.current", currentName),
                    centerX, y, 0xFFFFFFFF);
            context.method_27534(field_22793, class_2561.method_43471("screen.bending.hint"),
                    centerX, y + 14, 0xFF9A9A9A);
            return;
        }

        Element element = CHOICES[hovered];
        context.method_27534(field_22793, element.displayName(), centerX, y, ColorUtil.opaque(element.color()));
        y += 13;

        // Each wrapped line advances 10 px, so long descriptions push the ability list further
        // down.
        for (class_5481 line : field_22793.method_1728(element.description(), maxWidth)) {
            context.method_35719(field_22793, line, centerX, y, 0xFFDDDDDD);
            y += 10;
        }
        y += 4;

        // Ability names are joined with a middle-dot separator before being wrapped as a single
        // line of text.
        class_2561 abilityNames = class_2564.method_37112(
                element.abilities().stream().map(Ability::displayName).toList(),
                class_2561.method_43470(" \u00b7 "));
        for (class_5481 line : field_22793.method_1728(
                class_2561.method_43469("screen.bending.abilities", abilityNames), maxWidth)) {
            context.method_35719(field_22793, line, centerX, y, 0xFF9A9A9A);
            y += 10;
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Only button 0 selects; other buttons, or clicks outside the tiles, go to the
            // superclass.
            int index = tileAt(mouseX, mouseY);
            if (index >= 0) {
                choose(CHOICES[index]);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Relies on GLFW's number-key codes being consecutive, so KEY_1 + 3 is the key for the
        // fourth tile.
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode < GLFW.GLFW_KEY_1 + CHOICES.length) {
            choose(CHOICES[keyCode - GLFW.GLFW_KEY_1]);
            return true;
        }
        // The same key binding that opens the menu also closes it.
        if (BendingClient.OPEN_MENU.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void choose(Element element) {
        // The local element is not changed here; this method only sends the choice and closes the
        // screen.
        ClientPlayNetworking.send(new SelectElementPayload(element));
        if (field_22787 != null) {
            field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1f));
        }
        method_25419();
    }

    @Override
    public boolean method_25421() {
        return false; // the world keeps running while picking an element
    }

    private float frameSeconds() {
        long now = class_156.method_658();
        // Milliseconds are converted to seconds for the per-second rates used in the render
        // method.
        float dt = lastFrameMs < 0 ? 0f : (now - lastFrameMs) / 1000f;
        lastFrameMs = now;
        return Math.min(dt, 0.1f);
    }

    /** Cubic ease-out. */
    private static float ease(float t) {
        float inv = 1f - t;
        // Examples: ease(0) = 0, ease(0.5) = 0.875 and ease(1) = 1, so motion is fast at the start
        // and slows near the end.
        return 1f - inv * inv * inv;
    }
}
