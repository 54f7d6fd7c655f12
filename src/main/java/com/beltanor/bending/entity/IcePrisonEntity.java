package com.beltanor.bending.entity;

import com.beltanor.bending.Bending;
import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.ability.FireFx;
import com.beltanor.bending.ability.Fx;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

/**
 * Waterbending's prison, formed around its target. It grows up over a few
 * ticks, snaps shut, and holds the target rooted (movement speed and jump
 * zeroed) at the anchor taken on setup.
 * <p>
 * The ice answers hits rather than timing out: each started swing adds a
 * crack, and at {@link #HITS_TO_BREAK} the captive is freed early with a swarm
 * of shards. Left alone it holds for {@link #HOLD_TICKS} and then bursts,
 * hurting the captive for the damage given on setup. See {@link #isTrapped}.
 */
public class IcePrisonEntity extends class_1297 {
    /** Growing up out of the ground. */
    public static final int FORM_TICKS = 5;
    /** Standing seal, open to being broken or burst. */
    public static final int HOLD_TICKS = 70;
    /** The fade after the hold ends. */
    public static final int FADE_TICKS = 6;
    /** Swings needed to crack it open. */
    public static final int HITS_TO_BREAK = 5;
    /** Freeze ticks kept on the captive while sealed. */
    private static final int FROST_TICKS = 130;
    /**
     * Target id and crack count are tracked data, so client renderers can read them (getTargetId,
     * getCracks).
     */
    private static final class_2940<Integer> TARGET = class_2945.method_12791(IcePrisonEntity.class,
            class_2943.field_13327);
    private static final class_2940<Integer> HITS = class_2945.method_12791(IcePrisonEntity.class,
            class_2943.field_13327);
    private static final class_2960 ROOT_SPEED = Bending.id("ice_prison_speed");
    private static final class_2960 ROOT_JUMP = Bending.id("ice_prison_jump");

    private int ownerId = -1;
    private float damage = 3;
    /** Where the target stood when the prison was set up. */
    private class_243 anchor;
    /**
     * Makes the root, catch effects and xp happen once, on the first server tick that finds a live
     * target.
     */
    private boolean captured;
    /**
     * Swing state from the previous tick, which startedSwing needs to spot a new swing.
     */
    private boolean wasSwinging;
    private int lastSwingTicks;

    public IcePrisonEntity(class_1299<? extends IcePrisonEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    public void setup(class_3222 owner, class_1309 target, float damage) {
        this.ownerId = owner.method_5628();
        this.damage = damage;
        this.anchor = target.method_19538();
        this.field_6011.method_12778(TARGET, target.method_5628());
        method_33574(anchor);
        method_36456(this.field_5974.method_43057() * 360);
    }

    /** Whether the target is currently held by an ice or earth prison. */
    public static boolean isTrapped(class_1309 target) {
        class_1937 world = target.method_37908();
        // Searches within 2 blocks of the target's box so the prison entity is found even if it
        // sits slightly apart from the target's current position.
        class_238 box = target.method_5829().method_1014(2);
        return !world.method_8390(IcePrisonEntity.class, box,
                prison -> prison.getTargetId() == target.method_5628()).isEmpty()
                || !world.method_8390(EarthPrisonEntity.class, box,
                prison -> prison.getTargetId() == target.method_5628()).isEmpty();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(TARGET, -1);
        builder.method_56912(HITS, 0);
    }

    public int getTargetId() {
        return this.field_6011.method_12789(TARGET);
    }

    public class_1297 getTarget() {
        return this.method_37908().method_8469(getTargetId());
    }

    public float getCracks() {
        // Returns 0 to 1. For example, 3 hits gives 3/5 = 0.6.
        return this.field_6011.method_12789(HITS) / (float) HITS_TO_BREAK;
    }

    /** How far up out of the ground, 0 (buried) to 1 (full height). */
    public float getGrowth(float tickDelta) {
        float t = this.field_6012 + tickDelta;
        // For example, at age 2.5 the growth is 2.5/5 = 0.5. After FORM_TICKS + HOLD_TICKS = 75 it
        // falls to 0 over 6 ticks. The server removes the prison at 75, so that fade only shows if
        // the prison lives past that point.
        if (t < FORM_TICKS) return t / FORM_TICKS;
        // After the hold it drains back down.
        float end = FORM_TICKS + HOLD_TICKS;
        if (t > end) return class_3532.method_15363(1.0f - (t - end) / FADE_TICKS, 0.0f, 1.0f);
        return 1;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_37908().field_9236) return;
        class_1297 target = getTarget();
        // No live target, or no anchor, removes the prison. Anchor is null when setup was never
        // called, for example after a reload, since nothing is saved to NBT.
        if (!(target instanceof class_1309 living) || !living.method_5805() || this.anchor == null) {
            method_31472();
            return;
        }
        if (!captured) capture(living);

        // Runs every tick, before the swing check, so the captive can't drift between swings.
        holdInPlace(living);

        // Swings don't count during the grow-in: the ice is still rising
        // out of the ground and can't have cracks yet.
        if (this.field_6012 > FORM_TICKS && startedSwing(living)) {
            int hits = this.field_6011.method_12789(HITS) + 1;
            this.field_6011.method_12778(HITS, hits);
            if (hits >= HITS_TO_BREAK) {
                breakOut(living);
                return;
            }
            crack(living, hits);
        }

        // Frost drifting off the sealed ice.
        if (this.field_6012 % 6 == 0) {
            ((class_3218) this.method_37908()).method_14199(class_2398.field_28013,
                    method_23317(), method_23318() + living.method_17682() * 0.5, method_23321(), 2,
                    living.method_17681() * 0.6, living.method_17682() * 0.4, living.method_17681() * 0.6, 0.01);
        }

        // Reached only if the break-out didn't return earlier this tick. Breaking free by hits
        // never takes damage.
        if (this.field_6012 >= FORM_TICKS + HOLD_TICKS) shatter(living);
    }

    /** The catch: the root, a burst of shards and the hint. */
    private void capture(class_1309 target) {
        captured = true;
        // A -1 multiply-total modifier (field_6331) scales the attribute to zero. addModifier
        // skips it if it is already present, so re-capture never stacks it.
        addModifier(target.method_5996(class_5134.field_23719), ROOT_SPEED);
        addModifier(target.method_5996(class_5134.field_23728), ROOT_JUMP);
        target.method_5646(); // the ice puts out any fire

        class_3218 world = (class_3218) this.method_37908();
        class_243 center = target.method_5829().method_1005();
        // Shards and frost burst around the captive.
        world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10295.method_9564()),
                center.field_1352, center.field_1351, center.field_1350, 40, 0.5, 0.8, 0.5, 0.15);
        world.method_14199(class_2398.field_28013, center.field_1352, center.field_1351, center.field_1350, 30, 0.6, 0.9, 0.6, 0.05);
        Fx.burst(world, center, 0xDDF4FF, 16, 0.2, 0.5f, false);
        FireFx.shake(world, method_19538(), 10, 0.8f, 6, 0);
        world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14843, class_3419.field_15248, 1.4f, 0.5f);
        world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_27851, class_3419.field_15248, 1.2f, 0.6f);
        world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_43154, class_3419.field_15248, 1.0f, 0.6f);
        if (getOwner() instanceof class_3222 owner) BendingServer.addXp(owner, 3);
        if (target instanceof class_3222 victim) {
            victim.method_7353(class_2561.method_43471("ability.bending.ice_break_hint"), true);
        }
    }

    /** Re-pin the captive at the anchor and keep reasserting the ice. */
    private void holdInPlace(class_1309 target) {
        target.method_18799(class_243.field_1353);
        target.field_6037 = true;
        target.method_32317(Math.max(target.method_32312(), FROST_TICKS));
        // A squared distance of 0.04 is 0.2 blocks of slack before the target is snapped back.
        // Players are moved through their network handler so the client accepts the position;
        // other entities are set directly.
        if (target.method_5707(anchor) > 0.04) {
            if (target instanceof class_3222 player) {
                player.field_13987.method_14363(anchor.field_1352, anchor.field_1351, anchor.field_1350, player.method_36454(), player.method_36455());
            } else {
                target.method_29495(anchor);
            }
        }
        // Stops mob pathing so the AI doesn't keep trying to walk out.
        if (target instanceof class_1308 mob) mob.method_5942().method_6340();
    }

    /** The first tick of a fresh swing, edge-detected from the swing timer. */
    private boolean startedSwing(class_1309 target) {
        boolean swinging = target.field_6252;
        int ticks = target.field_6279;
        // Counts as fresh on a rising swing flag, or when the swing timer went backwards, meaning
        // a new swing restarted mid-animation. Without this, one held swing would count on every
        // tick.
        boolean fresh = swinging && (!wasSwinging || ticks < lastSwingTicks);
        wasSwinging = swinging;
        lastSwingTicks = ticks;
        return fresh;
    }

    private void crack(class_1309 target, int hits) {
        class_3218 world = (class_3218) this.method_37908();
        class_243 center = target.method_5829().method_1005();
        float progress = hits / (float) HITS_TO_BREAK;
        world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10295.method_9564()),
                center.field_1352, center.field_1351, center.field_1350, 8 + hits * 4, 0.4, 0.6, 0.4, 0.15);
        world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14583, class_3419.field_15248,
                1.2f, 0.7f + progress * 0.6f);
        world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_26944, class_3419.field_15248,
                0.8f, 0.8f + progress * 0.5f);
        if (target instanceof class_3222 victim) {
            // Tells the captive how many swings are left. For example, after 2 hits the message
            // shows 3.
            victim.method_7353(class_2561.method_43469("ability.bending.ice_cracking", HITS_TO_BREAK - hits), true);
        }
    }

    /** Burst by hits: freed, not hurt. */
    private void breakOut(class_1309 target) {
        burst(target, 60);
        this.method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_15081, class_3419.field_15248, 1.5f, 0.8f);
        release(target);
        if (target instanceof class_3222 victim) {
            victim.method_7353(class_2561.method_43471("ability.bending.ice_broken"), true);
        }
        method_31472();
    }

    /** Bursts on its own after the hold, hurting the captive. */
    private void shatter(class_1309 target) {
        burst(target, 80);
        this.method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_15081, class_3419.field_15248, 1.5f, 0.6f);
        this.method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_26979, class_3419.field_15248, 1.0f, 0.7f);
        release(target);
        // The modifiers are released before the damage, so the captive is never left rooted
        // whatever the damage causes.
        BendingDamage.hit(target, this, getOwner(), this.damage);
        target.method_5762(0, 0.25, 0);
        target.field_6037 = true;
        method_31472();
    }

    private void burst(class_1309 target, int count) {
        class_3218 world = (class_3218) this.method_37908();
        class_243 center = target.method_5829().method_1005();
        world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10295.method_9564()),
                center.field_1352, center.field_1351, center.field_1350, count, 0.6, 0.9, 0.6, 0.3);
        world.method_14199(class_2398.field_28013, center.field_1352, center.field_1351, center.field_1350, count / 2, 0.6, 0.9, 0.6, 0.12);
        Fx.burst(world, center, 0xDDF4FF, 20, 0.35, 0.5f, false);
        FireFx.shake(world, method_19538(), 12, 1.0f, 6, 0);
    }

    private class_1297 getOwner() {
        return this.ownerId >= 0 ? this.method_37908().method_8469(this.ownerId) : null;
    }

    private static void addModifier(class_1324 instance, class_2960 id) {
        if (instance != null && !instance.method_6196(id)) {
            instance.method_26835(new class_1322(id, -1, class_1322.class_1323.field_6331));
        }
    }

    private static void release(class_1309 target) {
        class_1324 speed = target.method_5996(class_5134.field_23719);
        if (speed != null) speed.method_6200(ROOT_SPEED);
        class_1324 jump = target.method_5996(class_5134.field_23728);
        if (jump != null) jump.method_6200(ROOT_JUMP);
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Never strand a captive rooted if the prison is removed mid-hold.
        if (!this.method_37908().field_9236 && getTarget() instanceof class_1309 living) release(living);
        super.method_5650(reason);
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    public boolean method_5732() {
        return false;
    }

    public boolean method_31746() {
        return false;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}
