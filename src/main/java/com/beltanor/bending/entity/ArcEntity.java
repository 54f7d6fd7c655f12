/*
 * setup writes the bolt's end point and width into synced data, and clients read them through
 * getEnd and getBoltWidth. The start of the bolt is just the entity's own position.
 */
package com.beltanor.bending.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.joml.Vector3f;

/**
 * A short-lived bolt from this entity's position to a synced end point, with a synced width. The
 * server removes it after {@link #LIFETIME} ticks.
 */
public class ArcEntity extends class_1297 {

    public static final int LIFETIME = 7;

    private static final class_2940<Vector3f> END = class_2945.method_12791(ArcEntity.class, class_2943.field_42237);
    private static final class_2940<Float> WIDTH = class_2945.method_12791(ArcEntity.class, class_2943.field_13320);

    public ArcEntity(class_1299<? extends ArcEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    public void setup(class_243 start, class_243 end, float width) {
        method_33574(start);
        // The end is stored as a float vector, so its coordinates are kept only to float
        // precision.
        field_6011.method_12778(END, new Vector3f((float) end.field_1352, (float) end.field_1351, (float) end.field_1350));
        field_6011.method_12778(WIDTH, width);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // Until setup runs, the bolt ends at the origin with width 1.
        builder.method_56912(END, new Vector3f());
        builder.method_56912(WIDTH, 1.0f);
    }

    public class_243 getEnd() {
        return new class_243(field_6011.method_12789(END));
    }

    public float getBoltWidth() {
        return field_6011.method_12789(WIDTH);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Only the server removes the bolt, once its age reaches 7, and clients keep their copy
        // until that removal arrives.
        if (!method_37908().field_9236 && field_6012 >= LIFETIME) {
            method_31472();
        }
    }

    /**
     * Incoming position updates are ignored, so a bolt stays where it was spawned.
     */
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
