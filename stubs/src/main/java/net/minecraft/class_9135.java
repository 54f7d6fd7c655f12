// Stand-in for Minecraft's PacketCodecs (class_9135): basic value codecs over any netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public final class class_9135 {
    private class_9135() {
    }

    /** BOOL: one byte, 0 or 1. */
    public static final class_9139<ByteBuf, Boolean> field_48547 =
            class_9139.method_56438((v, buf) -> buf.writeBoolean(v), ByteBuf::readBoolean);
    /** VAR_INT */
    public static final class_9139<ByteBuf, Integer> field_48550 =
            class_9139.method_56438((v, buf) -> class_2540.writeVarInt(buf, v), class_2540::readVarInt);
    /** FLOAT: 4 bytes, big-endian IEEE 754. */
    public static final class_9139<ByteBuf, Float> field_48552 =
            class_9139.method_56438((v, buf) -> buf.writeFloat(v), ByteBuf::readFloat);
    /** STRING: VarInt byte length, then UTF-8. */
    public static final class_9139<ByteBuf, String> field_48554 =
            class_9139.method_56438((v, buf) -> class_2540.writeString(buf, v), class_2540::readString);
    /** INTEGER: 4 bytes, big-endian. */
    public static final class_9139<ByteBuf, Integer> field_49675 =
            class_9139.method_56438((v, buf) -> buf.writeInt(v), ByteBuf::readInt);
}
