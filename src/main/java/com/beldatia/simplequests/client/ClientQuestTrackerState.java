/*
 * Holds the quest tracker entries last sent by the server.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.ClientQuestDataPacket;

import java.util.ArrayList;
import java.util.List;

public final class ClientQuestTrackerState {

    private static List<ClientQuestDataPacket.Entry> entries = List.of();

    private ClientQuestTrackerState() {
    }

    public static void setEntries(List<ClientQuestDataPacket.Entry> newEntries) {
        // List.copyOf makes an immutable snapshot, so later changes to the packet's list don't
        // leak in; a null list or element throws.
        entries = List.copyOf(newEntries);
    }

    public static List<ClientQuestDataPacket.Entry> entries() {
        // Callers get a fresh mutable copy they may sort or edit freely.
        return new ArrayList<>(entries);
    }
}
