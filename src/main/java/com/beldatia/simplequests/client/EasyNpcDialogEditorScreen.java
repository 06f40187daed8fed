/*
 * Form screen for building a SimpleQuests routing config that links an EasyNPC, a quest and the
 * dialog labels for each quest stage. Nine text fields are laid out in two columns. An auto-fill
 * prefix can derive the config id and stage labels. Save sends all field texts to the server in
 * one packet.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.SaveEasyNpcDialogConfigPacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EasyNpcDialogEditorScreen extends Screen {

    private EditBox configIdBox;
    private EditBox npcNameBox;
    private EditBox questIdBox;
    private EditBox fallbackBox;
    private EditBox offerBox;
    private EditBox activeBox;
    private EditBox claimBox;
    private EditBox doneBox;
    private EditBox prefixBox;

    private final List<EditBox> boxes = new ArrayList<>();

    public EasyNpcDialogEditorScreen() {
        super(Component.m_237113_("EasyNPC Quest Dialog Editor"));
    }

    @Override
    protected void m_7856_() {
        // Clearing first keeps repeated init calls from piling old boxes into the list.
        this.boxes.clear();

        // Two 150-wide columns with a 10-pixel gap, centered: on a 400-wide screen the left column
        // starts at 45 and the right at 205.
        int left = this.f_96543_ / 2 - 155;
        int right = this.f_96543_ / 2 + 5;
        int y = 28;
        int w = 150;

        this.configIdBox = this.addField(left, y, w, "Config id", "guard_step_1_routes");
        this.npcNameBox = this.addField(right, y, w, "EasyNPC name", "Guard");

        y += 26;
        this.questIdBox = this.addField(left, y, w, "Quest id", "guard_line_1_zombies");
        this.fallbackBox = this.addField(right, y, w, "Fallback dialog", "default");

        y += 26;
        // The prefix field spans both columns: 310 = 150 + 10 + 150.
        this.prefixBox = this.addField(left, y, 310, "Auto-fill prefix", "guard_step_1");

        y += 26;
        this.offerBox = this.addField(left, y, w, "Offer dialog", "guard_step_1_offer");
        this.activeBox = this.addField(right, y, w, "Active dialog", "guard_step_1_active");

        y += 26;
        this.claimBox = this.addField(left, y, w, "Claim/ready dialog", "guard_step_1_claim");
        this.doneBox = this.addField(right, y, w, "Done dialog", "guard_step_1_done");

        y += 30;
        // The three buttons together span left to left + 310, the same width as the field grid.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Fill from prefix"), b -> this.fillFromPrefix())
            .m_252987_(left, y, 120, 20)
            .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save routing config"), b -> this.save())
            .m_252987_(left + 126, y, 130, 20)
            .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> this.m_7379_())
            .m_252987_(left + 262, y, 48, 20)
            .m_253136_());
    }

    private EditBox addField(int x, int y, int width, String label, String placeholder) {
        // The box sits 10 pixels below the row's y, leaving room for the label that render draws
        // at that y.
        EditBox box = new EditBox(this.f_96547_, x, y + 10, width, 16, Component.m_237113_(label));
        // The placeholder text is set on the box in dark gray as an example value.
        box.m_257771_(Component.m_237113_(placeholder).m_130940_(ChatFormatting.DARK_GRAY));
        this.m_142416_(box);
        this.boxes.add(box);
        return box;
    }

    private void fillFromPrefix() {
        String prefix = this.prefixBox.m_94155_().trim();
        // A blank prefix leaves every field unchanged.
        if (prefix.isBlank()) return;

        // Only the config id and the four stage labels are filled: prefix guard_step_1 gives
        // guard_step_1_routes, guard_step_1_offer and so on. The NPC name, quest id and fallback
        // stay as typed.
        this.configIdBox.m_94144_(prefix + "_routes");
        this.offerBox.m_94144_(prefix + "_offer");
        this.activeBox.m_94144_(prefix + "_active");
        this.claimBox.m_94144_(prefix + "_claim");
        this.doneBox.m_94144_(prefix + "_done");
    }

    private void save() {
        // Field texts are sent as typed, untrimmed and possibly empty, with no checks on this
        // side; the screen stays open after sending.
        SimpleQuestsNetwork.CHANNEL.sendToServer(new SaveEasyNpcDialogConfigPacket(
            this.configIdBox.m_94155_(),
            this.npcNameBox.m_94155_(),
            this.questIdBox.m_94155_(),
            this.fallbackBox.m_94155_(),
            this.offerBox.m_94155_(),
            this.activeBox.m_94155_(),
            this.claimBox.m_94155_(),
            this.doneBox.m_94155_()
        ));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then the widgets; the title and labels are drawn after super so they
        // stay on top.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int left = this.f_96543_ / 2 - 155;
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, left, 8, 0xFFFFFF, false);

        // These label positions repeat the y values used in init (28, 54, 80, 106, 132), so a
        // layout change must update both places.
        this.drawLabel(guiGraphics, "Config id", left, 28);
        this.drawLabel(guiGraphics, "EasyNPC name", this.f_96543_ / 2 + 5, 28);
        this.drawLabel(guiGraphics, "Quest id", left, 54);
        this.drawLabel(guiGraphics, "Fallback dialog", this.f_96543_ / 2 + 5, 54);
        this.drawLabel(guiGraphics, "Auto-fill prefix", left, 80);
        this.drawLabel(guiGraphics, "Offer dialog", left, 106);
        this.drawLabel(guiGraphics, "Active dialog", this.f_96543_ / 2 + 5, 106);
        this.drawLabel(guiGraphics, "Claim/ready dialog", left, 132);
        this.drawLabel(guiGraphics, "Done dialog", this.f_96543_ / 2 + 5, 132);

        // The help lines are anchored 34 and 22 pixels above the bottom edge, independent of the
        // field layout.
        guiGraphics.m_280056_(this.f_96547_, "This creates the SimpleQuests routing JSON. Dialog labels must exist on the EasyNPC.", left, this.f_96544_ - 34, 0xB0B0B0, false);
        guiGraphics.m_280056_(this.f_96547_, "To auto-create basic EasyNPC dialogs: /qa createeasynpcdialogs @e[name=Guard,limit=1,sort=nearest] <quest_id> <prefix>", left, this.f_96544_ - 22, 0xB0B0B0, false);
    }

    private void drawLabel(GuiGraphics guiGraphics, String text, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, text, x, y, 0xD0D0D0, false);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
