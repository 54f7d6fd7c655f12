// Stand-in for Minecraft's Entity (class_1297), with Fabric's attachment methods: position, velocity, box, tracked data, fire, air.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public abstract class class_1297 implements class_9221 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    private class_1937 world;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private class_243 pos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private boolean onGround;
    private boolean touchingWater;
    private int fireTicks;
    private int frozenTicks;
    private int air = 300;
    private class_5529 removalReason;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public boolean field_5960;
    public final class_5819 field_5974 = class_5819.method_43047();
    public final class_2945 field_6011;
    public int field_6012;
    public float field_6017;
    public boolean field_6037;
    public boolean field_5976;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public float field_5982;
    public float field_6004;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        // Minecraft adds Entity's own tracked values (flags, air, name, pose, frozen ticks) before
        // the subclass's; this builder starts empty, so only subclass entries exist.
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.build();
    }

    protected void method_5693(class_2945.class_9222 builder) {
    }

    protected void method_5749(class_2487 nbt) {
    }

    protected void method_5652(class_2487 nbt) {
    }

    @Override
    public void method_5674(class_2940<?> data) {
    }

    public class_1299<?> getType() {
        return type;
    }

    public int method_5628() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    /** Base tick: water contact, fire and its damage; the world ages the entity before calling tick. */
    public void method_5773() {
        touchingWater = world.containsFluid(method_5829(), class_3486.field_15517);
        if (touchingWater) {
            method_5646();
        }
        if (fireTicks > 0) {
            // There is no lava check here; Minecraft skips this damage while the entity is in
            // lava.
            if (!world.field_9236 && fireTicks % 20 == 0 && this instanceof class_1309) {
                method_5643(world.damageSource("on_fire", null, null), 1.0f);
            }
            fireTicks--;
        }
        // Frozen ticks only fall here, by 2 a tick outside powder snow; Minecraft also raises them
        // by 1 a tick for a living entity inside it.
        if (frozenTicks > 0 && !world.containsBlock(method_5829(), "minecraft:powder_snow")) {
            frozenTicks = Math.max(0, frozenTicks - 2);
        }
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public float method_17681() {
        return type.width();
    }

    public float method_17682() {
        return type.height();
    }

    public float getStandingEyeHeight() {
        return method_17682() * 0.85f;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public void method_5762(double x, double y, double z) {
        method_18799(velocity.method_1031(x, y, z));
    }

    public class_243 method_19538() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public int method_31478() {
        return (int) Math.floor(pos.field_1351);
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(pos);
    }

    public class_243 method_33571() {
        return pos.method_1031(0, getStandingEyeHeight(), 0);
    }

    /**
     * tickDelta is ignored and the current eye position is returned, where Minecraft interpolates
     * from the previous tick's position.
     */
    public class_243 method_5836(float tickDelta) {
        return method_33571();
    }

    public void method_33574(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void method_5814(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    public void method_29495(class_243 pos) {
        method_33574(pos);
    }

    /** Position update from the tracker; entities may override to ignore it. */
    public void method_5759(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    public class_238 method_5829() {
        double half = method_17681() / 2.0;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half,
                pos.field_1352 + half, pos.field_1351 + method_17682(), pos.field_1350 + half);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public class_243 method_5720() {
        return method_5828(1.0f);
    }

    /**
     * tickDelta is ignored; Minecraft interpolates yaw and pitch between ticks before building the
     * same vector.
     */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch);
        double y = Math.toRadians(yaw);
        return new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /** Block ray along the look direction from the eyes. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_5836(tickDelta);
        class_243 end = eye.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        return world.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558,
                includeFluids ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348, this));
    }

    public boolean method_24828() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean method_5799() {
        return touchingWater;
    }

    public void method_5639(float seconds) {
        if (!type.fireImmune()) {
            fireTicks = Math.max(fireTicks, Math.round(seconds * 20));
        }
    }

    public void method_5646() {
        fireTicks = 0;
    }

    public boolean isOnFire() {
        return fireTicks > 0;
    }

    public int method_32312() {
        return frozenTicks;
    }

    public void method_32317(int ticks) {
        frozenTicks = ticks;
    }

    public int method_5669() {
        return air;
    }

    public void method_5855(int air) {
        this.air = air;
    }

    public int method_5748() {
        return 300;
    }

    public double method_5707(class_243 point) {
        return pos.method_1025(point);
    }

    public double method_5858(class_1297 other) {
        return pos.method_1025(other.pos);
    }

    public float method_5739(class_1297 other) {
        return (float) pos.method_1022(other.pos);
    }

    public boolean method_5732() {
        return true;
    }

    public boolean method_5863() {
        return false;
    }

    public boolean method_5810() {
        return false;
    }

    public boolean method_31746() {
        return true;
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5805() {
        return !method_31481();
    }

    public boolean method_36971(class_1937 world, class_2338 pos) {
        return true;
    }

    public class_5819 method_59922() {
        return field_5974;
    }

    public boolean method_31481() {
        return removalReason != null;
    }

    public void method_31472() {
        method_5650(class_5529.field_26999);
    }

    public void method_5650(class_5529 reason) {
        if (removalReason == null) {
            removalReason = reason;
            world.onEntityRemoved(this);
        }
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    public <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null) {
            value = type.initializer().get();
            setAttached(type, value);
        }
        return value;
    }

    public <A> A setAttached(AttachmentType<A> type, A value) {
        A old = getAttached(type);
        // A null value is stored under the key here, where Fabric API removes the attachment
        // instead.
        attachments.put(type, value);
        return old;
    }

    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }

    @Override
    public String toString() {
        return String.format("%s #%d (%.2f, %.2f, %.2f)", type.id(), id, pos.field_1352, pos.field_1351, pos.field_1350);
    }

    // Stand-in for Entity.RemovalReason.
    public enum class_5529 {
        field_26998, // killed
        field_26999, // discarded
        field_27002  // changed dimension / unloaded
    }
}
