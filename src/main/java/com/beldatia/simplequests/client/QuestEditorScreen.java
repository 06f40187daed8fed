package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.SaveQuestEditorPacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Form for one quest, one box per value of SaveQuestEditorPacket. Save sends the text to the
 * server, which writes config/simplequests/quests/<id>.json and reloads.
 */
public class QuestEditorScreen extends Screen {
    /**
     * A vanilla EditBox keeps only 32 characters by default, too few for descriptions and
     * commands.
     */
    private static final int MAX_LENGTH = 256;

    private EditBox idBox;
    private EditBox titleBox;
    private EditBox descriptionBox;
    private EditBox categoryBox;
    private EditBox typeBox;
    private EditBox targetBox;
    private EditBox amountBox;
    private EditBox consumeItemsBox;
    private EditBox requiresCompletedBox;
    private EditBox rewardItemBox;
    private EditBox rewardItemCountBox;
    private EditBox rewardXpBox;
    private EditBox rewardCommandBox;

    private final List<Label> labels = new ArrayList<>();

    public QuestEditorScreen() {
        super(Component.m_237113_("Quest Editor"));
    }

    @Override
    protected void m_7856_() {
        // Cleared first so a repeated layout does not keep old labels alongside the new ones.
        this.labels.clear();

        // Same grid as the EasyNPC dialog editor: two 150 px columns with a 10 px gap, centred for
        // 310 px in all, and 26 px rows. The description spans both columns.
        int left = this.f_96543_ / 2 - 155;
        int right = this.f_96543_ / 2 + 5;
        int y = 28;
        int w = 150;

        this.idBox = this.addField(left, y, w, "Quest id", "first_zombie_hunt");
        this.titleBox = this.addField(right, y, w, "Title", "First Zombie Hunt");

        y += 26;
        this.descriptionBox = this.addField(left, y, 310, "Description", "Kill 5 zombies.");

        y += 26;
        this.categoryBox = this.addField(left, y, w, "Category", "normal, side, daily...");
        this.typeBox = this.addField(right, y, w, "Type", "kill, collect, talk...");

        y += 26;
        this.targetBox = this.addField(left, y, w, "Target id or NPC UUID", "minecraft:zombie");
        this.amountBox = this.addField(right, y, w, "Amount", "1");

        y += 26;
        this.consumeItemsBox = this.addField(left, y, w, "Consume items (collect)", "true");
        this.requiresCompletedBox = this.addField(right, y, w, "Requires completed", "quest_a,quest_b");

        y += 26;
        this.rewardItemBox = this.addField(left, y, w, "Reward item", "minecraft:emerald");
        this.rewardItemCountBox = this.addField(right, y, w, "Reward item count", "1");

        y += 26;
        this.rewardXpBox = this.addField(left, y, w, "Reward XP", "0");
        this.rewardCommandBox = this.addField(right, y, w, "Reward command", "say done");

        y += 30;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save quest"), b -> this.save())
            .m_252987_(left, y, 150, 20)
            .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> this.m_7379_())
            .m_252987_(right, y, 150, 20)
            .m_253136_());
    }

    private EditBox addField(int x, int y, int width, String label, String placeholder) {
        // The box sits 10 px below y so the label drawn at y fits above it.
        EditBox box = new EditBox(this.f_96547_, x, y + 10, width, 16, Component.m_237113_(label));
        box.m_94199_(MAX_LENGTH);
        box.m_257771_(Component.m_237113_(placeholder).m_130940_(ChatFormatting.DARK_GRAY));
        this.m_142416_(box);
        this.labels.add(new Label(label, x, y));
        return box;
    }

    /**
     * Text fields go as typed; the server trims them and fills blanks. The screen stays open
     * afterwards.
     */
    private void save() {
        SimpleQuestsNetwork.CHANNEL.sendToServer(new SaveQuestEditorPacket(
            this.idBox.m_94155_(),
            this.titleBox.m_94155_(),
            this.descriptionBox.m_94155_(),
            this.categoryBox.m_94155_(),
            this.typeBox.m_94155_(),
            this.targetBox.m_94155_(),
            parseInt(this.amountBox, 1),
            parseBoolean(this.consumeItemsBox, true),
            this.requiresCompletedBox.m_94155_(),
            this.rewardItemBox.m_94155_(),
            parseInt(this.rewardItemCountBox, 1),
            parseInt(this.rewardXpBox, 0),
            this.rewardCommandBox.m_94155_()
        ));
    }

    /**
     * Blank or non-numeric text gives the fallback, the same value the quest loader uses when the
     * key is absent. The spawner editor uses it too, with the spawner's current values.
     */
    static int parseInt(EditBox box, int fallback) {
        try {
            return Integer.parseInt(box.m_94155_().trim());
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * true/yes/1 and false/no/0 in any case; anything else, blank included, gives the fallback.
     * The server only writes this flag for collect quests, whose loader default is true.
     */
    private static boolean parseBoolean(EditBox box, boolean fallback) {
        String value = box.m_94155_().trim().toLowerCase(Locale.ROOT);
        if (value.equals("true") || value.equals("yes") || value.equals("1")) return true;
        if (value.equals("false") || value.equals("no") || value.equals("0")) return false;
        return fallback;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int left = this.f_96543_ / 2 - 155;
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, left, 8, 0xFFFFFF, false);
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
