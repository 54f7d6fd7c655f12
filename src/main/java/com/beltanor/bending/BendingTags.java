package com.beltanor.bending;

import net.minecraft.class_2248;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class BendingTags {
    // Block tag of blocks that count as earthbendable.
    public static final class_6862<class_2248> EARTHBENDABLE = class_6862.method_40092(
            class_7924.field_41254, Bending.id("earthbendable"));

    private BendingTags() {
    }
}
