/*
 * Particle parameters of color, size and a glow flag, with one codec for saving and one for
 * network transfer. Its particle type is BendingParticles.PUFF.
 */
package com.beltanor.bending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PuffEffect(int color, float size, boolean glow) implements class_2394 {
    /**
     * All three fields are required when decoding.
     */
    public static final MapCodec<PuffEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.INT.fieldOf("color").forGetter(PuffEffect::color),
            Codec.FLOAT.fieldOf("size").forGetter(PuffEffect::size),
            Codec.BOOL.fieldOf("glow").forGetter(PuffEffect::glow)
    ).apply(instance, PuffEffect::new));

    /**
     * Fields are written and read in the order color, size, glow, so both sides must use this same
     * codec.
     */
    public static final class_9139<class_9129, PuffEffect> PACKET_CODEC = class_9139.method_56436(
            class_9135.field_49675, PuffEffect::color,
            class_9135.field_48552, PuffEffect::size,
            class_9135.field_48547, PuffEffect::glow,
            PuffEffect::new
    );

    @Override
    public class_2396<?> method_10295() {
        return BendingParticles.PUFF;
    }
}
