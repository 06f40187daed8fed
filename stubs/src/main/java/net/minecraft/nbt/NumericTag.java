// Stand-in for Minecraft's numeric NBT tags: not the real thing; one immutable number tagged byte/int/long/float/double.
package net.minecraft.nbt;

/**
 * Short tags don't exist here; Minecraft also has them and gives each numeric type its own class.
 */
public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    private NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    public static NumericTag ofByte(byte v) { return new NumericTag(BYTE, v); }
    public static NumericTag ofInt(int v) { return new NumericTag(INT, v); }
    public static NumericTag ofLong(long v) { return new NumericTag(LONG, v); }
    public static NumericTag ofFloat(float v) { return new NumericTag(FLOAT, v); }
    public static NumericTag ofDouble(double v) { return new NumericTag(DOUBLE, v); }

    public Number value() { return value; }

    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return id * 31 + value.hashCode(); }

    @Override public String toString() {
        return switch (id) { case BYTE -> value + "b"; case LONG -> value + "L"; case FLOAT -> value + "f"; case DOUBLE -> value + "d"; default -> value.toString(); };
    }
}
