// Stand-in for the EasyNPC mod's ActionDataSet: not the real thing; the ordered list of actions a
// dialog button runs, saved as a tag list.
package de.markusbordihn.easynpc.data.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.ListTag;

public class ActionDataSet {
    private final List<ActionDataEntry> entries = new ArrayList<>();

    public ActionDataSet() {
    }

    public void add(ActionDataEntry entry) {
        if (entry != null) {
            entries.add(entry);
        }
    }

    public List<ActionDataEntry> getEntries() { return Collections.unmodifiableList(entries); }

    public boolean isEmpty() { return entries.isEmpty(); }

    public ListTag toTag() {
        ListTag list = new ListTag();
        for (ActionDataEntry entry : entries) {
            list.add(entry.toTag());
        }
        return list;
    }

    public static ActionDataSet fromTag(ListTag list) {
        ActionDataSet set = new ActionDataSet();
        for (int i = 0; i < list.size(); i++) {
            set.add(ActionDataEntry.fromTag(list.m_128728_(i)));
        }
        return set;
    }

    @Override
    public String toString() { return entries.toString(); }
}
