// Plain stand-in for net.minecraft.network.FriendlyByteBuf (Minecraft 1.20.1): a netty ByteBuf with the game's encodings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.util.ByteProcessor;
import java.io.DataInput;
import java.io.DataOutput;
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
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A ByteBuf that forwards every plain buffer operation to the wrapped buffer and adds the
 * Minecraft encodings: VarInt/VarLong (7 bits per byte, low groups first, high bit = more bytes
 * follow), enums as the VarInt of their ordinal, UUIDs as two longs, strings as a VarInt byte count
 * and UTF-8, resource locations as strings, block positions packed in a long and compounds as NBT
 * (a type byte, 0 for none, then the payload).
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0L) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0L;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new RuntimeException("VarLong too big");
            byte b = source.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** writeUtf, at most 32767 characters */
    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, Short.MAX_VALUE);
    }

    /** writeUtf with a maximum length in characters */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // The game throws EncoderException here and also rejects text whose UTF-8 form is longer
        // than three bytes per allowed character; this stub throws IllegalArgumentException and
        // checks only the character count.
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf, at most 32767 characters */
    public String m_130277_() {
        return m_130136_(Short.MAX_VALUE);
    }

    /** readUtf with a maximum length in characters */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // This stub throws IllegalArgumentException for all three checks, where the game throws
        // DecoderException; the limit of three bytes per allowed character is the same as the
        // game's.
        if (length > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        String text = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        if (text.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130070_(location.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(Short.MAX_VALUE));
    }

    /** writeBlockPos: x in the top 26 bits, z in the next 26, y in the low 12. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(((long) pos.m_123341_() & 0x3FFFFFFL) << 38 | ((long) pos.m_123343_() & 0x3FFFFFFL) << 12 | (long) pos.m_123342_() & 0xFFFL);
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        long packed = source.readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readByteArray */
    public byte[] m_130052_() {
        // The game's readByteArray() throws DecoderException when the length is greater than the
        // readable byte count; this stub allocates whatever length the VarInt gives.
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return bytes;
    }

    /** writeNbt: a null compound is the end tag's id alone. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            source.writeByte(Tag.TAG_END);
            return this;
        }
        try {
            // In the game's network format the root tag's name, which is empty, is written between
            // the type byte and the payload; this stub writes the payload straight after the type
            // byte, and it throws IllegalStateException where the game throws EncoderException.
            DataOutput out = new ByteBufOutputStream(source);
            out.writeByte(Tag.TAG_COMPOUND);
            tag.write(out);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not write NBT", exception);
        }
        return this;
    }

    /** readNbt: null when the end tag's id stands alone. */
    public CompoundTag m_130260_() {
        // The game reads at most 2097152 bytes of NBT, reads a root name after the type byte, and
        // reports failures as DecoderException or EncoderException; this stub has no size limit
        // and reads no root name.
        byte type = source.readByte();
        if (type == Tag.TAG_END) return null;
        if (type != Tag.TAG_COMPOUND) throw new IllegalStateException("Root tag must be a compound, was type " + type);
        try {
            DataInput in = new ByteBufInputStream(source);
            return (CompoundTag) Tag.read(Tag.TAG_COMPOUND, in);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read NBT", exception);
        }
    }

    /** writeItem: whether the stack has anything, then its item's registry name, its count and its tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        source.writeBoolean(!stack.m_41619_());
        if (stack.m_41619_()) return this;
        // The game writes the item as its numeric id in the item registry, encoded as a VarInt,
        // rather than as its registry name.
        m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        source.writeByte(stack.m_41613_());
        // The game sends a tag only for items that can be damaged or that ask for it, and Forge
        // sends the stack's share tag; this stub always sends the stack's own tag.
        return m_130079_(stack.m_41783_());
    }

    // ---- ByteBuf operations, forwarded to the wrapped buffer ----
    @Override public ByteBuf asReadOnly() { return source.asReadOnly(); }
    @Override public ByteBuf capacity(int a) { source.capacity(a); return this; }
    @Override public ByteBuf clear() { source.clear(); return this; }
    @Override public ByteBuf copy() { return source.copy(); }
    @Override public ByteBuf copy(int a, int b) { return source.copy(a, b); }
    @Override public ByteBuf discardReadBytes() { source.discardReadBytes(); return this; }
    @Override public ByteBuf discardSomeReadBytes() { source.discardSomeReadBytes(); return this; }
    @Override public ByteBuf duplicate() { return source.duplicate(); }
    @Override public ByteBuf ensureWritable(int a) { source.ensureWritable(a); return this; }
    @Override public ByteBuf getBytes(int a, ByteBuf b) { source.getBytes(a, b); return this; }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c) { source.getBytes(a, b, c); return this; }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c, int d) { source.getBytes(a, b, c, d); return this; }
    @Override public ByteBuf getBytes(int a, ByteBuffer b) { source.getBytes(a, b); return this; }
    @Override public ByteBuf getBytes(int a, OutputStream b, int c) throws IOException { source.getBytes(a, b, c); return this; }
    @Override public ByteBuf getBytes(int a, byte[] b) { source.getBytes(a, b); return this; }
    @Override public ByteBuf getBytes(int a, byte[] b, int c, int d) { source.getBytes(a, b, c, d); return this; }
    @Override public ByteBuf markReaderIndex() { source.markReaderIndex(); return this; }
    @Override public ByteBuf markWriterIndex() { source.markWriterIndex(); return this; }
    @Override public ByteBuf order(ByteOrder a) { return source.order(a); }
    @Override public ByteBuf readBytes(ByteBuf a) { source.readBytes(a); return this; }
    @Override public ByteBuf readBytes(ByteBuf a, int b) { source.readBytes(a, b); return this; }
    @Override public ByteBuf readBytes(ByteBuf a, int b, int c) { source.readBytes(a, b, c); return this; }
    @Override public ByteBuf readBytes(ByteBuffer a) { source.readBytes(a); return this; }
    @Override public ByteBuf readBytes(OutputStream a, int b) throws IOException { source.readBytes(a, b); return this; }
    @Override public ByteBuf readBytes(byte[] a) { source.readBytes(a); return this; }
    @Override public ByteBuf readBytes(byte[] a, int b, int c) { source.readBytes(a, b, c); return this; }
    @Override public ByteBuf readBytes(int a) { return source.readBytes(a); }
    @Override public ByteBuf readRetainedSlice(int a) { return source.readRetainedSlice(a); }
    @Override public ByteBuf readSlice(int a) { return source.readSlice(a); }
    @Override public ByteBuf readerIndex(int a) { source.readerIndex(a); return this; }
    @Override public ByteBuf resetReaderIndex() { source.resetReaderIndex(); return this; }
    @Override public ByteBuf resetWriterIndex() { source.resetWriterIndex(); return this; }
    @Override public ByteBuf retain() { source.retain(); return this; }
    @Override public ByteBuf retain(int a) { source.retain(a); return this; }
    @Override public ByteBuf retainedDuplicate() { return source.retainedDuplicate(); }
    @Override public ByteBuf retainedSlice() { return source.retainedSlice(); }
    @Override public ByteBuf retainedSlice(int a, int b) { return source.retainedSlice(a, b); }
    @Override public ByteBuf setBoolean(int a, boolean b) { source.setBoolean(a, b); return this; }
    @Override public ByteBuf setByte(int a, int b) { source.setByte(a, b); return this; }
    @Override public ByteBuf setBytes(int a, ByteBuf b) { source.setBytes(a, b); return this; }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c) { source.setBytes(a, b, c); return this; }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c, int d) { source.setBytes(a, b, c, d); return this; }
    @Override public ByteBuf setBytes(int a, ByteBuffer b) { source.setBytes(a, b); return this; }
    @Override public ByteBuf setBytes(int a, byte[] b) { source.setBytes(a, b); return this; }
    @Override public ByteBuf setBytes(int a, byte[] b, int c, int d) { source.setBytes(a, b, c, d); return this; }
    @Override public ByteBuf setChar(int a, int b) { source.setChar(a, b); return this; }
    @Override public ByteBuf setDouble(int a, double b) { source.setDouble(a, b); return this; }
    @Override public ByteBuf setFloat(int a, float b) { source.setFloat(a, b); return this; }
    @Override public ByteBuf setIndex(int a, int b) { source.setIndex(a, b); return this; }
    @Override public ByteBuf setInt(int a, int b) { source.setInt(a, b); return this; }
    @Override public ByteBuf setIntLE(int a, int b) { source.setIntLE(a, b); return this; }
    @Override public ByteBuf setLong(int a, long b) { source.setLong(a, b); return this; }
    @Override public ByteBuf setLongLE(int a, long b) { source.setLongLE(a, b); return this; }
    @Override public ByteBuf setMedium(int a, int b) { source.setMedium(a, b); return this; }
    @Override public ByteBuf setMediumLE(int a, int b) { source.setMediumLE(a, b); return this; }
    @Override public ByteBuf setShort(int a, int b) { source.setShort(a, b); return this; }
    @Override public ByteBuf setShortLE(int a, int b) { source.setShortLE(a, b); return this; }
    @Override public ByteBuf setZero(int a, int b) { source.setZero(a, b); return this; }
    @Override public ByteBuf skipBytes(int a) { source.skipBytes(a); return this; }
    @Override public ByteBuf slice() { return source.slice(); }
    @Override public ByteBuf slice(int a, int b) { return source.slice(a, b); }
    @Override public ByteBuf touch() { source.touch(); return this; }
    @Override public ByteBuf touch(Object a) { source.touch(a); return this; }
    @Override public ByteBuf unwrap() { return source.unwrap(); }
    @Override public ByteBuf writeBoolean(boolean a) { source.writeBoolean(a); return this; }
    @Override public ByteBuf writeByte(int a) { source.writeByte(a); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a) { source.writeBytes(a); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a, int b) { source.writeBytes(a, b); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a, int b, int c) { source.writeBytes(a, b, c); return this; }
    @Override public ByteBuf writeBytes(ByteBuffer a) { source.writeBytes(a); return this; }
    @Override public ByteBuf writeBytes(byte[] a) { source.writeBytes(a); return this; }
    @Override public ByteBuf writeBytes(byte[] a, int b, int c) { source.writeBytes(a, b, c); return this; }
    @Override public ByteBuf writeChar(int a) { source.writeChar(a); return this; }
    @Override public ByteBuf writeDouble(double a) { source.writeDouble(a); return this; }
    @Override public ByteBuf writeFloat(float a) { source.writeFloat(a); return this; }
    @Override public ByteBuf writeInt(int a) { source.writeInt(a); return this; }
    @Override public ByteBuf writeIntLE(int a) { source.writeIntLE(a); return this; }
    @Override public ByteBuf writeLong(long a) { source.writeLong(a); return this; }
    @Override public ByteBuf writeLongLE(long a) { source.writeLongLE(a); return this; }
    @Override public ByteBuf writeMedium(int a) { source.writeMedium(a); return this; }
    @Override public ByteBuf writeMediumLE(int a) { source.writeMediumLE(a); return this; }
    @Override public ByteBuf writeShort(int a) { source.writeShort(a); return this; }
    @Override public ByteBuf writeShortLE(int a) { source.writeShortLE(a); return this; }
    @Override public ByteBuf writeZero(int a) { source.writeZero(a); return this; }
    @Override public ByteBuf writerIndex(int a) { source.writerIndex(a); return this; }
    @Override public ByteBufAllocator alloc() { return source.alloc(); }
    @Override public ByteBuffer internalNioBuffer(int a, int b) { return source.internalNioBuffer(a, b); }
    @Override public ByteBuffer nioBuffer() { return source.nioBuffer(); }
    @Override public ByteBuffer nioBuffer(int a, int b) { return source.nioBuffer(a, b); }
    @Override public ByteBuffer[] nioBuffers() { return source.nioBuffers(); }
    @Override public ByteBuffer[] nioBuffers(int a, int b) { return source.nioBuffers(a, b); }
    @Override public ByteOrder order() { return source.order(); }
    @Override public CharSequence getCharSequence(int a, int b, Charset c) { return source.getCharSequence(a, b, c); }
    @Override public CharSequence readCharSequence(int a, Charset b) { return source.readCharSequence(a, b); }
    @Override public String toString() { return source.toString(); }
    @Override public String toString(Charset a) { return source.toString(a); }
    @Override public String toString(int a, int b, Charset c) { return source.toString(a, b, c); }
    @Override public boolean equals(Object a) { return source.equals(a); }
    @Override public boolean getBoolean(int a) { return source.getBoolean(a); }
    @Override public boolean hasArray() { return source.hasArray(); }
    @Override public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }
    @Override public boolean isDirect() { return source.isDirect(); }
    @Override public boolean isReadOnly() { return source.isReadOnly(); }
    @Override public boolean isReadable() { return source.isReadable(); }
    @Override public boolean isReadable(int a) { return source.isReadable(a); }
    @Override public boolean isWritable() { return source.isWritable(); }
    @Override public boolean isWritable(int a) { return source.isWritable(a); }
    @Override public boolean readBoolean() { return source.readBoolean(); }
    @Override public boolean release() { return source.release(); }
    @Override public boolean release(int a) { return source.release(a); }
    @Override public byte getByte(int a) { return source.getByte(a); }
    @Override public byte readByte() { return source.readByte(); }
    @Override public byte[] array() { return source.array(); }
    @Override public char getChar(int a) { return source.getChar(a); }
    @Override public char readChar() { return source.readChar(); }
    @Override public double getDouble(int a) { return source.getDouble(a); }
    @Override public double readDouble() { return source.readDouble(); }
    @Override public float getFloat(int a) { return source.getFloat(a); }
    @Override public float readFloat() { return source.readFloat(); }
    @Override public int arrayOffset() { return source.arrayOffset(); }
    @Override public int bytesBefore(byte a) { return source.bytesBefore(a); }
    @Override public int bytesBefore(int a, byte b) { return source.bytesBefore(a, b); }
    @Override public int bytesBefore(int a, int b, byte c) { return source.bytesBefore(a, b, c); }
    @Override public int capacity() { return source.capacity(); }
    @Override public int compareTo(ByteBuf a) { return source.compareTo(a); }
    @Override public int ensureWritable(int a, boolean b) { return source.ensureWritable(a, b); }
    @Override public int forEachByte(ByteProcessor a) { return source.forEachByte(a); }
    @Override public int forEachByte(int a, int b, ByteProcessor c) { return source.forEachByte(a, b, c); }
    @Override public int forEachByteDesc(ByteProcessor a) { return source.forEachByteDesc(a); }
    @Override public int forEachByteDesc(int a, int b, ByteProcessor c) { return source.forEachByteDesc(a, b, c); }
    @Override public int getBytes(int a, FileChannel b, long c, int d) throws IOException { return source.getBytes(a, b, c, d); }
    @Override public int getBytes(int a, GatheringByteChannel b, int c) throws IOException { return source.getBytes(a, b, c); }
    @Override public int getInt(int a) { return source.getInt(a); }
    @Override public int getIntLE(int a) { return source.getIntLE(a); }
    @Override public int getMedium(int a) { return source.getMedium(a); }
    @Override public int getMediumLE(int a) { return source.getMediumLE(a); }
    @Override public int getUnsignedMedium(int a) { return source.getUnsignedMedium(a); }
    @Override public int getUnsignedMediumLE(int a) { return source.getUnsignedMediumLE(a); }
    @Override public int getUnsignedShort(int a) { return source.getUnsignedShort(a); }
    @Override public int getUnsignedShortLE(int a) { return source.getUnsignedShortLE(a); }
    @Override public int hashCode() { return source.hashCode(); }
    @Override public int indexOf(int a, int b, byte c) { return source.indexOf(a, b, c); }
    @Override public int maxCapacity() { return source.maxCapacity(); }
    @Override public int maxWritableBytes() { return source.maxWritableBytes(); }
    @Override public int nioBufferCount() { return source.nioBufferCount(); }
    @Override public int readBytes(FileChannel a, long b, int c) throws IOException { return source.readBytes(a, b, c); }
    @Override public int readBytes(GatheringByteChannel a, int b) throws IOException { return source.readBytes(a, b); }
    @Override public int readInt() { return source.readInt(); }
    @Override public int readIntLE() { return source.readIntLE(); }
    @Override public int readMedium() { return source.readMedium(); }
    @Override public int readMediumLE() { return source.readMediumLE(); }
    @Override public int readUnsignedMedium() { return source.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return source.readUnsignedMediumLE(); }
    @Override public int readUnsignedShort() { return source.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return source.readUnsignedShortLE(); }
    @Override public int readableBytes() { return source.readableBytes(); }
    @Override public int readerIndex() { return source.readerIndex(); }
    @Override public int refCnt() { return source.refCnt(); }
    @Override public int setBytes(int a, FileChannel b, long c, int d) throws IOException { return source.setBytes(a, b, c, d); }
    @Override public int setBytes(int a, InputStream b, int c) throws IOException { return source.setBytes(a, b, c); }
    @Override public int setBytes(int a, ScatteringByteChannel b, int c) throws IOException { return source.setBytes(a, b, c); }
    @Override public int setCharSequence(int a, CharSequence b, Charset c) { return source.setCharSequence(a, b, c); }
    @Override public int writableBytes() { return source.writableBytes(); }
    @Override public int writeBytes(FileChannel a, long b, int c) throws IOException { return source.writeBytes(a, b, c); }
    @Override public int writeBytes(InputStream a, int b) throws IOException { return source.writeBytes(a, b); }
    @Override public int writeBytes(ScatteringByteChannel a, int b) throws IOException { return source.writeBytes(a, b); }
    @Override public int writeCharSequence(CharSequence a, Charset b) { return source.writeCharSequence(a, b); }
    @Override public int writerIndex() { return source.writerIndex(); }
    @Override public long getLong(int a) { return source.getLong(a); }
    @Override public long getLongLE(int a) { return source.getLongLE(a); }
    @Override public long getUnsignedInt(int a) { return source.getUnsignedInt(a); }
    @Override public long getUnsignedIntLE(int a) { return source.getUnsignedIntLE(a); }
    @Override public long memoryAddress() { return source.memoryAddress(); }
    @Override public long readLong() { return source.readLong(); }
    @Override public long readLongLE() { return source.readLongLE(); }
    @Override public long readUnsignedInt() { return source.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return source.readUnsignedIntLE(); }
    @Override public short getShort(int a) { return source.getShort(a); }
    @Override public short getShortLE(int a) { return source.getShortLE(a); }
    @Override public short getUnsignedByte(int a) { return source.getUnsignedByte(a); }
    @Override public short readShort() { return source.readShort(); }
    @Override public short readShortLE() { return source.readShortLE(); }
    @Override public short readUnsignedByte() { return source.readUnsignedByte(); }
}
