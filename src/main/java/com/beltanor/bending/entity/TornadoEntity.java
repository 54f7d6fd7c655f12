/*
 * Moves a short-lived air column along a fixed horizontal heading with a sideways sine wobble.
 * Each tick it snaps to the ground, and it dissipates when it runs into a solid block or its time
 * runs out. A synced DELAY shifts its active clock, so nothing happens until field_6012 passes the
 * delay, and that active count drives both the growth curve and the server logic. The server
 * damages and flings living entities inside a box around the column, using per-entity records to
 * cap hits and space them out. The field_9236 side only draws puffs and dust.
 */
package com.beltanor.bending.entity;

import com.beltanor.bending.BendingDamage;
import com.beltanor.bending.BendingServer;
import com.beltanor.bending.PuffEffect;
import com.beltanor.bending.ability.AirAbilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Tornado: una columna de aire que avanza serpenteando durante 50 ticks.
 * Cada enemigo recibe el golpe como máximo dos veces y sale despedido hacia
 * un lado.
 */
public class TornadoEntity extends class_1297 {
    /**
     * Hit cap per entity, enforced through the hits map.
     */
    public static final int MAX_HITS = 2;
    public static final int LIFETIME = 50;
    public static final float HEIGHT = 2.2f;

    /**
     * Minimum active ticks between two hits on the same entity.
     */
    private static final int HIT_INTERVAL = 10;
    private static final double SPEED = 0.38;
    /**
     * Half-width of the square damage box around the column.
     */
    private static final double REACH = 0.8;
    /**
     * Synced so both sides compute the same active time and growth.
     */
    private static final class_2940<Integer> DELAY =
            class_2945.method_12791(TornadoEntity.class, class_2943.field_13327);

    private int ownerId = -1;
    private class_243 direction = new class_243(0, 0, 1);
    private float damage = 1f;
    /**
     * Keyed by entity id. Nothing ever removes entries, so the cap holds for the column's whole
     * life.
     */
    private final Map<Integer, int[]> hits = new HashMap<>(); // {count, lastTick}

    public TornadoEntity(class_1299<? extends TornadoEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    public void setup(class_3222 owner, class_243 start, class_243 direction, float damage, int delay) {
        this.ownerId = owner.method_5628();
        this.direction = direction.method_1029();
        this.damage = damage;
        field_6011.method_12778(DELAY, delay);
        method_33574(start);
    }

    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(DELAY, 0);
    }

    /**
     * Negative while still delayed; for example, field_6012 of 3 with a delay of 5 gives -2.
     */
    private int active() { return field_6012 - field_6011.method_12789(DELAY); }

    /** 0..1 crecimiento de la columna, que se encoge al final de su vida. */
    public float getGrowth(float tickDelta) {
        float t = active() + tickDelta;
        if (t <= 0f) return 0f;
        // Grow reaches 1 after 6 active ticks, and shrink falls from 1 to 0 over the last 8. At t
        // = 45 the result is min(1, 5/8) = 0.625.
        float grow = class_3532.method_15363(t / 6f, 0f, 1f);
        float shrink = class_3532.method_15363((LIFETIME - t) / 8f, 0f, 1f);
        return Math.min(grow, shrink);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        int t = active();

        if (method_37908().field_9236) {
            // No effects before activation or from LIFETIME on.
            if (t <= 0 || t >= LIFETIME) return;
            for (int i = 0; i < 2; i++) {
                double h = field_5974.method_43058();
                // Two puffs per tick, π apart, spiral with time. The same random h lifts, widens
                // and enlarges each puff.
                double a = t * 0.6 + i * Math.PI + h * 4;
                double r = 0.2 + h * 0.6;
                method_37908().method_8406(new PuffEffect(AirAbilities.AIR, 0.22f + (float) h * 0.15f, false),
                        method_23317() + Math.cos(a) * r, method_23318() + h * HEIGHT, method_23321() + Math.sin(a) * r,
                        -Math.sin(a) * 0.15, 0.06, Math.cos(a) * 0.15);
            }
            if (field_5974.method_43048(2) == 0) {
                double a = field_5974.method_43058() * (float) (Math.PI * 2);
                method_37908().method_8406(new PuffEffect(0xE9E2CC, 0.35f, false),
                        method_23317() + Math.cos(a) * 0.35, method_23318() + 0.05, method_23321() + Math.sin(a) * 0.35,
                        -Math.sin(a) * 0.12, 0.04, Math.cos(a) * 0.12);
            }
            // La columna "arranca" tierra del suelo al que se pega
            class_2680 ground =
                    method_37908().method_8320(class_2338.method_49637(method_23317(), method_23318() - 0.2, method_23321()));
            // Kicks up particles of the block just under the column, about one tick in three, only
            // when that block is not air.
            if (!ground.method_26215() && field_5974.method_43048(3) == 0) {
                double a = field_5974.method_43058() * (float) (Math.PI * 2);
                method_37908().method_8406(new class_2388(class_2398.field_11217, ground),
                        method_23317() + Math.cos(a) * 0.4, method_23318() + 0.1, method_23321() + Math.sin(a) * 0.4,
                        Math.cos(a) * 0.15, 0.25, Math.sin(a) * 0.15);
            }
            return;
        }

        // The server waits out the delay, then dissipates the column at LIFETIME.
        if (t < 0) return;
        if (t >= LIFETIME) { dissipate(); return; }

        // Avance: dirección de vuelo más un serpenteo lateral que se compensa
        class_243 side = new class_243(-direction.field_1350, 0, direction.field_1352);
        // The wobble is sin(0.35 t) × 0.12 along the perpendicular, on top of 0.38 forward. At t =
        // 4, sin(1.4) ≈ 0.99 gives about 0.12 blocks of sidestep. The sine swings both ways, so
        // the heading is kept.
        class_243 step = direction.method_1021(SPEED)
                .method_1019(side.method_1021(class_3532.method_15374(t * 0.35f) * 0.12));
        class_243 next = method_19538().method_1019(step);
        // Tests the block 0.6 above the current height at the next x and z; any collision shape
        // there stops the column.
        class_2338 body = class_2338.method_49637(next.field_1352, method_23318() + 0.6, next.field_1350);
        if (!method_37908().method_8320(body).method_26220(method_37908(), body).method_1110()) {
            dissipate(); // La columna topó con un muro
            return;
        }
        // Height comes from groundY rather than from the step, so the column follows the terrain.
        method_5814(next.field_1352, groundY(next), next.field_1350);
        class_3218 world = (class_3218) method_37908();

        if (t % 3 == 0) {
            world.method_14199(class_2398.field_50252, method_23317(), method_23318() + 0.3, method_23321(),
                    1, 0.2, 0.1, 0.2, 0);
        }
        if (t % 12 == 0) {
            world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_47194,
                    class_3419.field_15248, 0.8f, 0.9f);
        }

        // The owner is looked up by id and may be null, in which case no XP is granted.
        class_1297 owner = world.method_8469(ownerId);
        // Box runs from 0.3 below the column's base to HEIGHT above it.
        class_238 area = new class_238(method_23317() - REACH, method_23318() - 0.3, method_23321() - REACH,
                method_23317() + REACH, method_23318() + HEIGHT, method_23321() + REACH);
        for (class_1309 entity : world.method_8390(class_1309.class, area,
                e -> e.method_5805() && !e.method_7325() && e.method_5628() != ownerId)) {
            // A last tick of -100 lets the first hit land at once, since t + 100 is always at
            // least HIT_INTERVAL.
            int[] record = hits.computeIfAbsent(entity.method_5628(), id -> new int[]{0, -100});
            if (record[0] >= MAX_HITS || t - record[1] < HIT_INTERVAL) continue;
            record[0]++;
            record[1] = t;
            BendingDamage.hit(entity, this, owner, damage);
            // Lo sube hacia un lado del torbellino
            class_243 out = entity.method_19538().method_1020(method_19538()).method_18805(1, 0, 1);
            // Pushes along the tangent of the horizontal offset, swinging the target around the
            // column. A target exactly at the centre uses side instead, avoiding normalising a
            // zero vector.
            class_243 tangent = out.method_1027() < 1.0E-4 ? side : new class_243(-out.field_1350, 0, out.field_1352).method_1029();
            // Sets velocity to 0.35 tangential, plus 0.25 along the heading, plus 0.55 upward.
            entity.method_18799(tangent.method_1021(0.35).method_1019(direction.method_1021(0.25)).method_1031(0, 0.55, 0));
            entity.field_6037 = true;
            world.method_14199(class_2398.field_47494, entity.method_23317(), entity.method_23318() + 0.8,
                    entity.method_23321(), 1, 0, 0, 0, 0);
            world.method_60511(null, entity.method_23317(), entity.method_23318(), entity.method_23321(),
                    class_3417.field_49049, class_3419.field_15248, 0.7f, 1.3f);
            // XP is given only on an entity's first hit.
            if (record[0] == 1 && owner instanceof class_3222 player) {
                BendingServer.addXp(player, 1);
            }
        }
    }

    private double groundY(class_243 at) {
        // Casts from 1.2 above to 3 below the current height at the new x and z. The hit's y
        // becomes the ground; with no hit, the column sinks by 0.3.
        class_3965 hit = method_37908().method_17742(new class_3959(
                new class_243(at.field_1352, method_23318() + 1.2, at.field_1350),
                new class_243(at.field_1352, method_23318() - 3, at.field_1350),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1347, this));
        return hit.method_17783() == class_239.class_240.field_1333 ? method_23318() - 0.3 : hit.method_17784().field_1351;
    }

    private void dissipate() {
        class_3218 world = (class_3218) method_37908();
        world.method_14199(class_2398.field_49139, method_23317(), method_23318() + 0.8, method_23321(),
                1, 0, 0, 0, 0);
        world.method_14199(class_2398.field_11204, method_23317(), method_23318() + 0.8, method_23321(),
                10, 0.4, 0.6, 0.4, 0.05);
        // Every server-side end of the column goes through here after its burst of particles.
        method_31472();
    }

    protected void method_5749(class_2487 nbt) {}
    protected void method_5652(class_2487 nbt) {}
    @Override public boolean method_5863() { return false; }
    public boolean method_5732() { return false; }
    public boolean method_31746() { return false; }
}
