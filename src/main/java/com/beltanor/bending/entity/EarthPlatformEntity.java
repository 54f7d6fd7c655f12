package com.beltanor.bending.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * A slab of ground lifted under the caster's feet. Unlike the spike it does not fly anywhere — it
 * rises in place and then travels <em>with</em> the player, crumbling once it is older than
 * {@link #MAX_AGE} ticks.
 */
public class EarthPlatformEntity extends class_1297 {

    /**
     * Owner id and block state are synced so the client can find the owner and render the right
     * block.
     */
    private static final class_2940<Integer> OWNER = class_2945.method_12791(EarthPlatformEntity.class, class_2943.field_13327);
    private static final class_2940<class_2680> BLOCK = class_2945.method_12791(EarthPlatformEntity.class, class_2943.field_13312);

    private static final int EMERGE_TICKS = 4;

    /** Ticks before the platform crumbles on its own. */
    private static final int MAX_AGE = 400;

    public EarthPlatformEntity(class_1299<? extends EarthPlatformEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    public void setup(class_3222 owner, class_2680 block) {
        field_6011.method_12778(OWNER, owner.method_5628());
        field_6011.method_12778(BLOCK, block);
        follow(owner);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // -1 before setup, so lookups find no owner.
        builder.method_56912(OWNER, -1);
        builder.method_56912(BLOCK, class_2246.field_10566.method_9564());
    }

    public class_1297 getOwner() {
        return method_37908().method_8469(field_6011.method_12789(OWNER));
    }

    public class_2680 getBlockState() {
        return field_6011.method_12789(BLOCK);
    }

    /** 0→1 over the emergence, so the renderer can grow it instead of popping it in. */
    public float getRenderScale(float tickDelta) {
        // Example: tick 2 with tickDelta 0.5 gives 2.5/4 = 0.625; clamped at 1 from tick 4.
        return class_3532.method_15363((field_6012 + tickDelta) / EMERGE_TICKS, 0, 1);
    }

    private void follow(class_1297 owner) {
        method_5814(owner.method_23317(), owner.method_23318(), owner.method_23321());
        method_36456(owner.method_36454());
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_1297 owner = getOwner();
        // A platform whose owner cannot be found is removed by the server; the client just stops
        // moving it.
        if (owner == null) {
            if (!method_37908().field_9236) {
                method_31472();
            }
            return;
        }
        follow(owner);
        // The age check is server-only, so crumbling and its particles happen once.
        if (!method_37908().field_9236 && field_6012 > MAX_AGE) {
            crumble();
        }
    }

    /** Breaks apart in a shower of its block's particles and break sound, then removes itself. */
    public void crumble() {
        // Particles and sound only play on the server world; removal happens on either side.
        if (method_37908() instanceof class_3218 world) {
            class_2680 block = getBlockState();
            world.method_14199(new class_2388(class_2398.field_11217, block), method_23317(), method_23318(), method_23321(), 30, 0.5, 0.2, 0.5, 0.15);
            world.method_43128(null, method_23317(), method_23318(), method_23321(), block.method_26231().method_10595(), class_3419.field_15248, 1.0f, 0.7f);
        }
        method_31472();
    }

    // tracker position updates are ignored; the platform follows its owner itself every tick
    @Override
    public void method_5759(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {}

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
