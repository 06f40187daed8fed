/*
 * Owns the mod's single packet channel and registers every message type on it. Message ids come
 * from nextId in call order, so client and server must run the same registration list to agree on
 * them. Both version predicates compare against PROTOCOL by exact string equality, so peers only
 * connect when their strings are identical.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.SimpleQuestsMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SimpleQuestsNetwork {
    /**
     * Client and server are accepted only when their protocol strings are identical; any other
     * value is rejected.
     */
    private static final String PROTOCOL = "4";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(SimpleQuestsMod.MOD_ID, "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
    /**
     * The registered flag makes repeated register calls no-ops, so ids are never handed out twice.
     * After the list below, nextId ends at 14.
     */
    private static int nextId = 0; private static boolean registered = false;
    private SimpleQuestsNetwork() {}
    /**
     * Ids follow line order: ClientQuestDataPacket gets 0, SaveQuestEditorPacket 3,
     * ServerInteractNpcPacket 6, SaveQuestSpawnerPacket 9 and SaveDialogueStylePacket 13.
     * Inserting or reordering a line shifts every later id, so both sides must share this exact
     * sequence.
     */
    public static void register() { if (registered) return; registered = true;
        CHANNEL.registerMessage(nextId++, ClientQuestDataPacket.class, ClientQuestDataPacket::encode, ClientQuestDataPacket::decode, ClientQuestDataPacket::handle);
        CHANNEL.registerMessage(nextId++, NpcQuestIconPacket.class, NpcQuestIconPacket::encode, NpcQuestIconPacket::decode, NpcQuestIconPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenQuestEditorPacket.class, OpenQuestEditorPacket::encode, OpenQuestEditorPacket::decode, OpenQuestEditorPacket::handle);
        CHANNEL.registerMessage(nextId++, SaveQuestEditorPacket.class, SaveQuestEditorPacket::encode, SaveQuestEditorPacket::decode, SaveQuestEditorPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenEasyNpcDialogEditorPacket.class, OpenEasyNpcDialogEditorPacket::encode, OpenEasyNpcDialogEditorPacket::decode, OpenEasyNpcDialogEditorPacket::handle);
        CHANNEL.registerMessage(nextId++, SaveEasyNpcDialogConfigPacket.class, SaveEasyNpcDialogConfigPacket::encode, SaveEasyNpcDialogConfigPacket::decode, SaveEasyNpcDialogConfigPacket::handle);
        CHANNEL.registerMessage(nextId++, ServerInteractNpcPacket.class, ServerInteractNpcPacket::encode, ServerInteractNpcPacket::decode, ServerInteractNpcPacket::handle);
        CHANNEL.registerMessage(nextId++, PlayVoiceLinePacket.class, PlayVoiceLinePacket::encode, PlayVoiceLinePacket::decode, PlayVoiceLinePacket::handle);
        CHANNEL.registerMessage(nextId++, OpenQuestSpawnerEditorPacket.class, OpenQuestSpawnerEditorPacket::encode, OpenQuestSpawnerEditorPacket::decode, OpenQuestSpawnerEditorPacket::handle);
        CHANNEL.registerMessage(nextId++, SaveQuestSpawnerPacket.class, SaveQuestSpawnerPacket::encode, SaveQuestSpawnerPacket::decode, SaveQuestSpawnerPacket::handle);
        CHANNEL.registerMessage(nextId++, QuestSpawnerActionPacket.class, QuestSpawnerActionPacket::encode, QuestSpawnerActionPacket::decode, QuestSpawnerActionPacket::handle);
        CHANNEL.registerMessage(nextId++, DialogueStyleSyncPacket.class, DialogueStyleSyncPacket::encode, DialogueStyleSyncPacket::decode, DialogueStyleSyncPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenDialogueStyleEditorPacket.class, OpenDialogueStyleEditorPacket::encode, OpenDialogueStyleEditorPacket::decode, OpenDialogueStyleEditorPacket::handle);
        CHANNEL.registerMessage(nextId++, SaveDialogueStylePacket.class, SaveDialogueStylePacket::encode, SaveDialogueStylePacket::decode, SaveDialogueStylePacket::handle);
    }
}
