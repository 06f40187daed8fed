// Stand-in for Minecraft's ListTag: not the real thing; a list of tags that all share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();
    private byte elementType = END;

    /** Type id of the elements (END while empty). */
    public byte getElementType() { return items.isEmpty() ? END : elementType; }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public Tag get(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }

    @Override public Tag set(int index, Tag tag) {
        checkType(tag);
        return items.set(index, tag);
    }

    @Override public void add(int index, Tag tag) {
        checkType(tag);
        items.add(index, tag);
    }

    @Override public Tag remove(int index) { return items.remove(index); }

    // Every element must have the type of the first one.
    private void checkType(Tag tag) {
        if (tag == null) throw new NullPointerException("null tag");
        if (!items.isEmpty() && tag.getId() != elementType) throw new UnsupportedOperationException("list of type " + elementType + " can't hold type " + tag.getId());
        elementType = tag.getId();
    }

    @Override public byte getId() { return LIST; }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.add(t.copy());
        return copy;
    }
}
