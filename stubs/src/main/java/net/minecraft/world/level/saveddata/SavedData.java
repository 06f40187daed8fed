// Stand-in for Minecraft's SavedData: not the real thing; world data written on save when marked dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public SavedData() {}

    /** Fills the tag with this data and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }
}
