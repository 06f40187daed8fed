/*
 * Editor screen for the three RPG dialogue appearance percentages, with a live mock-up of a
 * dialogue box and a choice list. Sliders start from values supplied by the opening packet. The
 * preview and background dim read the sliders on every frame. Only Save writes the values to
 * DialogueStyleSettings and sends them to the server; Cancel and Reset change nothing outside the
 * screen.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.data.DialogueStyleSavedData;
import com.beldatia.simplequests.network.SaveDialogueStylePacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class DialogueStyleEditorScreen extends Screen {

    /**
     * These values are clamped to 0-100. They seed the sliders and stand in for them while the
     * sliders are still null.
     */
    private final int originalDialogueOpacity;
    private final int originalChoicesOpacity;
    private final int originalScreenDim;

    private IntSlider dialogueSlider;
    private IntSlider choicesSlider;
    private IntSlider dimSlider;

    public DialogueStyleEditorScreen(int dialogueOpacity, int choicesOpacity, int screenDim) {
        super(Component.m_237113_("RPG Dialogue Appearance"));
        this.originalDialogueOpacity = Mth.m_14045_(dialogueOpacity, 0, 100);
        this.originalChoicesOpacity = Mth.m_14045_(choicesOpacity, 0, 100);
        this.originalScreenDim = Mth.m_14045_(screenDim, 0, 100);
    }

    @Override
    protected void m_7856_() {
        // Controls are at most 360 wide and keep 16 pixels of margin on each side; on a 427-wide
        // screen that gives width 360 at x 33.
        int controlsWidth = Math.min(360, this.f_96543_ - 32);
        int x = (this.f_96543_ - controlsWidth) / 2;
        int y = 38;

        this.dialogueSlider = this.m_142416_(new IntSlider(
            x,
            y,
            controlsWidth,
            20,
            "Dialogue box opacity",
            0,
            100,
            originalDialogueOpacity
        ));
        y += 25;

        this.choicesSlider = this.m_142416_(new IntSlider(
            x,
            y,
            controlsWidth,
            20,
            "Choices box opacity",
            0,
            100,
            originalChoicesOpacity
        ));
        y += 25;

        this.dimSlider = this.m_142416_(new IntSlider(
            x,
            y,
            controlsWidth,
            20,
            "Background dim",
            0,
            100,
            originalScreenDim
        ));
        y += 28;

        int buttonGap = 5;
        // Three equal buttons with two 5-pixel gaps: a 360 width gives 116 each, at offsets 0, 121
        // and 242.
        int buttonW = (controlsWidth - buttonGap * 2) / 3;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Reset defaults"), b -> this.resetDefaults())
            .m_252987_(x, y, buttonW, 20)
            .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> this.m_7379_())
            .m_252987_(x + buttonW + buttonGap, y, buttonW, 20)
            .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Save for server"), b -> this.save())
            .m_252987_(x + (buttonW + buttonGap) * 2, y, buttonW, 20)
            .m_253136_());
    }

    /**
     * The server's defaults, which DialogueStyleSettings also starts with.
     */
    private void resetDefaults() {
        // Only the slider positions move; nothing is applied or sent until Save is pressed.
        this.dialogueSlider.setIntValue(DialogueStyleSavedData.DEFAULT_DIALOGUE_OPACITY);
        this.choicesSlider.setIntValue(DialogueStyleSavedData.DEFAULT_CHOICES_OPACITY);
        this.dimSlider.setIntValue(DialogueStyleSavedData.DEFAULT_SCREEN_DIM);
    }

    private void save() {
        int dialogue = this.dialogueSlider.intValue();
        int choices = this.choicesSlider.intValue();
        int dim = this.dimSlider.intValue();

        // Applied locally at once, then sent for the server to store. Cancel needs no undo, since
        // the sliders never write to DialogueStyleSettings and only this method does.
        DialogueStyleSettings.set(dialogue, choices, dim);
        SimpleQuestsNetwork.CHANNEL.sendToServer(new SaveDialogueStylePacket(dialogue, choices, dim));
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The dim percent becomes the alpha of a black overlay: 40 gives round(102.0) = 102, i.e.
        // 0x66000000. The null check covers a render before the sliders exist.
        int dimAlpha = Math.round(255.0F * (this.dimSlider == null ? originalScreenDim : this.dimSlider.intValue()) / 100.0F);
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, dimAlpha << 24);

        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 14, 0xFFFFFF);
        guiGraphics.m_280137_(this.f_96547_, "These values are saved per world and synced to every player.", this.f_96543_ / 2, 25, 0xB8B8B8);

        // The preview is drawn before super so the sliders and buttons sit on top of it.
        renderPreview(guiGraphics);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void renderPreview(GuiGraphics guiGraphics) {
        // The margin is width/32 clamped to 10-22, so a 480-wide screen gives 15. The dialog
        // height is height/4 clamped to 78-112, so a 270-tall screen still gets 78.
        int margin = Math.max(10, Math.min(22, this.f_96543_ / 32));
        int dialogHeight = Mth.m_14045_(this.f_96544_ / 4, 78, 112);
        int dialogX = margin;
        int dialogY = this.f_96544_ - margin - dialogHeight;
        int dialogWidth = this.f_96543_ - margin * 2;

        int previewDialogueOpacity = percentAlpha(this.dialogueSlider == null ? originalDialogueOpacity : this.dialogueSlider.intValue());
        int previewChoicesOpacity = percentAlpha(this.choicesSlider == null ? originalChoicesOpacity : this.choicesSlider.intValue());

        fillPanel(guiGraphics, dialogX, dialogY, dialogWidth, dialogHeight, previewDialogueOpacity);

        String npcName = "Aldric Stonehand";
        // The name tab is the text width plus 20 pixels of padding, never wider than the dialog
        // minus 20.
        int nameWidth = Math.min(dialogWidth - 20, this.f_96547_.m_92895_(npcName) + 20);
        fillPanel(guiGraphics, dialogX + 18, dialogY - 17, nameWidth, 18, previewDialogueOpacity);
        guiGraphics.m_280056_(this.f_96547_, npcName, dialogX + 26, dialogY - 12, 0xFFFFE56B, false);

        guiGraphics.m_280056_(this.f_96547_, "The opacity changes live while you move the sliders.", dialogX + 22, dialogY + 28, 0xFFF2F2F2, false);
        guiGraphics.m_280056_(this.f_96547_, "This is how normal EasyNPC dialogue will look.", dialogX + 22, dialogY + 43, 0xFFF2F2F2, false);

        int optionsWidth = Mth.m_14045_(this.f_96543_ / 4, 140, 220);
        int optionHeight = 20;
        int optionX = this.f_96543_ - margin - optionsWidth;
        int optionsTotalHeight = optionHeight * 2 + 4;
        // The choice box sits 8 pixels above the dialog but never above y 132, which keeps it
        // below the sliders.
        int optionsY = Math.max(132, dialogY - 8 - optionsTotalHeight);

        guiGraphics.m_280509_(optionX - 2, optionsY - 2, optionX + optionsWidth + 2, optionsY + optionsTotalHeight + 2, previewChoicesOpacity << 24);
        drawBorder(guiGraphics, optionX - 2, optionsY - 2, optionsWidth + 4, optionsTotalHeight + 4, 0xFFB8B8B8);

        // The highlighted option uses 72% of the box alpha: 204 becomes 147.
        int selectedOpacity = Mth.m_14045_(Math.round(previewChoicesOpacity * 0.72F), 0, 255);
        guiGraphics.m_280509_(optionX, optionsY + 2, optionX + optionsWidth, optionsY + optionHeight + 1, (selectedOpacity << 24) | 0x5A5A5A);
        guiGraphics.m_280056_(this.f_96547_, "›", optionX + 7, optionsY + 8, 0xFFFFE56B, false);
        guiGraphics.m_280056_(this.f_96547_, "Accept the quest", optionX + 19, optionsY + 8, 0xFFFFE56B, false);

        guiGraphics.m_280056_(this.f_96547_, "Not right now", optionX + 19, optionsY + optionHeight + 8, 0xFFF2F2F2, false);
    }

    /**
     * The opacity is already a 0-255 alpha, shifted into the top byte over near-black 0x101010.
     * The inner dark border is skipped when the panel is too small to inset by 2 on each side.
     */
    private static void fillPanel(GuiGraphics guiGraphics, int x, int y, int width, int height, int opacity) {
        guiGraphics.m_280509_(x, y, x + width, y + height, (opacity << 24) | 0x101010);
        drawBorder(guiGraphics, x, y, width, height, 0xFFB8B8B8);
        if (width > 4 && height > 4) {
            drawBorder(guiGraphics, x + 2, y + 2, width - 4, height - 4, 0xFF4B4B4B);
        }
    }

    /**
     * Four one-pixel strips, one along each edge; the corners are drawn twice.
     */
    private static void drawBorder(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
        guiGraphics.m_280509_(x, y, x + width, y + 1, color);
        guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        guiGraphics.m_280509_(x, y, x + 1, y + height, color);
        guiGraphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Converts a percent to a 0-255 alpha, rounded and clamped: 50 gives 128, and out-of-range
     * input such as 150 gives 255.
     */
    private static int percentAlpha(int percent) {
        return Mth.m_14045_(Math.round(255.0F * percent / 100.0F), 0, 255);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Slider that maps its 0-1 position onto whole numbers between min and max and labels them as
     * a percent.
     */
    private static final class IntSlider extends AbstractSliderButton {
        private final String label;
        private final int min;
        private final int max;

        private IntSlider(int x, int y, int width, int height, String label, int min, int max, int currentValue) {
            // The message starts empty and is filled by the update call at the end of the
            // constructor, once label, min and max are set.
            super(x, y, width, height, Component.m_237119_(), toSliderValue(min, max, currentValue));
            this.label = label;
            this.min = min;
            this.max = max;
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237113_(this.label + ": " + this.intValue() + "%"));
        }

        /**
         * Left empty so dragging only moves the slider; the screen reads the values itself when it
         * needs them.
         */
        @Override
        protected void m_5697_() {
        }

        private int intValue() {
            // Rounds to the nearest step: position 0.456 over 0-100 gives 46.
            return this.min + (int)Math.round(this.f_93577_ * (this.max - this.min));
        }

        private void setIntValue(int value) {
            this.f_93577_ = toSliderValue(this.min, this.max, value);
            this.m_5695_();
        }

        private static double toSliderValue(int min, int max, int value) {
            // An empty or inverted range returns 0 instead of dividing by zero. Other values are
            // clamped, so 120 on 0-100 sits at 1.0.
            if (max <= min) return 0.0D;
            return Mth.m_14008_((double)(value - min) / (max - min), 0.0D, 1.0D);
        }
    }
}
