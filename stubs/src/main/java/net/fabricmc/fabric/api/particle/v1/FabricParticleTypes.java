// Stand-in for Fabric API's FabricParticleTypes.
package net.fabricmc.fabric.api.particle.v1;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class FabricParticleTypes {
    private FabricParticleTypes() {
    }

    public static class_2400 simple(boolean alwaysSpawn) {
        return new class_2400();
    }

    /**
     * Both codecs and alwaysSpawn are dropped here, while Fabric API's particle type keeps them.
     */
    public static <T extends class_2394> class_2396<T> complex(boolean alwaysSpawn, MapCodec<T> codec,
            class_9139<? super class_9129, T> packetCodec) {
        return new class_2396<>();
    }
}
