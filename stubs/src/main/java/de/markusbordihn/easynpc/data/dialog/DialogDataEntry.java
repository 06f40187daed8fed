// Stand-in for the EasyNPC mod's DialogDataEntry: not the real thing; one dialog (id, label, name,
// text, buttons), saved as a tag.
package de.markusbordihn.easynpc.data.dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class DialogDataEntry {
    private final UUID id;
    private final String label;
    private final String name;
    private final String text;
    private final List<DialogButtonEntry> buttons = new ArrayList<>();

    public DialogDataEntry(String label, String name, String text) {
        this(UUID.randomUUID(), label, name, text);
    }

    private DialogDataEntry(UUID id, String label, String name, String text) {
        this.id = id;
        this.label = label == null ? "" : label;
        this.name = name == null ? "" : name;
        this.text = text == null ? "" : text;
    }

    /** Adds the button after those already there (shown in that order). */
    public void setDialogButton(DialogButtonEntry button) {
        if (button != null) {
            buttons.add(button);
        }
    }

    public UUID getId() { return id; }

    public String getLabel() { return label; }

    public String getName() { return name; }

    public String getText() { return text; }

    public List<DialogButtonEntry> getDialogButtons() { return Collections.unmodifiableList(buttons); }

    /** "Id" is this entry's id; DialogDataSet writes the key it stores the dialog under over it. */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Label", label);
        tag.m_128359_("Name", name);
        tag.m_128359_("Text", text);
        ListTag list = new ListTag();
        for (DialogButtonEntry button : buttons) {
            list.add(button.toTag());
        }
        tag.m_128365_("Buttons", list);
        return tag;
    }

    /** A tag without an id gets a fresh random one. */
    public static DialogDataEntry fromTag(CompoundTag tag) {
        UUID id = tag.m_128403_("Id") ? tag.m_128342_("Id") : UUID.randomUUID();
        DialogDataEntry entry = new DialogDataEntry(id, tag.m_128461_("Label"), tag.m_128461_("Name"), tag.m_128461_("Text"));
        ListTag list = tag.m_128437_("Buttons", 10);
        for (int i = 0; i < list.size(); i++) {
            entry.setDialogButton(DialogButtonEntry.fromTag(list.m_128728_(i)));
        }
        return entry;
    }

    @Override
    public String toString() { return "dialog '" + label + "' (" + id + ")"; }
}
