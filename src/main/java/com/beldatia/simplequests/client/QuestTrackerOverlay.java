package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.ClientQuestDataPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The quest tracker HUD: a translucent panel listing the synced active quests with their
 * objective and progress. QuestHudEditScreen draws the same panel as its draggable preview.
 */
public final class QuestTrackerOverlay {
    private static final int PADDING = 4;
    private static final int LINE_HEIGHT = 9;
    /**
     * Each entry is a 3 px gap, its title line and its objective line.
     */
    private static final int ENTRY_HEIGHT = 3 + LINE_HEIGHT * 2;
    /**
     * The "+N more" line below the entries, also with a 3 px gap.
     */
    private static final int MORE_HEIGHT = 3 + LINE_HEIGHT;
    /**
     * Base background alpha, scaled by the opacity setting (45% gives 90).
     */
    private static final int BACKGROUND_ALPHA = 200;

    private static final int HEADER_COLOR = 0xFFD700;
    private static final int OBJECTIVE_COLOR = 0xD0D0D0;
    private static final int PROGRESS_COLOR = 0xFFFFFF;
    private static final int READY_COLOR = 0x55FF55;
    private static final int MORE_COLOR = 0xA0A0A0;
    private static final int EDIT_BORDER_COLOR = 0xFFFFFF55;
    private static final String READY_MARK = "[Ready]";

    public static final IGuiOverlay OVERLAY = QuestTrackerOverlay::render;

    private QuestTrackerOverlay() {
    }

    private static void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // Hidden with the rest of the HUD (F1), and absent outside a world.
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) {
            return;
        }
        // The edit screen draws its own draggable preview at the same spot; drawing here too
        // would double it.
        if (mc.f_91080_ instanceof QuestHudEditScreen) {
            return;
        }

        List<ClientQuestDataPacket.Entry> quests = ClientQuestTrackerState.entries();
        if (quests.isEmpty()) {
            return;
        }

        float scale = QuestHudSettings.scale();
        // resolvedX/resolvedY are in scaled units, so the panel is drawn under the same scale the
        // edit screen uses. The pop sits in finally so the pose stack stays balanced.
        var pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_85841_(scale, scale, 1.0F);
        try {
            drawTracker(guiGraphics, mc.f_91062_, quests, QuestHudSettings.resolvedX(screenWidth), QuestHudSettings.resolvedY(),
                    QuestHudSettings.width(), QuestHudSettings.maxShown(), QuestHudSettings.minimized(), false);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Height in px of the panel drawTracker draws for this many entries. Minimized it is one
     * header line; otherwise the header, at most maxShown entries and a "+N more" line when some
     * are left out.
     */
    public static int trackerHeight(int entries, int maxShown, boolean minimized) {
        int height = PADDING * 2 + LINE_HEIGHT;
        if (minimized) {
            return height;
        }
        int shown = Math.min(entries, Math.max(1, maxShown));
        height += shown * ENTRY_HEIGHT;
        if (entries > shown) {
            height += MORE_HEIGHT;
        }
        return height;
    }

    /**
     * Draws the panel with its top-left corner at x, y in the current pose. editing adds a border
     * so the preview shows where it can be grabbed.
     */
    public static void drawTracker(GuiGraphics guiGraphics, Font font, List<ClientQuestDataPacket.Entry> quests,
                                   int x, int y, int width, int maxShown, boolean minimized, boolean editing) {
        int height = trackerHeight(quests.size(), maxShown, minimized);
        guiGraphics.m_280509_(x, y, x + width, y + height, QuestHudSettings.alpha(BACKGROUND_ALPHA) << 24);
        if (editing) {
            guiGraphics.m_280509_(x - 1, y - 1, x + width + 1, y, EDIT_BORDER_COLOR);
            guiGraphics.m_280509_(x - 1, y + height, x + width + 1, y + height + 1, EDIT_BORDER_COLOR);
            guiGraphics.m_280509_(x - 1, y, x, y + height, EDIT_BORDER_COLOR);
            guiGraphics.m_280509_(x + width, y, x + width + 1, y + height, EDIT_BORDER_COLOR);
        }

        int innerWidth = width - PADDING * 2;
        int left = x + PADDING;
        int lineY = y + PADDING;
        // Minimized shows only this header line, with the quest count.
        String header = "Quests (" + quests.size() + ")";
        guiGraphics.m_280056_(font, font.m_92834_(header, innerWidth), left, lineY, HEADER_COLOR, false);
        if (minimized) {
            return;
        }
        lineY += LINE_HEIGHT;

        int shown = Math.min(quests.size(), Math.max(1, maxShown));
        for (int i = 0; i < shown; i++) {
            ClientQuestDataPacket.Entry quest = quests.get(i);
            lineY += 3;

            // Title on the left, the ready mark right-aligned on the same line; the title is cut
            // to leave room for it.
            int markWidth = quest.ready() ? font.m_92895_(READY_MARK) + 4 : 0;
            guiGraphics.m_280056_(font, font.m_92834_(quest.title(), innerWidth - markWidth), left, lineY, categoryColor(quest.category()), false);
            if (quest.ready()) {
                guiGraphics.m_280056_(font, READY_MARK, x + width - PADDING - font.m_92895_(READY_MARK), lineY, READY_COLOR, false);
            }
            lineY += LINE_HEIGHT;

            // Objective on the left, progress/amount right-aligned, green once ready.
            String progress = quest.progress() + "/" + quest.amount();
            int progressWidth = font.m_92895_(progress);
            guiGraphics.m_280056_(font, font.m_92834_(quest.objective(), innerWidth - progressWidth - 4), left, lineY, OBJECTIVE_COLOR, false);
            guiGraphics.m_280056_(font, progress, x + width - PADDING - progressWidth, lineY, quest.ready() ? READY_COLOR : PROGRESS_COLOR, false);
            lineY += LINE_HEIGHT;
        }

        if (quests.size() > shown) {
            lineY += 3;
            guiGraphics.m_280056_(font, "+" + (quests.size() - shown) + " more", left, lineY, MORE_COLOR, false);
        }
    }

    /**
     * Same colours as the NPC quest icons (NpcQuestIconSync); unknown categories are yellow.
     */
    private static int categoryColor(String category) {
        if ("repeatable".equalsIgnoreCase(category)) return 0x55FF55;
        if ("daily".equalsIgnoreCase(category)) return 0x55AAFF;
        if ("side".equalsIgnoreCase(category)) return 0xC77DFF;
        return 0xFFFF55;
    }
}
