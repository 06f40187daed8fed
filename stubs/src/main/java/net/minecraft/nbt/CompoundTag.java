// Stand-in for Minecraft's CompoundTag: not the real thing; named child tags in insertion order, getters give empty values when missing.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * Only string, int, boolean, long, float, double and UUID setters exist here; Minecraft's
     * compound also stores shorts and byte or long arrays.
     */
    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }
    public void m_128405_(String key, int value) { tags.put(key, NumericTag.ofInt(value)); }
    public void m_128379_(String key, boolean value) { tags.put(key, NumericTag.ofByte((byte) (value ? 1 : 0))); }
    public void m_128356_(String key, long value) { tags.put(key, NumericTag.ofLong(value)); }
    public void putFloat(String key, float value) { tags.put(key, NumericTag.ofFloat(value)); }
    public void putDouble(String key, double value) { tags.put(key, NumericTag.ofDouble(value)); }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public Tag get(String key) { return tags.get(key); }

    public Tag remove(String key) { return tags.remove(key); }

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : Integer.valueOf(0); }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.values().length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("no UUID under '" + key + "'");
        int[] v = ((IntArrayTag) tags.get(key)).values();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || (type == ANY_NUMERIC && t instanceof NumericTag));
    }

    /** The list under key if its elements have the given type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    /** The child compound, or a new detached empty one. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public Set<String> m_128431_() { return tags.keySet(); }

    public int size() { return tags.size(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    @Override public byte getId() { return COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}")); }
}
