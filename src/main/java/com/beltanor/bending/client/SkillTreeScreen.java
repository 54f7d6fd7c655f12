/*
 * Shows the player's skill tree for their current element as a pannable, zoomable grid of nodes,
 * with a header showing level, XP and unspent points, and a footer with a key hint. Pan offset and
 * zoom are kept as fields. The coordinate helpers map each node's grid position to screen pixels
 * from those fields, and rendering, hit testing and input all use the same helpers. A press on a
 * node becomes an unlock request only if the pointer barely moved before release. The reset button
 * needs two clicks within a time window before it sends its request.
 */
package com.beltanor.bending.client;

import com.beltanor.bending.Ability;
import com.beltanor.bending.Element;
import com.beltanor.bending.network.ResetTreePayload;
import com.beltanor.bending.network.UnlockSkillPayload;
import com.beltanor.bending.skill.SkillNode;
import com.beltanor.bending.skill.SkillTree;
import com.beltanor.bending.skill.SkillType;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Fullscreen, game-style skill tree. Drag to pan, mouse-wheel to zoom,
 * click an available node to unlock it. The tree content is clipped to the
 * area between the header (XP + points) and the footer (key hint).
 */
@Environment(EnvType.CLIENT)
public class SkillTreeScreen extends class_437 {
    /**
     * Pixel heights of the top and bottom bars; the tree area, hit testing and clipping all use
     * the band between them.
     */
    private static final int HEADER = 50;
    private static final int FOOTER = 30;
    /**
     * Screen pixels between neighbouring grid columns and rows at zoom 1; both are multiplied by
     * the current zoom.
     */
    private static final int SPACING_X = 50;
    private static final int SPACING_Y = 44;
    private static final int NODE = 22;
    private static final int BIG_NODE = 28;
    private static final int GRID = 24;
    /**
     * Duration of the ring-and-flash effect drawn after a node is unlocked, measured from the
     * client's recorded unlock time.
     */
    private static final long UNLOCK_ANIM_MS = 700;
    /**
     * How long the reset button stays armed after the first click; a second click inside this
     * window sends the reset.
     */
    private static final long RESET_CONFIRM_MS = 3000;

    /**
     * Pan in screen pixels, added after zoom scaling, so dragging moves the tree by exactly the
     * mouse delta at any zoom.
     */
    private double offsetX;
    private double offsetY;
    private float zoom = 1.0F;
    private boolean dragging;
    /**
     * Sum of absolute drag deltas since the last press; a press only counts as a click while this
     * stays below 4.
     */
    private double dragDistance;
    /**
     * Node under the cursor when the button went down; the release must land on the same node for
     * an unlock attempt.
     */
    private SkillNode pressed;
    private class_4185 resetButton;
    /**
     * Time until which a second reset click confirms; -1 means not armed.
     */
    private long resetConfirmUntil = -1;

    public SkillTreeScreen() {
        super(class_2561.method_43471("screen.bending.tree"));
    }

    @Override
    protected void method_25426() {
        // Fit the whole tree height into the available area, clamped to the zoom range.
        float availableHeight = this.field_22790 - HEADER - FOOTER - 20;
        // Example: with height 480 the available height is 480-50-30-20 = 380, and 380/572 gives
        // about 0.66, which lies inside 0.45..1.0. The wheel can later zoom up to 1.8, but the
        // initial fit never goes above 1.0.
        this.zoom = class_3532.method_15363(availableHeight / 572.0F, 0.45F, 1.0F);

        // The button sits in the bottom-right corner inside the footer, 8 pixels from the right
        // edge and 5 from the bottom.
        this.resetButton = this.method_37063(class_4185
                .method_46430(class_2561.method_43471("screen.bending.tree.reset"), b -> onReset())
                .method_46434(this.field_22789 - 128, this.field_22790 - 25, 120, 20)
                .method_46431());
    }

    // ---- coordinates ----

    private float centerX() {
        return this.field_22789 / 2.0F;
    }

    private float centerY() {
        // The vertical centre is the middle of the tree band rather than the whole screen, so the
        // header and footer don't shift the tree.
        return (HEADER + this.field_22790 - FOOTER) / 2.0F;
    }

    private float nodeX(SkillNode node) {
        return (float) (centerX() + this.offsetX + node.x() * SPACING_X * this.zoom);
    }

    private float nodeY(SkillNode node) {
        // Grid y is flipped so larger y goes up, and row 6 sits at the band centre. Example: y = 8
        // at zoom 1 lands 2 * 44 = 88 pixels above the centre.
        return (float) (centerY() + this.offsetY - (node.y() - 6.0F) * SPACING_Y * this.zoom);
    }

    private static int nodeSize(SkillNode node) {
        return node.isBig() ? BIG_NODE : NODE;
    }

    private boolean inTreeArea(double mouseX, double mouseY) {
        // Only the vertical band is checked; mouseX is accepted but any x counts.
        return mouseY >= HEADER && mouseY <= this.field_22790 - FOOTER;
    }

    private SkillNode nodeAt(double mouseX, double mouseY) {
        if (!inTreeArea(mouseX, mouseY)) {
            return null;
        }

        // Nodes are tested in list order and the first hit wins, so where boxes overlap the
        // earlier node takes the click and hover.
        for (SkillNode node : SkillTree.nodes(ClientBendingState.element())) {
            // The half-width of the hit box follows the scaled node size plus one pixel of slack.
            // Example: a 22 pixel node at zoom 1 is hit within 12 pixels of its centre; a big node
            // at zoom 0.5 is hit within 8.
            float half = nodeSize(node) * this.zoom / 2 + 1;

            if (Math.abs(mouseX - nodeX(node)) <= half && Math.abs(mouseY - nodeY(node)) <= half) {
                return node;
            }
        }

        return null;
    }

    private SkillTree.Status status(SkillNode node) {
        // Status is computed fresh from the synced client state on every call, so the view follows
        // server updates without caching.
        return SkillTree.status(ClientBendingState.element(), ClientBendingState.level(),
                ClientBendingState.points(), ClientBendingState.unlocked(), node);
    }

    // ---- rendering ----

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float partialTicks) {
        // Expiry of the reset confirmation is checked every frame, so the button label goes back
        // to normal even if nobody clicks again.
        if (this.resetConfirmUntil > 0 && class_156.method_658() > this.resetConfirmUntil) {
            this.resetConfirmUntil = -1;
            this.resetButton.method_25355(class_2561.method_43471("screen.bending.tree.reset"));
        }

        // field_22763 follows whether anything is unlocked, and field_22764 follows whether an
        // element is chosen; both are refreshed before super draws the button.
        this.resetButton.field_22763 = !ClientBendingState.unlocked().isEmpty();
        this.resetButton.field_22764 = ClientBendingState.element() != Element.NONE;

        super.method_25394(context, mouseX, mouseY, partialTicks);

        // Hover is suppressed once the pointer has travelled more than 3 pixels in a drag, so no
        // tooltip flickers while panning.
        SkillNode hovered = dragging && dragDistance > 3 ? null : nodeAt(mouseX, mouseY);

        if (hovered != null) {
            // Drawn after the clipped area so it can reach above the header/footer.
            context.method_51434(this.field_22793, tooltip(hovered), mouseX, mouseY);
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float partialTicks) {
        super.method_25420(context, mouseX, mouseY, partialTicks);

        // With Element.NONE only a centred hint naming the open-menu key is drawn, and the header,
        // footer and tree are skipped.
        Element element = ClientBendingState.element();

        if (element == Element.NONE) {
            context.method_27534(this.field_22793,
                    class_2561.method_43469("screen.bending.tree.no_element",
                            BendingClient.OPEN_MENU.method_16007()),
                    this.field_22789 / 2, this.field_22790 / 2 - 4, 0xFFB0B0B0);
            return;
        }

        // Tree background fills the middle area.
        context.method_25294(0, HEADER, this.field_22789, this.field_22790 - FOOTER, 0x70000000);
        // Drawing between this call and method_44380 below is limited to the tree band, so panned
        // nodes and lines cannot spill over the header or footer. The bars are therefore drawn
        // after that block.
        context.method_44379(0, HEADER, this.field_22789, this.field_22790 - FOOTER);
        drawGrid(context, element.color());
        drawConnections(context, element);

        // Hover detection per frame (cheap) — the drag highlight clears when panning.
        SkillNode hovered = dragging && dragDistance > 3 ? null : nodeAt(mouseX, mouseY);

        for (SkillNode node : SkillTree.nodes(element)) {
            drawNode(context, node, node == hovered);
        }

        context.method_44380();

        drawHeader(context, element);
        drawFooter(context, element);
    }

    private void drawGrid(class_332 context, int elementColor) {
        // Grid dots use the element colour, lightened, at alpha 34 so they stay faint behind the
        // nodes.
        int dot = ColorUtil.argb(34, ColorUtil.lighten(elementColor, 0.4F));
        float step = GRID * this.zoom;

        // Below 8 pixels per cell the dots would crowd together, so no grid is drawn; with the
        // minimum zoom of 0.45 the step is 10.8.
        if (step < 8) {
            return;
        }

        // The remainder aligns the dots with the panned and zoomed origin so the grid moves with
        // the tree. A negative remainder just starts the loop slightly off-screen.
        float startX = (float) ((centerX() + this.offsetX) % step);
        float startY = (float) ((centerY() + this.offsetY) % step);

        for (float x = startX; x < this.field_22789; x += step) {
            // The first row is moved down to the cell line nearest the header. Example: with step
            // 24, 50 % 24 = 2, so rows start at startY + 48.
            for (float y = startY + HEADER - HEADER % step; y < this.field_22790 - FOOTER; y += step) {
                context.method_25294(Math.round(x), Math.round(y), Math.round(x) + 1, Math.round(y) + 1, dot);
            }
        }
    }

    private void drawConnections(class_332 context, Element element) {
        List<SkillNode> nodes = SkillTree.nodes(element);

        // Two passes so active connections render on top of purely locked ones.
        for (int pass = 0; pass < 2; pass++) {
            for (SkillNode child : nodes) {
                boolean childUnlocked = SkillTree.isUnlocked(child, ClientBendingState.unlocked());

                // A node with several prerequisites gets one connector per parent. Ids that don't
                // resolve to a node are skipped instead of drawn.
                for (String reqId : child.requires()) {
                    SkillNode parent = SkillTree.get(reqId);

                    if (parent == null) {
                        continue;
                    }

                    boolean parentUnlocked = SkillTree.isUnlocked(parent, ClientBendingState.unlocked());
                    boolean active = childUnlocked && parentUnlocked;

                    // Pass 0 keeps only inactive links and pass 1 only active ones, so each link
                    // is drawn exactly once.
                    if ((pass == 1) != active) {
                        continue;
                    }

                    // Active means both ends are unlocked and uses the element colour. A link from
                    // an unlocked parent to a locked child is mid grey, and one whose parent is
                    // still locked is near black.
                    int color = active ? ColorUtil.opaque(element.color())
                            : parentUnlocked ? 0xFF6A6A6A : 0xFF2C2C2C;
                    drawElbow(context, nodeX(child), nodeY(child), nodeX(parent), nodeY(parent), color, active);
                }
            }
        }
    }

    /** Stepped connector: vertical from the node, horizontal at the midpoint, vertical to the parent. */
    private void drawElbow(class_332 context, float x1, float y1, float x2, float y2, int color, boolean glow) {
        // Line width scales with zoom but never drops below 1: zoom 1 gives 2 pixels, zoom 0.45
        // rounds 0.9 to 1.
        int thickness = Math.max(1, Math.round(2 * this.zoom));
        int ix1 = Math.round(x1);
        int iy1 = Math.round(y1);
        int ix2 = Math.round(x2);
        int iy2 = Math.round(y2);
        // The horizontal segment is at the rounded mean of the unrounded ends, so it sits halfway
        // between child and parent.
        int midY = Math.round((y1 + y2) / 2.0F);

        // The glow is drawn first, 2 pixels wider and at alpha 64, so the solid line covers its
        // middle.
        if (glow) {
            int glowColor = ColorUtil.argb(64, color);
            int glowThickness = thickness + 2;
            vLine(context, ix1, iy1, midY, glowThickness, glowColor);
            hLine(context, ix1, ix2, midY, glowThickness, glowColor);
            vLine(context, ix2, midY, iy2, glowThickness, glowColor);
        }

        vLine(context, ix1, iy1, midY, thickness, color);
        hLine(context, ix1, ix2, midY, thickness, color);
        vLine(context, ix2, midY, iy2, thickness, color);
    }

    private static void vLine(class_332 context, int x, int y1, int y2, int thickness, int color) {
        // The rectangle is centred on x and extends (thickness+1)/2 past the lower end, so it
        // overlaps the horizontal segment at the corner. Example: thickness 2 covers x-1..x+1 and
        // runs 1 pixel past the end.
        int left = x - thickness / 2;
        context.method_25294(left, Math.min(y1, y2), left + thickness, Math.max(y1, y2) + (thickness + 1) / 2, color);
    }

    private static void hLine(class_332 context, int x1, int x2, int y, int thickness, int color) {
        int top = y - thickness / 2;
        // Both ends are padded by the half thickness so the horizontal segment reaches across the
        // full width of each vertical one.
        context.method_25294(Math.min(x1, x2) - thickness / 2, top,
                Math.max(x1, x2) + (thickness + 1) / 2, top + thickness, color);
    }

    private void drawNode(class_332 context, SkillNode node, boolean hovered) {
        int color = nodeColor(node);
        SkillTree.Status status = status(node);
        boolean unlocked = status == SkillTree.Status.UNLOCKED;
        boolean available = status == SkillTree.Status.AVAILABLE;
        long now = class_156.method_658();

        int s = nodeSize(node);
        int h = s / 2;
        // A hovered node is enlarged by 12% on top of the zoom, and its hit box is not enlarged.
        float scale = this.zoom * (hovered ? 1.12F : 1.0F);

        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        // The node is translated to its screen centre and scaled, so every rectangle below uses
        // local coordinates centred on 0,0 and unscaled sizes; method_22909 at the end restores
        // the prior state.
        matrices.method_46416(nodeX(node), nodeY(node), 0);
        matrices.method_22905(scale, scale, 1);

        if (unlocked) {
            // Filled square with an element-colored frame and a soft glow.
            context.method_25294(-h - 4, -h - 4, h + 4, h + 4, ColorUtil.argb(56, color));
            context.method_25294(-h - 2, -h - 2, h + 2, h + 2, ColorUtil.opaque(ColorUtil.lighten(color, 0.35F)));
            context.method_25296(-h, -h, h, h, ColorUtil.opaque(ColorUtil.darken(color, 0.15F)), ColorUtil.opaque(ColorUtil.darken(color, 0.6F)));
        } else if (available) {
            // pulse moves between 0 and 1 with a period of about 2π·180 ≈ 1.13 seconds. It drives
            // the halo alpha from 32 to 96 and the frame alpha from 150 to 255.
            float pulse = 0.5F + 0.5F * class_3532.method_15374(now / 180.0F);
            context.method_25294(-h - 4, -h - 4, h + 4, h + 4, ColorUtil.argb(Math.round(32 + 64 * pulse), color));
            context.method_25294(-h - 2, -h - 2, h + 2, h + 2, ColorUtil.argb(150 + Math.round(105 * pulse), color));
            context.method_25294(-h, -h, h, h, 0xFF1C1C1C);
        } else {
            context.method_25294(-h - 2, -h - 2, h + 2, h + 2, 0xFF353535);
            context.method_25294(-h, -h, h, h, 0xFF121212);
        }

        // Mastery nodes get an inner outline 2 pixels inside the square, bright only once
        // unlocked.
        if (node.type() == SkillType.MASTERY) {
            int inner = unlocked ? ColorUtil.opaque(ColorUtil.lighten(color, 0.6F)) : 0xFF2A2A2A;
            context.method_49601(-h + 2, -h + 2, s - 4, s - 4, inner);
        }

        if (hovered) {
            context.method_25294(-h, -h, h, h, 0x30FFFFFF);
        }

        // Icon choice runs in this order: ability nodes with a subelement show their ability,
        // other ability nodes show the element, subelement nodes with abilities show their first
        // one, and everything else shows the type glyph. The final flag greys out icons of nodes
        // that are neither unlocked nor available.
        if (node.type() == SkillType.ABILITY && node.subElement() != null) {
            // Concrete ability node: draw the actual ability icon.
            int iconSize = 18;
            AbilityIcons.draw(context, node.ability(), -iconSize / 2, -iconSize / 2, 2, !unlocked && !available);
        } else if (node.type() == SkillType.ABILITY) {
            // Ability node without a subelement: draw the element icon.
            int iconSize = 18;
            ElementIcons.draw(context, node.element(), -iconSize / 2, -iconSize / 2, 2, !unlocked && !available);
        } else if (node.type() == SkillType.SUBELEMENT && !node.subElement().abilities().isEmpty()) {
            // Subelement node shows the icon of its first ability.
            int iconSize = 18;
            AbilityIcons.draw(context, node.subElement().abilities().getFirst(), -iconSize / 2, -iconSize / 2, 2, !unlocked && !available);
        } else {
            int glyphColor = unlocked ? 0xFFFFFFFF : available ? ColorUtil.opaque(ColorUtil.lighten(color, 0.3F)) : 0xFF555555;
            context.method_25300(this.field_22793, node.type().glyph(), 0, -4, glyphColor);
        }

        // A negative time means no unlock was recorded for this node, and then no effect is drawn.
        long unlockedAt = ClientBendingState.unlockTime(node.id());

        if (unlockedAt >= 0) {
            // t runs from 0 to 1 over 700 ms. Example: at t = 0.5 the ring has grown 7 pixels on
            // each side with alpha 115, and the white flash has alpha 80.
            float t = (now - unlockedAt) / (float) UNLOCK_ANIM_MS;

            if (t < 1.0F) {
                int grow = Math.round(t * 14);
                int alpha = Math.round((1.0F - t) * 230);
                context.method_49601(-h - 2 - grow, -h - 2 - grow, s + 4 + grow * 2, s + 4 + grow * 2,
                        ColorUtil.argb(alpha, ColorUtil.lighten(color, 0.5F)));
                context.method_25294(-h, -h, h, h, ColorUtil.argb(Math.round((1.0F - t) * 160), 0xFFFFFF));
            }
        }

        matrices.method_22909();
    }

    private void drawHeader(class_332 context, Element element) {
        int color = element.color();
        context.method_25294(0, 0, this.field_22789, HEADER, 0xA0000000);
        context.method_25294(0, HEADER - 1, this.field_22789, HEADER, ColorUtil.argb(192, color));

        // Title: element icon + name.
        class_2561 title = class_2561.method_43469("screen.bending.tree.title", element.displayName());
        int titleWidth = this.field_22793.method_27525(title);
        int icon = 18;
        // Icon, a 6 pixel gap and title text are centred as one block. Example: a 100 pixel title
        // on a 400 pixel screen starts the icon at x = 200 - 62 = 138.
        int titleX = this.field_22789 / 2 - (titleWidth + icon + 6) / 2;
        ElementIcons.draw(context, element, titleX, 5, 2);
        context.method_27535(this.field_22793, title, titleX + icon + 6, 10, ColorUtil.opaque(color));

        // Level + XP bar, centred.
        int barWidth = Math.min(200, this.field_22789 - 40);
        int barX = this.field_22789 / 2 - barWidth / 2;
        int barY = 30;
        context.method_25294(barX - 1, barY - 1, barX + barWidth + 1, barY + 6, 0xFF0C0C0C);
        context.method_25294(barX, barY, barX + barWidth, barY + 5, 0xFF1F2A18);

        // At max level the bar is shown full. Otherwise the ratio is clamped to 0..1, so XP above
        // the requirement never overdraws. Example: 30 of 120 XP on a 200 pixel bar fills 50
        // pixels.
        float fraction = ClientBendingState.isMaxLevel() ? 1.0F
                : Math.clamp(ClientBendingState.displayXp() / ClientBendingState.xpToNext(), 0.0F, 1.0F);
        int filled = Math.round(barWidth * fraction);

        // With nothing filled the gradient call is skipped instead of drawing a zero-width
        // rectangle.
        if (filled > 0) {
            context.method_25296(barX, barY, barX + filled, barY + 5,
                    ColorUtil.opaque(ColorUtil.lighten(BendingHud.XP_COLOR, 0.3F)),
                    ColorUtil.opaque(ColorUtil.darken(BendingHud.XP_COLOR, 0.2F)));
        }

        class_2561 level = class_2561.method_43469("screen.bending.tree.level", ClientBendingState.level());
        // The level label is right-aligned against the bar's left end with a 6 pixel gap, and the
        // XP text sits 6 pixels past its right end.
        context.method_27535(this.field_22793, level, barX - this.field_22793.method_27525(level) - 6, barY - 1, ColorUtil.opaque(BendingHud.XP_COLOR));

        class_2561 xpText = ClientBendingState.isMaxLevel()
                ? class_2561.method_43471("screen.bending.tree.max_level")
                : class_2561.method_43469("screen.bending.tree.xp", ClientBendingState.xp(), ClientBendingState.xpToNext());
        context.method_27535(this.field_22793, xpText, barX + barWidth + 6, barY - 1, 0xFFA0A0A0);

        // Unspent points, pulsing when there are some waiting.
        int points = ClientBendingState.points();
        class_2561 pointsText = class_2561.method_43469("screen.bending.tree.points", points);
        int pointsColor = 0xFF808080;

        // With unspent points the label pulses in gold between alpha 170 and 255; with none it
        // stays a static grey.
        if (points > 0) {
            float pulse = 0.5F + 0.5F * class_3532.method_15374(class_156.method_658() / 220.0F);
            pointsColor = ColorUtil.argb(170 + Math.round(85 * pulse), BendingHud.GOLD);
        }

        context.method_27535(this.field_22793, pointsText,
                this.field_22789 - this.field_22793.method_27525(pointsText) - 8, 10, pointsColor);
    }

    private void drawFooter(class_332 context, Element element) {
        context.method_25294(0, this.field_22790 - FOOTER, this.field_22789, this.field_22790, 0xA0000000);
        context.method_25294(0, this.field_22790 - FOOTER, this.field_22789, this.field_22790 - FOOTER + 1, ColorUtil.argb(96, element.color()));

        class_2561 hint = class_2561.method_43469("screen.bending.tree.hint",
                BendingClient.OPEN_MENU.method_16007());
        context.method_27535(this.field_22793, hint, 8, this.field_22790 - FOOTER + 11, 0xFF8A8A8A);
    }

    private static int nodeColor(SkillNode node) {
        // Subelement colour takes priority over the element colour, and that choice is used for
        // both node drawing and tooltip titles.
        return node.subElement() != null ? node.subElement().color() : node.element().color();
    }

    private List<class_2561> tooltip(SkillNode node) {
        SkillTree.Status status = status(node);
        // Title colour is the node colour only for unlocked or available nodes; any other status
        // gets a flat grey.
        int color = status == SkillTree.Status.UNLOCKED || status == SkillTree.Status.AVAILABLE ? nodeColor(node) : 0xAAAAAA;
        List<class_2561> lines = new ArrayList<>();
        lines.add(node.displayName().method_27661().method_27694(s -> s.method_36139(color).method_10982(true)));
        lines.add(node.description().method_27661().method_27692(class_124.field_1080));

        if (node.type() == SkillType.SUBELEMENT) {
            List<Ability> abilities = node.subElement().abilities();

            if (!abilities.isEmpty()) {
                lines.add(class_2561.method_43473());

                // Only as many abilities are listed as there are ability keys, each paired with
                // the key at the same index; extra abilities get no line.
                for (int i = 0; i < abilities.size() && i < BendingClient.ABILITY_KEYS.length; i++) {
                    class_2561 key = class_2561.method_43469("screen.bending.tree.sub_key",
                            BendingClient.ABILITY_KEYS[i].method_16007());
                    lines.add(class_2561.method_43473().method_10852(key.method_27661().method_27692(class_124.field_1075))
                            .method_10852(class_2561.method_43470(" ")).method_10852(abilities.get(i).displayName().method_27661().method_27692(class_124.field_1068)));
                }
                lines.add(class_2561.method_43471("screen.bending.tree.sub_only_one").method_27692(class_124.field_1063));
            }
        }

        // Cost and level requirements are hidden for nodes already owned or marked coming soon.
        // Each line turns red when the player's points or level fall short.
        if (status != SkillTree.Status.UNLOCKED && status != SkillTree.Status.COMING_SOON) {
            lines.add(class_2561.method_43473());
            lines.add(class_2561.method_43469("screen.bending.tree.cost", node.cost())
                    .method_27692(ClientBendingState.points() >= node.cost() ? class_124.field_1054 : class_124.field_1061));
            lines.add(class_2561.method_43469("screen.bending.tree.min_level", node.minLevel())
                    .method_27692(ClientBendingState.level() >= node.minLevel() ? class_124.field_1060 : class_124.field_1061));
        }

        lines.add(class_2561.method_43473());
        // The switch has a case for every status and yields a line for each. WRONG_ELEMENT gives
        // an empty line, so the tooltip ends with a blank line in that case.
        lines.add(switch (status) {
            case UNLOCKED -> class_2561.method_43471("screen.bending.tree.status.unlocked").method_27692(class_124.field_1060);
            case AVAILABLE -> class_2561.method_43471("screen.bending.tree.status.available").method_27692(class_124.field_1054);
            case NEED_PREREQ -> class_2561.method_43471("screen.bending.tree.status.prereq").method_27692(class_124.field_1061);
            case NEED_LEVEL -> class_2561.method_43469("screen.bending.tree.status.level", node.minLevel()).method_27692(class_124.field_1061);
            case NEED_POINTS -> class_2561.method_43471("screen.bending.tree.status.points").method_27692(class_124.field_1061);
            case EXCLUDED -> class_2561.method_43471("screen.bending.tree.status.excluded").method_27692(class_124.field_1061);
            case WRONG_ELEMENT -> class_2561.method_43473();
            case COMING_SOON -> class_2561.method_43471("screen.bending.tree.status.coming_soon").method_27692(class_124.field_1065);
        });
        return lines;
    }

    // ---- input ----

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the press first, so a click on the reset button never starts a drag or
        // selects a node.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }

        if (button == 0 && inTreeArea(mouseX, mouseY)) {
            this.dragging = true;
            this.dragDistance = 0;
            // The node is only remembered here; any unlock waits for the release so that a drag
            // can cancel it.
            this.pressed = nodeAt(mouseX, mouseY);
            return true;
        }

        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.dragging && button == 0) {
            // Deltas are added straight to the pixel offset, independent of zoom, so the point
            // grabbed stays under the cursor.
            this.offsetX += deltaX;
            this.offsetY += deltaY;
            this.dragDistance += Math.abs(deltaX) + Math.abs(deltaY);
            return true;
        }

        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (this.dragging && button == 0) {
            this.dragging = false;

            // Treat as a click only if the pointer didn't travel far.
            if (this.pressed != null && this.dragDistance < 4 && nodeAt(mouseX, mouseY) == this.pressed) {
                tryUnlock(this.pressed);
            }

            // Cleared on every left release so a stale node cannot trigger a later unlock.
            this.pressed = null;
            return true;
        }

        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Pure horizontal scrolling is ignored and reported as unhandled.
        if (verticalAmount == 0) {
            return false;
        }

        float oldZoom = this.zoom;
        // Each notch multiplies or divides by 1.12, clamped to 0.45..1.8. At a clamp limit the
        // ratio is 1 and the offsets stay as they were.
        this.zoom = class_3532.method_15363(this.zoom * (verticalAmount > 0 ? 1.12F : 1.0F / 1.12F), 0.45F, 1.8F);
        float ratio = this.zoom / oldZoom;

        // Zoom towards the cursor.
        double px = mouseX - centerX() - this.offsetX;
        double py = mouseY - centerY() - this.offsetY;
        this.offsetX = mouseX - centerX() - px * ratio;
        this.offsetY = mouseY - centerY() - py * ratio;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The same key that opens the menu also closes this screen, before the default key
        // handling runs.
        if (BendingClient.OPEN_MENU.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private void tryUnlock(SkillNode node) {
        if (this.field_22787 == null) {
            return;
        }

        // Only an AVAILABLE node sends a request. Unlocked nodes are silent, and every other
        // status plays the refusal sound. The unlock itself appears only after the server syncs
        // state back.
        if (status(node) == SkillTree.Status.AVAILABLE) {
            ClientPlayNetworking.send(new UnlockSkillPayload(node.id()));
            this.field_22787.method_1483().method_4873(class_1109.method_47978(
                    class_3417.field_15015, 1.0F));
        } else if (status(node) != SkillTree.Status.UNLOCKED) {
            this.field_22787.method_1483().method_4873(class_1109.method_47978(
                    class_3417.field_14624, 0.6F));
        }
    }

    private void onReset() {
        long now = class_156.method_658();

        // The first click arms the confirmation and relabels the button in red. Only a click while
        // armed sends the reset, and render disarms it once 3000 ms pass.
        if (this.resetConfirmUntil < 0) {
            this.resetConfirmUntil = now + RESET_CONFIRM_MS;
            this.resetButton.method_25355(class_2561.method_43471("screen.bending.tree.reset_confirm")
                    .method_27692(class_124.field_1061));
            return;
        }

        // The button is disarmed and relabelled before sending, so a further click starts a fresh
        // confirmation.
        this.resetConfirmUntil = -1;
        this.resetButton.method_25355(class_2561.method_43471("screen.bending.tree.reset"));
        ClientPlayNetworking.send(ResetTreePayload.INSTANCE);
    }
}
