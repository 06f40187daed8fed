/*
 * Client-side map from NPC UUID to the quest symbol and color shown above that NPC. Packets
 * replace the map, and the renderer reads it on every name tag draw.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.NpcQuestIconPacket;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientNpcQuestIconState {

    private static final Map<UUID, IconInfo> ICONS = new ConcurrentHashMap<>();

    private ClientNpcQuestIconState() {
    }

    public static void setEntries(Iterable<NpcQuestIconPacket.Entry> entries) {
        // Clearing first means an NPC missing from the latest packet loses its icon.
        ICONS.clear();

        for (NpcQuestIconPacket.Entry entry : entries) {
            ICONS.put(entry.npcUuid(), new IconInfo(entry.symbol(), entry.color()));
        }
    }

    public static Optional<IconInfo> get(UUID npcUuid) {
        return Optional.ofNullable(ICONS.get(npcUuid));
    }

    public record IconInfo(String symbol, int color) {
    }
}
