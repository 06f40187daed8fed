// Stand-in for Minecraft's StringTag: not the real thing; an immutable string tag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override public byte getId() { return STRING; }
    @Override public Tag copy() { return this; }
    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
