// Stand-in for Minecraft's NBT Tag: not the real thing; the common type of every tag, with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte END = 0, BYTE = 1, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11;
    // Pseudo type for contains(key, type): any numeric tag.
    int ANY_NUMERIC = 99;

    byte getId();

    Tag copy();
}
