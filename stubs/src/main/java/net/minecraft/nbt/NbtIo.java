// Stand-in for Minecraft's NbtIo: not the real thing; writes and reads compound tags as gzipped binary (type id, name, payload).
package net.minecraft.nbt;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    /** Writes the tag to the file (parent folders created, replaced through a temp file); UncheckedIOException on failure. */
    public static void write(CompoundTag tag, Path file) {
        // Minecraft's NbtIo.write for a file writes it uncompressed, straight to the target and
        // with a checked IOException; this stub gzips, goes through a temp file and wraps failures
        // as unchecked.
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(tmp))))) {
                write(tag, out);
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("can't write " + file, e);
        }
    }

    /** Reads the file back; null when it does not exist, UncheckedIOException when unreadable. */
    public static CompoundTag read(Path file) {
        // This expects gzipped data, while Minecraft's plain read of a file expects it
        // uncompressed; both give null for a missing file.
        if (!Files.exists(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            return read(in);
        } catch (IOException e) {
            throw new UncheckedIOException("can't read " + file, e);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.COMPOUND);
        writeString("", out);
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != Tag.COMPOUND) throw new IOException("root tag is not a compound");
        readString(in);
        return (CompoundTag) readPayload(Tag.COMPOUND, in);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof NumericTag n) {
            switch (n.getId()) {
                case Tag.BYTE -> out.writeByte(n.value().byteValue());
                case Tag.INT -> out.writeInt(n.value().intValue());
                case Tag.LONG -> out.writeLong(n.value().longValue());
                case Tag.FLOAT -> out.writeFloat(n.value().floatValue());
                default -> out.writeDouble(n.value().doubleValue());
            }
        } else if (tag instanceof StringTag s) {
            writeString(s.value(), out);
        } else if (tag instanceof IntArrayTag a) {
            int[] v = a.values();
            out.writeInt(v.length);
            for (int i : v) out.writeInt(i);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.getElementType());
            out.writeInt(l.size());
            for (Tag t : l) writePayload(t, out);
        } else if (tag instanceof CompoundTag c) {
            for (String key : c.m_128431_()) {
                Tag child = c.get(key);
                out.writeByte(child.getId());
                writeString(key, out);
                writePayload(child, out);
            }
            out.writeByte(Tag.END);
        } else {
            throw new IOException("unknown tag " + tag.getClass());
        }
    }

    /**
     * Nesting depth is not limited here, unlike Minecraft's reader, which rejects tags nested
     * deeper than 512.
     */
    private static Tag readPayload(byte id, DataInput in) throws IOException {
        switch (id) {
            case Tag.BYTE: return NumericTag.ofByte(in.readByte());
            case Tag.INT: return NumericTag.ofInt(in.readInt());
            case Tag.LONG: return NumericTag.ofLong(in.readLong());
            case Tag.FLOAT: return NumericTag.ofFloat(in.readFloat());
            case Tag.DOUBLE: return NumericTag.ofDouble(in.readDouble());
            case Tag.STRING: return new StringTag(readString(in));
            case Tag.INT_ARRAY: {
                int[] v = new int[in.readInt()];
                for (int i = 0; i < v.length; i++) v[i] = in.readInt();
                return new IntArrayTag(v);
            }
            case Tag.LIST: {
                byte type = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(type, in));
                return list;
            }
            case Tag.COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.END; t = in.readByte()) {
                    String key = readString(in);
                    c.m_128365_(key, readPayload(t, in));
                }
                return c;
            }
            default: throw new IOException("unknown tag type " + id);
        }
    }

    // Strings as an int byte count plus UTF-8, so long texts have no 64 KiB limit.
    private static void writeString(String s, DataOutput out) throws IOException {
        // Minecraft stores strings as modified UTF-8 behind a two-byte length, as
        // DataOutput.writeUTF does, so it can't read this layout.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInput in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
