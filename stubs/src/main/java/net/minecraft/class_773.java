// Stand-in for Minecraft's BlockModels (class_773): the baked model, and so the particle sprite, of each block state.
package net.minecraft;

public class class_773 {
    private final class_1059 atlas = new class_1059(class_1059.field_5275);

    /** getModelParticleSprite: the block's sprite on the block atlas, named block/<block>; air has none (missingno). */
    public class_1058 method_3339(class_2680 state) {
        class_2960 block = class_2960.method_60655("minecraft", "missingno");
        if (!state.method_26215()) {
            String id = state.method_26204().id();
            int colon = id.indexOf(':');
            // Always block/<path> here; in the game it is the model's particle texture, which can
            // differ, as the grass block's is dirt.
            block = class_2960.method_60655(id.substring(0, colon), "block/" + id.substring(colon + 1));
        }
        return atlas.sprite(block);
    }
}
