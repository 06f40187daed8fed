// Stand-in for Minecraft's FriendlyByteBuf: not the real thing; a growable byte buffer with varints, UTF-8 strings, UUIDs, positions and enums.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.core.BlockPos;

/**
 * Backed by a plain growing array here, whereas Minecraft's class wraps a Netty ByteBuf.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_CHARS = 32767;
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() { data = new byte[64]; }

    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("read past the end of the buffer (" + writerIndex + " bytes)");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(v >>> shift);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | (readByte() & 0xFF);
        return v;
    }

    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >>> 32)); return writeInt((int) v); }

    public long readLong() { return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL); }

    // Varint: 7 bits a byte, low bits first, high bit set while more bytes follow (at most 5).
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("varint longer than 5 bytes");
    }

    /** UTF-8 bytes after their varint length; at most 32767 chars. */
    public FriendlyByteBuf m_130070_(String s) {
        // Minecraft throws Netty's EncoderException for an overlong string, not
        // IllegalArgumentException.
        if (s.length() > MAX_STRING_CHARS) throw new IllegalArgumentException("string longer than " + MAX_STRING_CHARS + " chars: " + s.length());
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }

    public String m_130277_() {
        int len = m_130242_();
        // Minecraft signals these cases with Netty's DecoderException rather than
        // IllegalStateException.
        if (len < 0 || len > MAX_STRING_CHARS * 3) throw new IllegalStateException("bad string length " + len);
        if (len > readableBytes()) throw new IndexOutOfBoundsException("string of " + len + " bytes, only " + readableBytes() + " left");
        String s = new String(data, readerIndex, len, StandardCharsets.UTF_8);
        readerIndex += len;
        return s;
    }

    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }

    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }

    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        int ordinal = m_130242_();
        T[] values = type.getEnumConstants();
        if (ordinal < 0 || ordinal >= values.length) throw new IllegalStateException("no " + type.getSimpleName() + " with ordinal " + ordinal);
        return values[ordinal];
    }

}
