/*
 * Each handler turns a received packet into client state or an open screen. Quest tracker and NPC
 * icon entries replace their stores wholesale, dialogue style values go into
 * DialogueStyleSettings, and editor packets open their editor screens.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.ClientQuestDataPacket;
import com.beldatia.simplequests.network.DialogueStyleSyncPacket;
import com.beldatia.simplequests.network.NpcQuestIconPacket;
import com.beldatia.simplequests.network.OpenDialogueStyleEditorPacket;
import com.beldatia.simplequests.network.OpenQuestSpawnerEditorPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Client-side handling of packets received from the server.
 */
public final class ClientPacketHandlers {

    private ClientPacketHandlers() {
    }

    public static void handleQuestData(ClientQuestDataPacket packet) {
        ClientQuestTrackerState.setEntries(packet.entries());
    }

    public static void handleNpcQuestIcons(NpcQuestIconPacket packet) {
        ClientNpcQuestIconState.setEntries(packet.entries());
    }

    public static void playVoiceLine(String soundId) {
        if (soundId == null || soundId.isBlank()) {
            return;
        }

        // The id is trimmed before parsing. A parse that yields null ends the call without sound,
        // so a malformed id is dropped quietly.
        ResourceLocation sound = ResourceLocation.m_135820_(soundId.trim());
        if (sound == null) return;

        Minecraft minecraft = Minecraft.m_91087_();
        SoundEvent soundEvent = SoundEvent.m_262824_(sound);
        minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(soundEvent, 1.0F, 1.0F));
    }

    public static void openQuestEditor() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Opens an empty editor; no packet data is passed to it.
        minecraft.m_91152_(new QuestEditorScreen());
    }

    public static void openEasyNpcDialogEditor() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new EasyNpcDialogEditorScreen());
    }

    public static void handleDialogueStyle(DialogueStyleSyncPacket packet) {
        DialogueStyleSettings.set(packet.dialogueOpacity, packet.choicesOpacity, packet.screenDim);
    }

    public static void openDialogueStyleEditor(OpenDialogueStyleEditorPacket packet) {
        // Stores the values exactly as handleDialogueStyle does, then hands the same three numbers
        // to the editor as its starting slider positions.
        DialogueStyleSettings.set(packet.dialogueOpacity, packet.choicesOpacity, packet.screenDim);

        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new DialogueStyleEditorScreen(packet.dialogueOpacity, packet.choicesOpacity, packet.screenDim));
    }

    public static void openQuestSpawnerEditor(OpenQuestSpawnerEditorPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The whole packet goes to the screen, which reads its own fields from it.
        minecraft.m_91152_(new QuestSpawnerEditorScreen(packet));
    }
}
