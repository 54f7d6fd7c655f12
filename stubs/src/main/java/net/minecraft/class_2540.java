// Stand-in for Minecraft's PacketByteBuf (class_2540): a delegating netty ByteBuf with VarInt and string I/O.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@SuppressWarnings("deprecation") // order() is part of the delegated API
public class class_2540 extends ByteBuf {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    /** writeVarInt */
    public class_2540 method_10804(int value) {
        writeVarInt(this, value);
        return this;
    }

    /** readVarInt */
    public int method_10816() {
        return readVarInt(this);
    }

    /** writeString */
    public class_2540 method_10814(String value) {
        writeString(this, value);
        return this;
    }

    /** readString */
    public String method_19772() {
        return readString(this);
    }

    // Shared encodings, also used by the codecs in class_9135 on plain ByteBufs.

    // VarInt: 7 bits per byte, low group first, high bit set while more bytes follow (at most 5).
    static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        // Throws IllegalStateException, unlike Minecraft, which throws a plain RuntimeException
        // for a VarInt longer than five bytes.
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    // String: VarInt byte length, then UTF-8 bytes.
    static void writeString(ByteBuf buf, String value) {
        // Writes a string of any length with no limit check, unlike Minecraft's writeString, which
        // caps strings at 32767 characters and throws netty's EncoderException past that.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    static String readString(ByteBuf buf) {
        int length = readVarInt(buf);
        // Checks only for a negative length or too few readable bytes and throws
        // IllegalStateException, whereas Minecraft's readString also caps the length at 32767
        // characters (three bytes each) and throws netty's DecoderException instead.
        if (length < 0 || length > buf.readableBytes()) {
            throw new IllegalStateException("Bad string length " + length + " (" + buf.readableBytes() + " readable)");
        }
        String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.skipBytes(length);
        return s;
    }

    // The ByteBuf API, passed through to the wrapped buffer (netty's own wrapper base class is not
    // public). Calls that return the buffer itself return this wrapper; slices and copies are returned as is.
    @Override public ByteBufAllocator alloc() { return buf.alloc(); }
    @Override public int arrayOffset() { return buf.arrayOffset(); }
    @Override public byte[] array() { return buf.array(); }
    @Override public ByteBuf asReadOnly() { return buf.asReadOnly(); }
    @Override public int bytesBefore(byte a) { return buf.bytesBefore(a); }
    @Override public int bytesBefore(int a, byte b) { return buf.bytesBefore(a, b); }
    @Override public int bytesBefore(int a, int b, byte c) { return buf.bytesBefore(a, b, c); }
    @Override public int capacity() { return buf.capacity(); }
    @Override public ByteBuf capacity(int a) { buf.capacity(a); return this; }
    @Override public ByteBuf clear() { buf.clear(); return this; }
    @Override public int compareTo(ByteBuf a) { return buf.compareTo(a); }
    @Override public ByteBuf copy() { return buf.copy(); }
    @Override public ByteBuf copy(int a, int b) { return buf.copy(a, b); }
    @Override public ByteBuf discardReadBytes() { buf.discardReadBytes(); return this; }
    @Override public ByteBuf discardSomeReadBytes() { buf.discardSomeReadBytes(); return this; }
    @Override public ByteBuf duplicate() { return buf.duplicate(); }
    @Override public int ensureWritable(int a, boolean b) { return buf.ensureWritable(a, b); }
    @Override public ByteBuf ensureWritable(int a) { buf.ensureWritable(a); return this; }
    @Override public boolean equals(Object a) { return this == a || buf.equals(a); }
    @Override public int forEachByteDesc(int a, int b, ByteProcessor c) { return buf.forEachByteDesc(a, b, c); }
    @Override public int forEachByteDesc(ByteProcessor a) { return buf.forEachByteDesc(a); }
    @Override public int forEachByte(int a, int b, ByteProcessor c) { return buf.forEachByte(a, b, c); }
    @Override public int forEachByte(ByteProcessor a) { return buf.forEachByte(a); }
    @Override public boolean getBoolean(int a) { return buf.getBoolean(a); }
    @Override public byte getByte(int a) { return buf.getByte(a); }
    @Override public ByteBuf getBytes(int a, byte[] b, int c, int d) { buf.getBytes(a, b, c, d); return this; }
    @Override public ByteBuf getBytes(int a, byte[] b) { buf.getBytes(a, b); return this; }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c, int d) { buf.getBytes(a, b, c, d); return this; }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c) { buf.getBytes(a, b, c); return this; }
    @Override public ByteBuf getBytes(int a, ByteBuf b) { buf.getBytes(a, b); return this; }
    @Override public ByteBuf getBytes(int a, OutputStream b, int c)
            throws IOException { buf.getBytes(a, b, c); return this; }
    @Override public ByteBuf getBytes(int a, ByteBuffer b) { buf.getBytes(a, b); return this; }
    @Override public int getBytes(int a, FileChannel b, long c, int d)
            throws IOException { return buf.getBytes(a, b, c, d); }
    @Override public int getBytes(int a, GatheringByteChannel b, int c)
            throws IOException { return buf.getBytes(a, b, c); }
    @Override public CharSequence getCharSequence(int a, int b, Charset c) { return buf.getCharSequence(a, b, c); }
    @Override public char getChar(int a) { return buf.getChar(a); }
    @Override public double getDouble(int a) { return buf.getDouble(a); }
    @Override public float getFloat(int a) { return buf.getFloat(a); }
    @Override public int getIntLE(int a) { return buf.getIntLE(a); }
    @Override public int getInt(int a) { return buf.getInt(a); }
    @Override public long getLongLE(int a) { return buf.getLongLE(a); }
    @Override public long getLong(int a) { return buf.getLong(a); }
    @Override public int getMediumLE(int a) { return buf.getMediumLE(a); }
    @Override public int getMedium(int a) { return buf.getMedium(a); }
    @Override public short getShortLE(int a) { return buf.getShortLE(a); }
    @Override public short getShort(int a) { return buf.getShort(a); }
    @Override public short getUnsignedByte(int a) { return buf.getUnsignedByte(a); }
    @Override public long getUnsignedIntLE(int a) { return buf.getUnsignedIntLE(a); }
    @Override public long getUnsignedInt(int a) { return buf.getUnsignedInt(a); }
    @Override public int getUnsignedMediumLE(int a) { return buf.getUnsignedMediumLE(a); }
    @Override public int getUnsignedMedium(int a) { return buf.getUnsignedMedium(a); }
    @Override public int getUnsignedShortLE(int a) { return buf.getUnsignedShortLE(a); }
    @Override public int getUnsignedShort(int a) { return buf.getUnsignedShort(a); }
    @Override public boolean hasArray() { return buf.hasArray(); }
    @Override public boolean hasMemoryAddress() { return buf.hasMemoryAddress(); }
    @Override public int hashCode() { return buf.hashCode(); }
    @Override public int indexOf(int a, int b, byte c) { return buf.indexOf(a, b, c); }
    @Override public ByteBuffer internalNioBuffer(int a, int b) { return buf.internalNioBuffer(a, b); }
    @Override public boolean isDirect() { return buf.isDirect(); }
    @Override public boolean isReadOnly() { return buf.isReadOnly(); }
    @Override public boolean isReadable() { return buf.isReadable(); }
    @Override public boolean isReadable(int a) { return buf.isReadable(a); }
    @Override public boolean isWritable() { return buf.isWritable(); }
    @Override public boolean isWritable(int a) { return buf.isWritable(a); }
    @Override public ByteBuf markReaderIndex() { buf.markReaderIndex(); return this; }
    @Override public ByteBuf markWriterIndex() { buf.markWriterIndex(); return this; }
    @Override public int maxCapacity() { return buf.maxCapacity(); }
    @Override public int maxWritableBytes() { return buf.maxWritableBytes(); }
    @Override public long memoryAddress() { return buf.memoryAddress(); }
    @Override public int nioBufferCount() { return buf.nioBufferCount(); }
    @Override public ByteBuffer nioBuffer() { return buf.nioBuffer(); }
    @Override public ByteBuffer nioBuffer(int a, int b) { return buf.nioBuffer(a, b); }
    @Override public ByteBuffer[] nioBuffers() { return buf.nioBuffers(); }
    @Override public ByteBuffer[] nioBuffers(int a, int b) { return buf.nioBuffers(a, b); }
    @Override public ByteOrder order() { return buf.order(); }
    @Override public ByteBuf order(ByteOrder a) { return a == buf.order() ? this : buf.order(a); }
    @Override public boolean readBoolean() { return buf.readBoolean(); }
    @Override public byte readByte() { return buf.readByte(); }
    @Override public ByteBuf readBytes(byte[] a, int b, int c) { buf.readBytes(a, b, c); return this; }
    @Override public ByteBuf readBytes(byte[] a) { buf.readBytes(a); return this; }
    @Override public ByteBuf readBytes(ByteBuf a, int b, int c) { buf.readBytes(a, b, c); return this; }
    @Override public ByteBuf readBytes(ByteBuf a, int b) { buf.readBytes(a, b); return this; }
    @Override public ByteBuf readBytes(ByteBuf a) { buf.readBytes(a); return this; }
    @Override public ByteBuf readBytes(OutputStream a, int b) throws IOException { buf.readBytes(a, b); return this; }
    @Override public ByteBuf readBytes(ByteBuffer a) { buf.readBytes(a); return this; }
    @Override public int readBytes(FileChannel a, long b, int c) throws IOException { return buf.readBytes(a, b, c); }
    @Override public ByteBuf readBytes(int a) { return buf.readBytes(a); }
    @Override public int readBytes(GatheringByteChannel a, int b) throws IOException { return buf.readBytes(a, b); }
    @Override public CharSequence readCharSequence(int a, Charset b) { return buf.readCharSequence(a, b); }
    @Override public char readChar() { return buf.readChar(); }
    @Override public double readDouble() { return buf.readDouble(); }
    @Override public float readFloat() { return buf.readFloat(); }
    @Override public int readIntLE() { return buf.readIntLE(); }
    @Override public int readInt() { return buf.readInt(); }
    @Override public long readLongLE() { return buf.readLongLE(); }
    @Override public long readLong() { return buf.readLong(); }
    @Override public int readMediumLE() { return buf.readMediumLE(); }
    @Override public int readMedium() { return buf.readMedium(); }
    @Override public ByteBuf readRetainedSlice(int a) { return buf.readRetainedSlice(a); }
    @Override public short readShortLE() { return buf.readShortLE(); }
    @Override public short readShort() { return buf.readShort(); }
    @Override public ByteBuf readSlice(int a) { return buf.readSlice(a); }
    @Override public short readUnsignedByte() { return buf.readUnsignedByte(); }
    @Override public long readUnsignedIntLE() { return buf.readUnsignedIntLE(); }
    @Override public long readUnsignedInt() { return buf.readUnsignedInt(); }
    @Override public int readUnsignedMediumLE() { return buf.readUnsignedMediumLE(); }
    @Override public int readUnsignedMedium() { return buf.readUnsignedMedium(); }
    @Override public int readUnsignedShortLE() { return buf.readUnsignedShortLE(); }
    @Override public int readUnsignedShort() { return buf.readUnsignedShort(); }
    @Override public int readableBytes() { return buf.readableBytes(); }
    @Override public int readerIndex() { return buf.readerIndex(); }
    @Override public ByteBuf readerIndex(int a) { buf.readerIndex(a); return this; }
    @Override public int refCnt() { return buf.refCnt(); }
    @Override public boolean release() { return buf.release(); }
    @Override public boolean release(int a) { return buf.release(a); }
    @Override public ByteBuf resetReaderIndex() { buf.resetReaderIndex(); return this; }
    @Override public ByteBuf resetWriterIndex() { buf.resetWriterIndex(); return this; }
    @Override public ByteBuf retain() { buf.retain(); return this; }
    @Override public ByteBuf retain(int a) { buf.retain(a); return this; }
    @Override public ByteBuf retainedDuplicate() { return buf.retainedDuplicate(); }
    @Override public ByteBuf retainedSlice() { return buf.retainedSlice(); }
    @Override public ByteBuf retainedSlice(int a, int b) { return buf.retainedSlice(a, b); }
    @Override public ByteBuf setBoolean(int a, boolean b) { buf.setBoolean(a, b); return this; }
    @Override public ByteBuf setByte(int a, int b) { buf.setByte(a, b); return this; }
    @Override public ByteBuf setBytes(int a, byte[] b, int c, int d) { buf.setBytes(a, b, c, d); return this; }
    @Override public ByteBuf setBytes(int a, byte[] b) { buf.setBytes(a, b); return this; }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c, int d) { buf.setBytes(a, b, c, d); return this; }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c) { buf.setBytes(a, b, c); return this; }
    @Override public ByteBuf setBytes(int a, ByteBuf b) { buf.setBytes(a, b); return this; }
    @Override public int setBytes(int a, InputStream b, int c) throws IOException { return buf.setBytes(a, b, c); }
    @Override public ByteBuf setBytes(int a, ByteBuffer b) { buf.setBytes(a, b); return this; }
    @Override public int setBytes(int a, FileChannel b, long c, int d)
            throws IOException { return buf.setBytes(a, b, c, d); }
    @Override public int setBytes(int a, ScatteringByteChannel b, int c)
            throws IOException { return buf.setBytes(a, b, c); }
    @Override public int setCharSequence(int a, CharSequence b, Charset c) { return buf.setCharSequence(a, b, c); }
    @Override public ByteBuf setChar(int a, int b) { buf.setChar(a, b); return this; }
    @Override public ByteBuf setDouble(int a, double b) { buf.setDouble(a, b); return this; }
    @Override public ByteBuf setFloat(int a, float b) { buf.setFloat(a, b); return this; }
    @Override public ByteBuf setIndex(int a, int b) { buf.setIndex(a, b); return this; }
    @Override public ByteBuf setIntLE(int a, int b) { buf.setIntLE(a, b); return this; }
    @Override public ByteBuf setInt(int a, int b) { buf.setInt(a, b); return this; }
    @Override public ByteBuf setLongLE(int a, long b) { buf.setLongLE(a, b); return this; }
    @Override public ByteBuf setLong(int a, long b) { buf.setLong(a, b); return this; }
    @Override public ByteBuf setMediumLE(int a, int b) { buf.setMediumLE(a, b); return this; }
    @Override public ByteBuf setMedium(int a, int b) { buf.setMedium(a, b); return this; }
    @Override public ByteBuf setShortLE(int a, int b) { buf.setShortLE(a, b); return this; }
    @Override public ByteBuf setShort(int a, int b) { buf.setShort(a, b); return this; }
    @Override public ByteBuf setZero(int a, int b) { buf.setZero(a, b); return this; }
    @Override public ByteBuf skipBytes(int a) { buf.skipBytes(a); return this; }
    @Override public ByteBuf slice() { return buf.slice(); }
    @Override public ByteBuf slice(int a, int b) { return buf.slice(a, b); }
    @Override public String toString() { return buf.toString(); }
    @Override public String toString(Charset a) { return buf.toString(a); }
    @Override public String toString(int a, int b, Charset c) { return buf.toString(a, b, c); }
    @Override public ByteBuf touch() { buf.touch(); return this; }
    @Override public ByteBuf touch(Object a) { buf.touch(a); return this; }
    @Override public ByteBuf unwrap() { return buf.unwrap(); }
    @Override public int writableBytes() { return buf.writableBytes(); }
    @Override public ByteBuf writeBoolean(boolean a) { buf.writeBoolean(a); return this; }
    @Override public ByteBuf writeByte(int a) { buf.writeByte(a); return this; }
    @Override public ByteBuf writeBytes(byte[] a, int b, int c) { buf.writeBytes(a, b, c); return this; }
    @Override public ByteBuf writeBytes(byte[] a) { buf.writeBytes(a); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a, int b, int c) { buf.writeBytes(a, b, c); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a, int b) { buf.writeBytes(a, b); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a) { buf.writeBytes(a); return this; }
    @Override public int writeBytes(InputStream a, int b) throws IOException { return buf.writeBytes(a, b); }
    @Override public ByteBuf writeBytes(ByteBuffer a) { buf.writeBytes(a); return this; }
    @Override public int writeBytes(FileChannel a, long b, int c) throws IOException { return buf.writeBytes(a, b, c); }
    @Override public int writeBytes(ScatteringByteChannel a, int b) throws IOException { return buf.writeBytes(a, b); }
    @Override public int writeCharSequence(CharSequence a, Charset b) { return buf.writeCharSequence(a, b); }
    @Override public ByteBuf writeChar(int a) { buf.writeChar(a); return this; }
    @Override public ByteBuf writeDouble(double a) { buf.writeDouble(a); return this; }
    @Override public ByteBuf writeFloat(float a) { buf.writeFloat(a); return this; }
    @Override public ByteBuf writeIntLE(int a) { buf.writeIntLE(a); return this; }
    @Override public ByteBuf writeInt(int a) { buf.writeInt(a); return this; }
    @Override public ByteBuf writeLongLE(long a) { buf.writeLongLE(a); return this; }
    @Override public ByteBuf writeLong(long a) { buf.writeLong(a); return this; }
    @Override public ByteBuf writeMediumLE(int a) { buf.writeMediumLE(a); return this; }
    @Override public ByteBuf writeMedium(int a) { buf.writeMedium(a); return this; }
    @Override public ByteBuf writeShortLE(int a) { buf.writeShortLE(a); return this; }
    @Override public ByteBuf writeShort(int a) { buf.writeShort(a); return this; }
    @Override public ByteBuf writeZero(int a) { buf.writeZero(a); return this; }
    @Override public int writerIndex() { return buf.writerIndex(); }
    @Override public ByteBuf writerIndex(int a) { buf.writerIndex(a); return this; }
}
