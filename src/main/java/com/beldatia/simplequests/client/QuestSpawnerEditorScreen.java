package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.OpenQuestSpawnerEditorPacket;
import com.beldatia.simplequests.network.QuestSpawnerActionPacket;
import com.beldatia.simplequests.network.SaveQuestSpawnerPacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;
import com.beldatia.simplequests.spawner.QuestSpawnerActivationMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Form for one quest spawner, prefilled from the server's packet. Save sends the settings for the
 * spawner's position; Test, Clear all and Reset mine ask the server to act on it.
 */
public class QuestSpawnerEditorScreen extends Screen {
    /**
     * A vanilla EditBox keeps only 32 characters by default, too few for some namespaced ids.
     */
    private static final int MAX_LENGTH = 256;

    private final OpenQuestSpawnerEditorPacket packet;
    private QuestSpawnerActivationMode activationMode;
    private boolean allowHelp;

    private EditBox questIdBox;
    private EditBox mobIdBox;
    private EditBox appearanceBox;
    private EditBox mobCountBox;
    private EditBox activationRadiusBox;
    private EditBox spawnRadiusBox;
    private EditBox despawnDistanceBox;

    private final List<Label> labels = new ArrayList<>();

    public QuestSpawnerEditorScreen(OpenQuestSpawnerEditorPacket packet) {
        super(Component.m_237113_("Quest Spawner Editor"));
        this.packet = packet;
        this.activationMode = QuestSpawnerActivationMode.fromString(packet.activationMode);
        this.allowHelp = packet.allowHelp;
    }

    @Override
    protected void m_7856_() {
        this.labels.clear();

        // Same grid as the other editors: two 150 px columns with a 10 px gap, centred for 310 px
        // in all, and 26 px rows with the label above a 16 px box.
        int left = this.f_96543_ / 2 - 155;
        int right = this.f_96543_ / 2 + 5;
        int y = 28;
        int w = 150;

        // The quest box leaves room on its right for the button that steps through known ids.
        this.questIdBox = this.addField(left, y, 250, "Quest id", this.questIdBox, this.packet.questId);
        Button nextQuest = this.m_142416_(Button.m_253074_(Component.m_237113_("Next"), b -> this.nextQuestId())
            .m_252987_(left + 254, y + 10, 56, 16)
            .m_253136_());
        nextQuest.f_93623_ = !this.packet.questIds.isEmpty();

        y += 26;
        this.mobIdBox = this.addField(left, y, w, "Mob id", this.mobIdBox, this.packet.mobId);
        this.appearanceBox = this.addField(right, y, w, "Appearance block id", this.appearanceBox, this.packet.appearanceBlockId);

        y += 26;
        this.mobCountBox = this.addField(left, y, w, "Mob count", this.mobCountBox, String.valueOf(this.packet.mobCount));
        this.labels.add(new Label("Activation mode", right, y));
        this.m_142416_(Button.m_253074_(Component.m_237113_(this.activationModeText()), b -> {
                this.activationMode = this.activationMode.next();
                b.m_93666_(Component.m_237113_(this.activationModeText()));
            })
            .m_252987_(right, y + 10, w, 16)
            .m_253136_());

        y += 26;
        this.activationRadiusBox = this.addField(left, y, w, "Activation radius", this.activationRadiusBox, String.valueOf(this.packet.activationRadius));
        this.spawnRadiusBox = this.addField(right, y, w, "Spawn radius", this.spawnRadiusBox, String.valueOf(this.packet.spawnRadius));

        y += 26;
        this.despawnDistanceBox = this.addField(left, y, w, "Despawn distance", this.despawnDistanceBox, String.valueOf(this.packet.despawnDistance));
        this.labels.add(new Label("Other players", right, y));
        this.m_142416_(Button.m_253074_(Component.m_237113_(this.allowHelpText()), b -> {
                this.allowHelp = !this.allowHelp;
                b.m_93666_(Component.m_237113_(this.allowHelpText()));
            })
            .m_252987_(right, y + 10, w, 16)
            .m_253136_());

        // Five buttons and four 5 px gaps fill the 310 px row.
        y += 34;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> this.save())
            .m_252987_(left, y, 50, 20)
            .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Test"), b -> this.sendAction(QuestSpawnerActionPacket.Action.TEST))
            .m_252987_(left + 55, y, 50, 20)
            .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Clear all"), b -> this.sendAction(QuestSpawnerActionPacket.Action.CLEAR_ALL))
            .m_252987_(left + 110, y, 64, 20)
            .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Reset mine"), b -> this.sendAction(QuestSpawnerActionPacket.Action.RESET_SELF))
            .m_252987_(left + 179, y, 70, 20)
            .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> this.m_7379_())
            .m_252987_(left + 254, y, 56, 20)
            .m_253136_());
    }

    /**
     * A re-layout (e.g. a resize) builds new boxes; the old box's text is carried over so edits
     * are not lost. The packet's value is used only the first time.
     */
    private EditBox addField(int x, int y, int width, String label, EditBox previous, String initial) {
        // The box sits 10 px below y so the label drawn at y fits above it.
        EditBox box = new EditBox(this.f_96547_, x, y + 10, width, 16, Component.m_237113_(label));
        box.m_94199_(MAX_LENGTH);
        box.m_94144_(previous == null ? initial : previous.m_94155_());
        this.m_142416_(box);
        this.labels.add(new Label(label, x, y));
        return box;
    }

    private String activationModeText() {
        return "Activation: " + this.activationMode.serializedName();
    }

    private String allowHelpText() {
        return "Allow help: " + (this.allowHelp ? "ON" : "OFF");
    }

    /**
     * Steps to the id after the one in the box, in the packet's sorted order, wrapping at the end.
     * A typed id that is not in the list starts again at the first.
     */
    private void nextQuestId() {
        List<String> ids = this.packet.questIds;
        if (ids.isEmpty()) return;
        int index = ids.indexOf(this.questIdBox.m_94155_().trim());
        this.questIdBox.m_94144_(ids.get((index + 1) % ids.size()));
    }

    /**
     * Ids go as typed; the server trims and checks them. A number that does not parse keeps the
     * spawner's current value from the packet. The screen stays open so Test can follow.
     */
    private void save() {
        SimpleQuestsNetwork.CHANNEL.sendToServer(new SaveQuestSpawnerPacket(
            this.packet.pos,
            this.questIdBox.m_94155_(),
            this.mobIdBox.m_94155_(),
            this.appearanceBox.m_94155_(),
            QuestEditorScreen.parseInt(this.mobCountBox, this.packet.mobCount),
            this.activationMode.serializedName(),
            QuestEditorScreen.parseInt(this.activationRadiusBox, this.packet.activationRadius),
            QuestEditorScreen.parseInt(this.spawnRadiusBox, this.packet.spawnRadius),
            QuestEditorScreen.parseInt(this.despawnDistanceBox, this.packet.despawnDistance),
            this.allowHelp
        ));
    }

    private void sendAction(QuestSpawnerActionPacket.Action action) {
        SimpleQuestsNetwork.CHANNEL.sendToServer(new QuestSpawnerActionPacket(this.packet.pos, action));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int left = this.f_96543_ / 2 - 155;
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, left, 8, 0xFFFFFF, false);
        guiGraphics.m_280056_(this.f_96547_, "At " + this.packet.pos.m_123341_() + ", " + this.packet.pos.m_123342_() + ", " + this.packet.pos.m_123343_(),
                this.f_96543_ / 2 + 5, 8, 0xB0B0B0, false);
        for (Label label : this.labels) {
            guiGraphics.m_280056_(this.f_96547_, label.text(), label.x(), label.y(), 0xD0D0D0, false);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private record Label(String text, int x, int y) {
    }
}
