/*
 * Draws the bending overlay each frame from static client state. After the early exits, it
 * advances ClientBendingState's animation and draws the CameraShake flash. It then shows either a
 * prompt to pick an element, or the header bars, the row of unlocked ability slots, a context
 * hint, XP popups and the level-up banner. Layout stacks downward from the fixed origin X, Y using
 * a running y. The class keeps no state of its own beyond constants.
 */
package com.beltanor.bending.client;

import com.beltanor.bending.Ability;
import com.beltanor.bending.Element;
import com.beltanor.bending.ability.AirAbilities;
import com.beltanor.bending.ability.EarthSurf;
import com.beltanor.bending.skill.Stats;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

/**
 * The in-game ability bar and status overlay.
 *
 * <p>Renders the energy/XP bars, the unlocked ability slots with cooldown
 * sweeps and countdown text, cast flash / ready pulse animations, active-state
 * and ready-projectile indicators, context hints, the XP-gain popups, the
 * screen flash and the level-up celebration.
 */
@Environment(EnvType.CLIENT)
public final class BendingHud {
    /**
     * Colors are plain RGB; callers add alpha through ColorUtil.argb, and drawSmall makes
     * zero-alpha values opaque.
     */
    public static final int XP_COLOR = 0x8BE04E;
    public static final int GOLD = 0xFFD45A;
    private static final int LOW_ENERGY = 0xE25555;

    /**
     * Top-left origin in GUI pixels. BAR_W is the width of both header bars, SLOT is the side of
     * each square slot and SLOT_GAP is the space between slots.
     */
    private static final int X = 6, Y = 6;
    private static final int BAR_W = 78, SLOT = 20, SLOT_GAP = 3;
    /**
     * Animation lifetimes in milliseconds, compared against differences of the same clock that
     * render and the draw helpers read.
     */
    private static final long LEVEL_UP_MS = 3000;
    private static final long POPUP_MS = 1600;
    private static final long NAME_MS = 1400;

    private BendingHud() {
    }

    public static void render(class_332 g, class_9779 counter) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1690.field_1842 || mc.method_53526().method_53536()) {
            return;
        }
        // Advancing the client state's animation before any drawing means every value read below
        // belongs to this frame.
        ClientBendingState.animate(counter.method_60636());
        class_327 font = mc.field_1772;

        // Drawn before the element check, so the flash also shows behind the choose prompt, and it
        // lies under everything drawn after it.
        drawScreenFlash(g);

        Element el = ClientBendingState.element();
        if (el == Element.NONE) {
            drawChoosePrompt(g, font);
            return;
        }
        int color = el.color();
        // The partial tick is handed to drawSlot so cooldowns and flashes move smoothly between
        // game ticks.
        float partial = counter.method_60637(false);
        // One clock reading is shared by the header, slot and hint pulses so they stay in step;
        // popups and the level-up banner read the clock themselves.
        long now = class_156.method_658();

        // Unlocked indices are gathered in ascending order over all TOTAL_SLOTS, so the
        // shift-bound slots from Ability.SLOTS upward always follow the base slots.
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < Ability.TOTAL_SLOTS; i++) {
            if (ClientBendingState.isAbilityUnlocked(i)) {
                indices.add(i);
            }
        }

        int y = Y;
        drawHeader(g, font, el, color, now);
        // The header is 14 px tall. SLOT + 4 below the slots leaves room for the indicator line at
        // y + SLOT and the duration line at y + SLOT + 2.
        y += 14;
        drawSlots(g, font, mc, el, indices, X, y, color, partial, now);
        y += SLOT + 4;
        drawContextHint(g, font, mc, el, y, now);
        drawPopups(g, font, 124, Y);
        drawLevelUp(g, font);
    }

    private static void drawHeader(class_332 g, class_327 font, Element el, int color, long now) {
        ElementIcons.draw(g, el, X, Y, 1);
        // Energy bar
        int bx = X + 13, by = Y + 2;
        Stats st = ClientBendingState.stats();
        // The fraction is clamped to 0..1 so an overfull or negative display value cannot overdraw
        // the track. Example: 39 of 100 energy gives round(78 × 0.39) = 30 px.
        float eFrac = class_3532.method_15363(ClientBendingState.displayEnergy() / st.maxEnergy(), 0f, 1f);
        g.method_25294(bx, by, bx + BAR_W, by + 3, 0x60000000);
        int efw = Math.round(BAR_W * eFrac);
        // The fill is skipped when its width rounds to zero.
        if (efw > 0) {
            g.method_25294(bx, by, bx + efw, by + 3, ColorUtil.argb(0xE0, color));
        }
        // XP bar
        float xpFrac = ClientBendingState.isMaxLevel() ? 1f
                : class_3532.method_15363(ClientBendingState.displayXp() / ClientBendingState.xpToNext(), 0f, 1f);
        // The 1 px XP track sits at by + 4, just under the 3 px energy bar. At max level its
        // fraction is forced to 1, so the bar shows full.
        g.method_25294(bx, by + 4, bx + BAR_W, by + 5, 0x40000000);
        int xfw = Math.round(BAR_W * xpFrac);
        if (xfw > 0) {
            g.method_25294(bx, by + 4, bx + xfw, by + 5, ColorUtil.argb(0xB0, XP_COLOR));
        }
        // Level + attribute point marker
        int lx = bx + BAR_W + 4;
        class_2561 lvl = class_2561.method_43470(String.valueOf(ClientBendingState.level()));
        drawSmall(g, font, lvl, lx, by + 1, ColorUtil.lighten(XP_COLOR, 0.2f), 0.75f, false);
        if (ClientBendingState.points() > 0) {
            // Sine of now/250 swings pulse between 0 and 1, about once every 1.57 s, so the alpha
            // of the unspent-points marker runs 150..255.
            float pulse = 0.5f + 0.5f * class_3532.method_15374(now / 250f);
            int a = 150 + Math.round(105f * pulse);
            // The marker is placed after the level text's width scaled by the same 0.75, plus a 4
            // px gap.
            int tx = lx + Math.round(font.method_27525(lvl) * 0.75f) + 4;
            class_2561 pts = class_2561.method_43470("+" + ClientBendingState.points());
            drawSmall(g, font, pts, tx, by + 1, ColorUtil.argb(a, GOLD), 0.75f, false);
        }
    }

    private static void drawSlots(class_332 g, class_327 font, class_310 mc, Element el, List<Integer> indices,
                                  int x0, int y, int color, float partial, long now) {
        // Slots are laid out left to right in the order of indices.
        int x = x0;
        boolean subStarted = false;
        for (int slot : indices) {
            Ability ability = ClientBendingState.ability(slot);
            // A slot with no ability is skipped and takes no horizontal space.
            if (ability == null) {
                continue;
            }
            // The first shift-bound slot adds a 4 px gap, once per row. The gap is added only if a
            // base slot was already drawn, so a row of only shift slots starts flush at x0.
            if (slot >= Ability.SLOTS && !subStarted) {
                subStarted = true;
                if (x > x0) {
                    x += 4; // gap before the shift-bound slots
                }
            }
            // A 1 px strip in the sub-element's color sits directly above the slot.
            if (ability.subElement() != null) {
                g.method_25294(x, y - 1, x + SLOT, y, ColorUtil.argb(0xC0, ability.subElement().color()));
            }
            drawSlot(g, font, mc, ability, slot, x, y, color, partial, now);
            // Each slot advances x by 23 px.
            x += SLOT + SLOT_GAP;
        }
    }

    private static void drawSlot(class_332 g, class_327 font, class_310 mc, Ability ability, int slot,
                                 int x, int y, int color, float partial, long now) {
        // Subtracting the partial tick smooths the countdown between ticks and is floored at zero.
        // Example: 3 ticks at partial 0.4 leaves 2.6.
        int cdRaw = ClientBendingState.cooldown(slot);
        float cdLeft = cdRaw > 0 ? Math.max(0, cdRaw - partial) : 0;
        boolean oncd = cdLeft > 0;
        // Low energy is tested only when the slot is off cooldown, so the red line and the
        // cooldown shroud never show together. It compares the current energy, not the smoothed
        // display value.
        boolean lowEnergy = !oncd && ClientBendingState.energy() < ability.energyCost();
        boolean active = isActive(mc, ability);
        float flash = ClientBendingState.flash(slot, partial);
        float rdy = ClientBendingState.readyFlash(slot, partial);

        g.method_25294(x, y, x + SLOT, y + SLOT, 0x55000000);
        AbilityIcons.draw(g, ability, x + 1, y + 1, 2, oncd || lowEnergy);

        // Cooldown shroud
        if (oncd) {
            // The shroud rises from the bottom in proportion to the remaining part of the full
            // cooldown from stats. Example: 50 of 100 ticks left gives a 10 px shroud.
            float total = ClientBendingState.stats().cooldownTicks(ability);
            float frac = class_3532.method_15363(cdLeft / total, 0f, 1f);
            int h = Math.round(SLOT * frac);
            g.method_25294(x, y + SLOT - h, x + SLOT, y + SLOT, 0x90000000);
            // Seconds are rounded up. Example: 1290 ticks gives 65, shown as "1:05"; 250 ticks
            // shows "13"; 38 ticks shows "1.9".
            int secs = (int) Math.ceil(cdLeft / 20f);
            String txt;
            if (cdLeft >= 1200) { // 60s+
                txt = String.format(Locale.ROOT, "%d:%02d", secs / 60, secs % 60);
            } else if (cdLeft >= 200) { // 10-59s
                txt = String.valueOf(secs);
            } else {
                txt = String.format(Locale.ROOT, "%.1f", cdLeft / 20f);
            }
            drawCentered(g, font, class_2561.method_43470(txt), x + SLOT / 2, y + SLOT / 2 - 3, 0xFFFFFFFF, 0.75f);
        }

        if (flash > 0f) {
            // A white overlay of up to 0x60 alpha is driven by the cast flash value.
            g.method_25294(x, y, x + SLOT, y + SLOT, ColorUtil.argb(Math.round(flash * 0x60), 0xFFFFFF));
        }
        if (rdy > 0f) {
            g.method_25294(x, y, x + SLOT, y + SLOT,
                    ColorUtil.argb(Math.round(rdy * 0x50), ColorUtil.lighten(color, 0.5f)));
        }

        // Active / low-energy indicator bar under the slot
        if (active) {
            // The divisor 150 pulses faster than the header marker. Active takes precedence over
            // low energy for the line under the slot.
            float pulse = 0.5f + 0.5f * class_3532.method_15374(now / 150f);
            int ga = 150 + Math.round(105f * pulse);
            g.method_25294(x, y + SLOT, x + SLOT, y + SLOT + 1, ColorUtil.argb(ga, GOLD));
        } else if (lowEnergy) {
            g.method_25294(x, y + SLOT, x + SLOT, y + SLOT + 1, ColorUtil.argb(0xC0, LOW_ENERGY));
        }

        // Duration sweep at the bottom of the slot for timed abilities
        float dur = switch (ability) {
            // Each timed ability shows its remaining ticks over its full duration. Flight shows no
            // line while levitating, matching isActive.
            case EARTH_SURF, ICE_SURF -> ClientBendingState.surfTicks() / (float) EarthSurf.DURATION;
            case AIR_FLIGHT -> ClientBendingState.levitating() ? 0f
                    : ClientBendingState.flightTicks() / (float) AirAbilities.FLIGHT_TICKS;
            case AIR_SCOOTER -> ClientBendingState.scooterTicks() / (float) AirAbilities.SCOOTER_TICKS;
            default -> 0f;
        };
        // Untimed abilities get 0 and draw nothing; the width is clamped so it never exceeds the
        // slot.
        if (dur > 0f) {
            int barY = y + SLOT + 2;
            g.method_25294(x, barY, x + Math.round(SLOT * class_3532.method_15363(dur, 0f, 1f)), barY + 1,
                    ColorUtil.argb(0xD0, GOLD));
        }

        // Ready-projectile pips above the slot
        if (ability == Ability.EARTH_SPIKES || ability == Ability.WATER_ORBS || ability == Ability.ICE_DISCS) {
            // One pip is drawn per ready projectile, taken from BendingClient for the matching
            // ability.
            int count = ability == Ability.EARTH_SPIKES ? BendingClient.readySpikes(mc)
                    : ability == Ability.WATER_ORBS ? BendingClient.readyOrbs(mc)
                    : BendingClient.readyDiscs(mc);
            for (int i = 0; i < count; i++) {
                // Pips are 2 px wide on a 4 px pitch, centered on the slot. Example: count 3 puts
                // them at x+4, x+8 and x+12.
                int px = x + SLOT / 2 - (count * 4) / 2 + i * 4;
                g.method_25294(px, y - 3, px + 2, y - 1, ColorUtil.opaque(GOLD));
            }
        }
        // Keybind label
        drawSmall(g, font, class_2561.method_43470(keyLabel(slot)), x + SLOT - 1, y + SLOT - 5, 0xD0D0D0,
                0.5f, true);
    }

    /**
     * Drives the gold line under a slot. Each case reads its own source, and any ability not
     * listed is never active.
     */
    private static boolean isActive(class_310 mc, Ability a) {
        return switch (a) {
            case EARTH_SURF, ICE_SURF -> ClientBendingState.surfTicks() > 0;
            case AIR_FLIGHT -> ClientBendingState.flightTicks() > 0 && !ClientBendingState.levitating();
            case AIR_SCOOTER -> ClientBendingState.scooterTicks() > 0;
            case WATER_ORBS -> BendingClient.readyOrbs(mc) > 0;
            case WATER_WHIP -> BendingClient.hasWhip(mc);
            case WATER_OCTOPUS -> BendingClient.hasOctopus(mc);
            case EARTH_SPIKES -> BendingClient.readySpikes(mc) > 0;
            case EARTH_WALL -> ClientBendingState.wallTicks() > 0;
            case ICE_DISCS -> BendingClient.readyDiscs(mc) > 0;
            case LAVA_SHIELD -> BendingClient.hasLavaShield(mc);
            case LIGHTNING_FIELD -> BendingClient.hasElectricField(mc);
            case AIR_LEVITATE -> ClientBendingState.levitating();
            default -> false;
        };
    }

    /** Draws the placed-state hint or the freshly-selected ability name. */
    private static int drawContextHint(class_332 g, class_327 font, class_310 mc, Element el, int y, long now) {
        // Only the first matching hint is shown, in the order whip, spikes, orbs, discs, wall. The
        // method returns y advanced by what it drew: 9 for a hint, 12 for a name, otherwise
        // unchanged.
        class_2561 hint = null;
        int spikes = BendingClient.readySpikes(mc);
        int orbs = BendingClient.readyOrbs(mc);
        int discs = BendingClient.readyDiscs(mc);
        if (BendingClient.hasWhip(mc)) {
            hint = class_2561.method_43471("hud.bending.hint.whip");
        } else if (spikes > 0) {
            hint = class_2561.method_43469("hud.bending.hint.spikes", spikes);
        } else if (orbs > 0) {
            hint = class_2561.method_43469("hud.bending.hint.orbs", orbs);
        } else if (discs > 0) {
            hint = class_2561.method_43469("hud.bending.hint.discs", discs);
        } else if (ClientBendingState.wallTicks() > 0) {
            hint = class_2561.method_43471("hud.bending.hint.wall");
        }
        if (hint != null) {
            float pulse = 0.6f + 0.4f * class_3532.method_15374(now / 200f);
            class_2561 line = class_2561.method_43471("hud.bending.hint.click")
                    .method_10852(class_2561.method_43470(" · ")).method_10852(hint);
            drawSmall(g, font, line, X, y, ColorUtil.argb(Math.round(255 * pulse), GOLD), 0.75f, false);
            return y + 9;
        }
        // With no hint, the name of the last pressed slot shows for NAME_MS after the press.
        int lastSlot = ClientBendingState.lastPressedSlot();
        long age = now - ClientBendingState.lastPressedMs();
        Ability last = lastSlot >= 0 ? ClientBendingState.ability(lastSlot) : null;
        if (last != null && age < NAME_MS) {
            float frac = age / (float) NAME_MS;
            // Alpha stays full for the first 70% and then falls linearly to zero. Example: age
            // 1200 gives frac 0.857 and alpha about 121.
            int alpha = Math.round(255 * (frac < 0.7f ? 1f : (1f - frac) / 0.3f));
            // Near-invisible text is not drawn.
            if (alpha > 8) {
                class_2561 name = last.displayName();
                // The name takes the sub-element color when there is one, otherwise the element
                // color, lightened by 30%.
                int c = last.subElement() != null ? last.subElement().color() : el.color();
                drawSmall(g, font, name, X, y, ColorUtil.argb(alpha, ColorUtil.lighten(c, 0.3f)), 0.75f, false);
                return y + 12;
            }
        }
        return y;
    }

    private static void drawChoosePrompt(class_332 g, class_327 font) {
        // The prompt embeds the key bound to OPEN_MENU, and its alpha pulses between 153 and 255.
        class_2561 prompt = class_2561.method_43469("hud.bending.choose", BendingClient.OPEN_MENU.method_16007());
        float pulse = 0.6f + 0.4f * class_3532.method_15374(class_156.method_658() / 300f);
        drawSmall(g, font, prompt, X, Y, ColorUtil.argb(Math.round(255 * pulse), 0xE0E0E0), 0.75f, false);
    }

    /** Large warm screen flash for heavy attacks. */
    private static void drawScreenFlash(class_332 g) {
        // CameraShake.currentFlash decays linearly to zero over 450 ms, and values at or below
        // 0.01 draw nothing.
        float f = CameraShake.currentFlash();
        if (f <= 0.01f) {
            return;
        }
        int w = g.method_51421(), h = g.method_51443();
        // Alpha tops out at 200 even when the flash strength exceeds 1. A gradient over the top
        // third adds half that alpha, fading to zero.
        int a = Math.round(class_3532.method_15363(f, 0f, 1f) * 200f);
        g.method_25294(0, 0, w, h, ColorUtil.argb(a, 0xFFD9A0));
        g.method_25296(0, 0, w, h / 3, ColorUtil.argb(a / 2, 0xFF7A1E), ColorUtil.argb(0, 0xFF7A1E));
    }

    private static void drawPopups(class_332 g, class_327 font, int x, int y) {
        long now = class_156.method_658();
        List<ClientBendingState.XpPopup> popups = ClientBendingState.popups();
        for (int i = 0; i < popups.size(); i++) {
            ClientBendingState.XpPopup p = popups.get(i);
            // Progress is clamped at 1, so expired popups get alpha 0 and are skipped; the list
            // itself is not trimmed here.
            float t = class_3532.method_15363((now - p.startMs()) / (float) POPUP_MS, 0f, 1f);
            int alpha = Math.round(255 * (t < 0.7f ? 1f : (1f - t) / 0.3f));
            if (alpha < 8) {
                continue;
            }
            // Each popup rises 12 px over its life, and the index offset staggers popups that
            // start together.
            int py = y - Math.round(t * 12) + i * 2;
            class_2561 txt = class_2561.method_43469("hud.bending.xp_gain", p.amount());
            g.method_27535(font, txt, x, py, ColorUtil.argb(alpha, XP_COLOR));
        }
    }

    private static void drawLevelUp(class_332 g, class_327 font) {
        long start = ClientBendingState.levelUpMs();
        // A negative start time means no level-up is pending.
        if (start < 0) {
            return;
        }
        float t = (class_156.method_658() - start) / (float) LEVEL_UP_MS;
        if (t >= 1f) {
            return;
        }
        // The fade-in spans the first 12% (360 ms) and the fade-out the last 25%. The scale
        // shrinks from 2.6 to 2.0 as it fades in. Example: t = 0.06 gives in 0.5, scale 2.3 and
        // alpha 128.
        float in = Math.min(1f, t / 0.12f);
        float out = t > 0.75f ? (1f - t) / 0.25f : 1f;
        int alpha = Math.round(255 * in * out);
        if (alpha < 8) {
            return;
        }
        int cx = g.method_51421() / 2;
        int cy = g.method_51443() / 4;
        float scale = 2.6f - 0.6f * in;
        // The push/pop pair confines the translate and scale to the title, so the subtitle is
        // drawn unscaled at cy + 16.
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, cy, 0);
        pose.method_22905(scale, scale, 1f);
        class_2561 title = class_2561.method_43469("hud.bending.level_up", ClientBendingState.level());
        g.method_27534(font, title, 0, -4, ColorUtil.argb(alpha, GOLD));
        pose.method_22909();
        class_2561 sub = class_2561.method_43469("hud.bending.level_up_sub", BendingClient.OPEN_MENU.method_16007());
        g.method_27534(font, sub, cx, cy + 16, ColorUtil.argb(alpha, 0xFFFFFF));
    }

    private static void drawSmall(class_332 g, class_327 font, class_2561 text, int x, int y, int color, float scale, boolean rightAligned) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        // For right alignment the text is shifted left by its scaled width, so it ends at x.
        float startX = rightAligned ? x - font.method_27525(text) * scale : x;
        pose.method_46416(startX, y, 0);
        pose.method_22905(scale, scale, 1f);
        // A color whose alpha byte is zero is treated as plain RGB and made opaque, which lets
        // callers pass values such as 0xD0D0D0.
        int argb = (color >>> 24) == 0 ? ColorUtil.opaque(color) : color;
        g.method_27535(font, text, 0, 0, argb);
        pose.method_22909();
    }

    private static void drawCentered(class_332 g, class_327 font, class_2561 text, int cx, int y, int color, float scale) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        // Translating to cx, y and scaling there makes the scale grow around that point rather
        // than around the screen origin.
        pose.method_46416(cx, y, 0);
        pose.method_22905(scale, scale, 1f);
        g.method_27534(font, text, 0, 0, color);
        pose.method_22909();
    }

    private static String keyLabel(int slot) {
        // A shift-bound slot reuses the key of its base slot: slot SLOTS + 1 reads key index 1.
        int k = slot >= Ability.SLOTS ? slot - Ability.SLOTS : slot;
        String s = BendingClient.ABILITY_KEYS[k].method_16007().getString();
        // Key names longer than two characters are cut to their first character; names of one or
        // two characters are kept whole.
        if (s.length() > 2) {
            s = s.substring(0, 1);
        }
        s = s.toUpperCase(Locale.ROOT);
        // Shift-bound slots get a ⇧ prefix.
        return slot >= Ability.SLOTS ? "⇧" + s : s;
    }
}
