/*
 * Full-screen editor for the quest HUD: sliders and buttons write each change straight to
 * QuestHudSettings, and the tracker preview can be dragged with the left mouse button. Each frame
 * draws the background, then the tracker at the stored scale, then the widgets on top, then two
 * help lines showing the current values. Dragging works in scaled units. The click records the
 * offset between the scaled cursor and the tracker's resolved corner, each drag event sets the
 * position to cursor minus that offset, and release ends the drag. The dragging flag and the two
 * offsets are the only state carried between those three mouse calls.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.ClientQuestDataPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class QuestHudEditScreen extends Screen {
    /**
     * Set only by a left click on the tracker and cleared only by a left release; while it is
     * false, drag events go to the widgets.
     */
    private boolean dragging;
    /**
     * Cursor minus tracker corner at click time, both in scaled units, so the grabbed point stays
     * under the cursor while dragging.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    public QuestHudEditScreen() {
        super(Component.m_237113_("Edit Quest HUD"));
    }

    /**
     * Lays out five 24-pixel rows anchored to the bottom edge. Two 150-wide columns with a 10 gap
     * span 310, hence the centre minus 155. On a 240-high screen the first row sits at 104 and the
     * Done row at 200, ending at 220.
     */
    @Override
    protected void m_7856_() {
        int panelX = this.f_96543_ / 2 - 155;
        int y = this.f_96544_ - 136;

        // Each slider starts at the stored value and takes the setter as its callback, so moving
        // it saves at once; its bounds equal that setter's clamp range.
        m_142416_(new IntSlider(panelX, y, 150, 20, "Width", 120, 520, QuestHudSettings.width(), QuestHudSettings::setWidth));
        m_142416_(new IntSlider(panelX + 160, y, 150, 20, "Scale", 50, 200, QuestHudSettings.scalePercent(), QuestHudSettings::setScalePercent));
        y += 24;

        m_142416_(new IntSlider(panelX, y, 150, 20, "Max quests", 1, 12, QuestHudSettings.maxShown(), QuestHudSettings::setMaxShown));
        m_142416_(new IntSlider(panelX + 160, y, 150, 20, "Opacity", 10, 100, QuestHudSettings.opacityPercent(), QuestHudSettings::setOpacityPercent));
        y += 24;

        m_142416_(new IntSlider(panelX, y, 150, 20, "NPC icon scale", 100, 600, QuestHudSettings.npcIconScalePercent(), QuestHudSettings::setNpcIconScalePercent));
        y += 24;

        m_142416_(Button.m_253074_(Component.m_237113_("Reset position"), button -> QuestHudSettings.setDefaultPosition())
                .m_252987_(panelX, y, 150, 20)
                .m_253136_());

        // The presets call setSide, which also clears any dragged position, so the preview jumps
        // to that edge.
        m_142416_(Button.m_253074_(Component.m_237113_("Left preset"), button -> QuestHudSettings.setSide("left"))
                .m_252987_(panelX + 160, y, 70, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Right preset"), button -> QuestHudSettings.setSide("right"))
                .m_252987_(panelX + 240, y, 70, 20)
                .m_253136_());
        y += 24;

        m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> this.m_7379_())
                .m_252987_(panelX + 105, y, 100, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        List<ClientQuestDataPacket.Entry> quests = ClientQuestTrackerState.entries();
        // Without tracked quests, show sample entries so the layout can still be previewed.
        if (quests.isEmpty()) {
            quests = List.of(
                    new ClientQuestDataPacket.Entry("example_daily", "Daily Example", "Kill 3x Zombie", "daily", 1, 3, false),
                    new ClientQuestDataPacket.Entry("example_repeatable", "Repeatable Example", "Bring 5x Stone", "repeatable", 5, 5, true),
                    new ClientQuestDataPacket.Entry("example_normal", "Normal Example", "Kill Skeleton", "normal", 0, 1, false)
            );
        }

        // x and y are in scaled units because the pose stack is scaled before drawing; at 150%
        // scale a tracker at x 100 lands 150 pixels from the left.
        float scale = QuestHudSettings.scale();
        int x = QuestHudSettings.resolvedX(this.f_96543_);
        int y = QuestHudSettings.resolvedY();

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        // The pop sits in finally so the pose stack stays balanced, and later widgets are not
        // drawn scaled, even if drawing the tracker throws.
        try {
            QuestTrackerOverlay.drawTracker(guiGraphics, this.f_96547_, quests, x, y, QuestHudSettings.width(), QuestHudSettings.maxShown(), QuestHudSettings.minimized(), true);
        } finally {
            guiGraphics.m_280168_().m_85849_();
        }

        // Widgets are drawn after the preview, so sliders overlap the tracker rather than being
        // hidden by it.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280137_(this.f_96547_, "Drag the quest tracker anywhere. Sliders/buttons save instantly.", this.f_96543_ / 2, 10, 0xFFFFFF);
        guiGraphics.m_280137_(this.f_96547_,
                "X: " + QuestHudSettings.x() + "  Y: " + QuestHudSettings.y() + "  Scale: " + QuestHudSettings.scalePercent() + "%  Width: " + QuestHudSettings.width() + "  Opacity: " + QuestHudSettings.opacityPercent() + "%  NPC icon: " + QuestHudSettings.npcIconScalePercent() + "%",
                this.f_96543_ / 2,
                23,
                0xC0C0C0);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && overTracker(mouseX, mouseY)) {
            float scale = QuestHudSettings.scale();
            // Converts the cursor into the tracker's scaled units. At scale 2 a click at 300
            // becomes 150, and with the tracker at x 100 the offset is 50.
            int scaledMouseX = (int) (mouseX / scale);
            int scaledMouseY = (int) (mouseY / scale);
            this.dragOffsetX = scaledMouseX - QuestHudSettings.resolvedX(this.f_96543_);
            this.dragOffsetY = scaledMouseY - QuestHudSettings.resolvedY();
            this.dragging = true;
            // Returning true consumes the click, so a widget under the tracker does not also react
            // to it.
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.dragging && button == 0) {
            float scale = QuestHudSettings.scale();
            int scaledMouseX = (int) (mouseX / scale);
            int scaledMouseY = (int) (mouseY / scale);
            // setPosition clamps to the screen and saves the file on every drag event. It also
            // marks the position as custom, so the side setting no longer decides x.
            QuestHudSettings.setPosition(scaledMouseX - this.dragOffsetX, scaledMouseY - this.dragOffsetY, this.f_96543_, this.f_96544_);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left release that ends a drag is consumed; every other release reaches the
        // widgets.
        if (button == 0 && this.dragging) {
            this.dragging = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Hit test in scaled units. The box runs from 4 units left of and above the resolved corner to
     * the tracker's width and computed height.
     */
    private boolean overTracker(double mouseX, double mouseY) {
        float scale = QuestHudSettings.scale();
        double scaledMouseX = mouseX / scale;
        double scaledMouseY = mouseY / scale;
        int x = QuestHudSettings.resolvedX(this.f_96543_);
        int y = QuestHudSettings.resolvedY();
        int width = QuestHudSettings.width();
        // With nothing tracked the preview draws its three sample entries, so the hit box covers them.
        int height = QuestTrackerOverlay.trackerHeight(ClientQuestTrackerState.entries().isEmpty() ? 3 : ClientQuestTrackerState.entries().size(), QuestHudSettings.maxShown(), QuestHudSettings.minimized());
        return scaledMouseX >= x - 4 && scaledMouseX <= x + width && scaledMouseY >= y - 4 && scaledMouseY <= y + height;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Callback type for the sliders; the int setters of QuestHudSettings fit it as method
     * references.
     */
    @FunctionalInterface
    private interface IntSetter {
        void set(int value);
    }

    /**
     * Slider that maps its stored fraction f_93577_, from 0 to 1, onto an integer range. Its label
     * shows the integer, and each change is pushed through the setter.
     */
    private static class IntSlider extends AbstractSliderButton {
        private final String label;
        private final int min;
        private final int max;
        private final IntSetter setter;

        IntSlider(int x, int y, int width, int height, String label, int min, int max, int current, IntSetter setter) {
            super(x, y, width, height, Component.m_237119_(), valueFromInt(min, max, current));
            this.label = label;
            this.min = min;
            this.max = max;
            this.setter = setter;
            // Called here because label is assigned only after super returns; this replaces the
            // empty starting message with the label text.
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237113_(this.label + ": " + this.intValue()));
        }

        @Override
        protected void m_5697_() {
            // Runs on each value change, so the setter clamps and saves immediately.
            this.setter.set(this.intValue());
        }

        private int intValue() {
            // Rounds to the nearest integer; Width (120–520) at fraction 0.5 gives 120 + 200 =
            // 320.
            return this.min + (int) Math.round(this.f_93577_ * (this.max - this.min));
        }

        private static double valueFromInt(int min, int max, int current) {
            // A zero or negative span would divide by zero, so it maps to the start of the slider.
            if (max <= min) {
                return 0.0D;
            }
            // Clamped so a value outside the range puts the knob at an end; width 180 gives (180 −
            // 120) / 400 = 0.15.
            return Math.max(0.0D, Math.min(1.0D, (double) (current - min) / (max - min)));
        }
    }
}
