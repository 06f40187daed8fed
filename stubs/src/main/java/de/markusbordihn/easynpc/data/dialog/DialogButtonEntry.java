// Stand-in for the EasyNPC mod's DialogButtonEntry: not the real thing; a dialog button (shown name,
// label, type, actions), saved as a tag.
package de.markusbordihn.easynpc.data.dialog;

import de.markusbordihn.easynpc.data.action.ActionDataSet;
import net.minecraft.nbt.CompoundTag;

public class DialogButtonEntry {
    private final String name;
    private final String label;
    private final DialogButtonType type;
    private final ActionDataSet actionDataSet;

    public DialogButtonEntry(String name, String label, DialogButtonType type, ActionDataSet actionDataSet) {
        this.name = name == null ? "" : name;
        this.label = label == null ? "" : label;
        this.type = type == null ? DialogButtonType.CLOSE : type;
        this.actionDataSet = actionDataSet == null ? new ActionDataSet() : actionDataSet;
    }

    public String getName() { return name; }

    public String getLabel() { return label; }

    public DialogButtonType getType() { return type; }

    public ActionDataSet getActionDataSet() { return actionDataSet; }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        tag.m_128359_("Label", label);
        tag.m_128359_("Type", type.name());
        tag.m_128365_("Actions", actionDataSet.toTag());
        return tag;
    }

    /** An unknown type name reads as CLOSE. */
    public static DialogButtonEntry fromTag(CompoundTag tag) {
        DialogButtonType type;
        try {
            type = DialogButtonType.valueOf(tag.m_128461_("Type"));
        } catch (IllegalArgumentException unknown) {
            type = DialogButtonType.CLOSE;
        }
        return new DialogButtonEntry(tag.m_128461_("Name"), tag.m_128461_("Label"), type, ActionDataSet.fromTag(tag.m_128437_("Actions", 10)));
    }

    @Override
    public String toString() { return "[" + name + "]"; }
}
