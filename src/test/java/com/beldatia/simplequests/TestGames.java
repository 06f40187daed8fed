package com.beldatia.simplequests;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.beldatia.simplequests.client.ClientQuestTrackerState;
import com.beldatia.simplequests.network.ClientQuestDataPacket;

import standin.Dirs;
import standin.Game;
import standin.Messages;

/**
 * Starts the stand-in game with the mod loaded, on an empty world folder, as the console does.
 */
public final class TestGames {

    private TestGames() {
    }

    /** An empty world and no test quests; quests written after this load at the next start. */
    public static void reset() {
        delete(Dirs.world());
        delete(Dirs.config().resolve("simplequests").resolve("quests").resolve("test"));
        Messages.clear();
    }

    public static Game fresh() {
        reset();
        return Game.start();
    }

    /** Writes a config quest file (loaded at the next start or /qa reload). */
    public static void quest(String id, String category, String type, String target, int amount, String extra) {
        String json = "{\"id\":\"" + id + "\",\"category\":\"" + category + "\",\"title\":\"T " + id + "\",\"description\":\"D\","
                + "\"type\":\"" + type + "\",\"target\":\"" + target + "\",\"amount\":" + amount + (extra.isEmpty() ? "" : "," + extra) + "}";
        file(id + ".json", json);
    }

    public static void file(String name, String contents) {
        Path folder = Dirs.config().resolve("simplequests").resolve("quests").resolve("test");
        try {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve(name), contents);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The client's tracker entry for a quest (what the server last synced), or null. */
    public static ClientQuestDataPacket.Entry tracked(String questId) {
        return ClientQuestTrackerState.entries().stream().filter(e -> e.questId().equals(questId)).findFirst().orElse(null);
    }

    /** The lines the player got while running the action. */
    public static List<String> said(Runnable action) {
        int from = Messages.size();
        action.run();
        return Messages.since(from);
    }

    public static String joined(List<String> lines) {
        return String.join("\n", lines);
    }

    public static void delete(Path root) {
        if (!Files.exists(root)) return;
        try (Stream<Path> paths = Files.walk(root)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
