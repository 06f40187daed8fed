/*
 * Stores every player's quest record server-wide as one saved-data object keyed by player UUID.
 * get fetches it from the server's saved-data storage, creating it empty when absent. Records are
 * handed out by reference, so changes to them take effect in memory at once but only reach disk
 * after markChanged flags the data for the next save. Each record is written as a UUID plus a
 * nested Data compound and read back the same way.
 */
package com.beldatia.simplequests.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class QuestSavedData extends SavedData {
    private static final String DATA_NAME = "simplequests_player_data";

    private final Map<UUID, PlayerQuestRecord> players = new HashMap<>();

    public static QuestSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                QuestSavedData::load,
                QuestSavedData::new,
                DATA_NAME);
    }

    public PlayerQuestRecord getPlayer(UUID playerId) {
        // Creates an empty record on first lookup without marking the data changed.
        return players.computeIfAbsent(playerId, ignored -> new PlayerQuestRecord());
    }

    public void markChanged() {
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag playerList = new ListTag();
        for (Map.Entry<UUID, PlayerQuestRecord> entry : players.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("UUID", entry.getKey());
            playerTag.m_128365_("Data", entry.getValue().save());
            playerList.add(playerTag);
        }
        tag.m_128365_("Players", playerList);
        return tag;
    }

    public static QuestSavedData load(CompoundTag tag) {
        QuestSavedData data = new QuestSavedData();
        ListTag playerList = tag.m_128437_("Players", 10);
        for (int i = 0; i < playerList.size(); i++) {
            CompoundTag playerTag = playerList.m_128728_(i);
            // Entries lacking a UUID are skipped since there is no player to attach them to.
            if (!playerTag.m_128403_("UUID")) {
                continue;
            }

            UUID uuid = playerTag.m_128342_("UUID");
            PlayerQuestRecord record = PlayerQuestRecord.load(playerTag.m_128469_("Data"));
            data.players.put(uuid, record);
        }
        return data;
    }
}
