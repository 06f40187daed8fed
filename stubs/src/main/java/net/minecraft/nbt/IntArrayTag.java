// Stand-in for Minecraft's IntArrayTag: not the real thing; an int array tag (UUIDs are stored as 4 ints).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) { this.values = values.clone(); }

    public int[] values() { return values.clone(); }

    @Override public byte getId() { return INT_ARRAY; }
    @Override public Tag copy() { return new IntArrayTag(values); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    @Override public String toString() { return Arrays.stream(values).mapToObj(Integer::toString).collect(Collectors.joining(",", "[I;", "]")); }
}
