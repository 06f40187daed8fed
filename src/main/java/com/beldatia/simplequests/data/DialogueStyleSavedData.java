/*
 * Keeps server-wide dialogue display settings (dialogue opacity, choices opacity and screen dim,
 * each a value from 0 to 100) as saved data. get returns the single instance from the server's
 * saved-data storage, reading it with load when it exists and otherwise starting from the
 * defaults. set and resetDefaults change the values and flag the data as changed so it is written
 * on the next save; load re-applies the same 0 to 100 limit to stored values.
 */
package com.beldatia.simplequests.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.saveddata.SavedData;

public class DialogueStyleSavedData extends SavedData {
    private static final String DATA_NAME = "simplequests_dialogue_style";
    public static final int DEFAULT_DIALOGUE_OPACITY = 72;
    public static final int DEFAULT_CHOICES_OPACITY = 48;
    public static final int DEFAULT_SCREEN_DIM = 12;

    private int dialogueOpacity = DEFAULT_DIALOGUE_OPACITY;
    private int choicesOpacity = DEFAULT_CHOICES_OPACITY;
    private int screenDim = DEFAULT_SCREEN_DIM;

    public static DialogueStyleSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(DialogueStyleSavedData::load, DialogueStyleSavedData::new,
                DATA_NAME);
    }

    public int dialogueOpacity() {
        return dialogueOpacity;
    }

    public int choicesOpacity() {
        return choicesOpacity;
    }

    public int screenDim() {
        return screenDim;
    }

    public void set(int dialogueOpacity, int choicesOpacity, int screenDim) {
        // Out-of-range input is pinned to the nearest bound, e.g. 130 becomes 100 and -5 becomes
        // 0.
        this.dialogueOpacity = Mth.m_14045_(dialogueOpacity, 0, 100);
        this.choicesOpacity = Mth.m_14045_(choicesOpacity, 0, 100);
        this.screenDim = Mth.m_14045_(screenDim, 0, 100);
        m_77762_();
    }

    public void resetDefaults() {
        set(DEFAULT_DIALOGUE_OPACITY, DEFAULT_CHOICES_OPACITY, DEFAULT_SCREEN_DIM);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("DialogueOpacity", dialogueOpacity);
        tag.m_128405_("ChoicesOpacity", choicesOpacity);
        tag.m_128405_("ScreenDim", screenDim);
        return tag;
    }

    public static DialogueStyleSavedData load(CompoundTag tag) {
        DialogueStyleSavedData data = new DialogueStyleSavedData();
        // Each key is optional: a missing one leaves that field's default, so saved data lacking a
        // field still loads.
        if (tag.m_128441_("DialogueOpacity")) {
            data.dialogueOpacity = Mth.m_14045_(tag.m_128451_("DialogueOpacity"), 0, 100);
        }
        if (tag.m_128441_("ChoicesOpacity")) {
            data.choicesOpacity = Mth.m_14045_(tag.m_128451_("ChoicesOpacity"), 0, 100);
        }
        if (tag.m_128441_("ScreenDim")) {
            data.screenDim = Mth.m_14045_(tag.m_128451_("ScreenDim"), 0, 100);
        }
        return data;
    }
}
