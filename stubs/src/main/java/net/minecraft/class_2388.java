// Stand-in for Minecraft's BlockStateParticleEffect (class_2388): a particle drawn from a block state.
package net.minecraft;

public final class class_2388 implements class_2394 {
    private final class_2396<class_2388> type;

    /**
     * Unlike Minecraft, the block state is not kept.
     */
    public class_2388(class_2396<class_2388> type, class_2680 state) {
        this.type = type;
    }

    @Override
    public class_2396<class_2388> method_10295() {
        return type;
    }
}
