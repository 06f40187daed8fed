/*
 * Packet handlers and the style editor write the three values through set. Readers get them as
 * integer percents or as fractions.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.data.DialogueStyleSavedData;

import net.minecraft.util.Mth;

/**
 * Client-side copy of the RPG dialogue appearance values, stored as percentages (0-100).
 */
public final class DialogueStyleSettings {

    /**
     * Starts at the server defaults until the first call to set.
     */
    private static int dialogueOpacity = DialogueStyleSavedData.DEFAULT_DIALOGUE_OPACITY;
    private static int choicesOpacity = DialogueStyleSavedData.DEFAULT_CHOICES_OPACITY;
    private static int screenDim = DialogueStyleSavedData.DEFAULT_SCREEN_DIM;

    private DialogueStyleSettings() {
    }

    public static void set(int dialogueOpacityPercent, int choicesOpacityPercent, int screenDimPercent) {
        // Out-of-range input is clamped rather than rejected: -5 stores 0 and 130 stores 100.
        dialogueOpacity = Mth.m_14045_(dialogueOpacityPercent, 0, 100);
        choicesOpacity = Mth.m_14045_(choicesOpacityPercent, 0, 100);
        screenDim = Mth.m_14045_(screenDimPercent, 0, 100);
    }

    public static int dialogueOpacityPercent() {
        return dialogueOpacity;
    }

    public static int choicesOpacityPercent() {
        return choicesOpacity;
    }

    public static int screenDimPercent() {
        return screenDim;
    }

    public static float dialogueOpacity() {
        // The fraction getters divide by 100, so a stored 85 reads as 0.85.
        return dialogueOpacity / 100.0F;
    }

    public static float choicesOpacity() {
        return choicesOpacity / 100.0F;
    }

    public static float screenDim() {
        return screenDim / 100.0F;
    }
}
