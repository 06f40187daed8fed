// Stand-in for the EasyNPC mod's dialog data of an NPC: not the real thing; the NPC's dialogs by id,
// looked up by label, and opened on the player's client as the dialog screen.
package de.markusbordihn.easynpc.data.dialog;

import de.markusbordihn.easynpc.client.screen.dialog.DialogScreen;
import de.markusbordihn.easynpc.entity.EasyNPCEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import standin.Messages;

public class DialogDataSet {
    private static final Logger LOGGER = LoggerFactory.getLogger("EasyNPC");

    private final EasyNPCEntity npc;
    private final Map<UUID, DialogDataEntry> dialogs = new LinkedHashMap<>();

    public DialogDataSet(EasyNPCEntity npc) {
        this.npc = npc;
    }

    /** The id of the first dialog with exactly this label, or null. */
    public UUID getDialogId(String label) {
        for (Map.Entry<UUID, DialogDataEntry> entry : dialogs.entrySet()) {
            if (entry.getValue().getLabel().equals(label)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean hasDialog(UUID id) {
        return id != null && dialogs.containsKey(id);
    }

    public DialogDataEntry getDialog(UUID id) {
        return id == null ? null : dialogs.get(id);
    }

    public Map<UUID, DialogDataEntry> getDialogs() {
        return Collections.unmodifiableMap(dialogs);
    }

    /** The dialog labelled "default", else "main", else the first one added; null when there is none. */
    public UUID getDefaultDialogId() {
        UUID id = getDialogId("default");
        if (id == null) {
            id = getDialogId("main");
        }
        return id != null || dialogs.isEmpty() ? id : dialogs.keySet().iterator().next();
    }

    /** Stores (or replaces) the dialog under this id, keeping the order of first insertion. */
    public void setDialog(UUID id, DialogDataEntry dialog) {
        if (id != null && dialog != null) {
            dialogs.put(id, dialog);
        }
    }

    /**
     * Shows the dialog on the player's client. In the game this is a packet; here the one client's
     * Minecraft gets the screen queued, only when its local player mirrors this server player; once it
     * is open the console gets "[dialog] <NPC name>: <text> [button] ...".
     */
    public void openDialog(ServerPlayer player, UUID id) {
        DialogDataEntry dialog = dialogs.get(id);
        if (dialog == null) {
            throw new IllegalArgumentException("NPC " + npc.m_20148_() + " has no dialog " + id);
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91074_ == null || minecraft.f_91074_.serverPlayer != player) {
            LOGGER.debug("No client for {}; dialog {} not shown", player, dialog);
            return;
        }
        minecraft.execute(() -> {
            DialogScreen screen = new DialogScreen(npc, dialog);
            minecraft.m_91152_(screen);
            if (minecraft.f_91080_ == screen) {
                Messages.add("dialog", null, npc.m_7755_().getString() + ": " + dialog.getText() + " " + buttonNames(dialog));
            }
        });
    }

    private static String buttonNames(DialogDataEntry dialog) {
        StringBuilder names = new StringBuilder();
        for (DialogButtonEntry button : dialog.getDialogButtons()) {
            names.append(names.length() == 0 ? "" : " ").append('[').append(button.getName()).append(']');
        }
        return names.toString();
    }

    public ListTag toTag() {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, DialogDataEntry> entry : dialogs.entrySet()) {
            CompoundTag tag = entry.getValue().toTag();
            tag.m_128362_("Id", entry.getKey());
            list.add(tag);
        }
        return list;
    }

    /** Replaces the dialogs with those in the list (as written by toTag). */
    public void load(ListTag list) {
        dialogs.clear();
        for (int i = 0; i < list.size(); i++) {
            DialogDataEntry dialog = DialogDataEntry.fromTag(list.m_128728_(i));
            dialogs.put(dialog.getId(), dialog);
        }
    }
}
