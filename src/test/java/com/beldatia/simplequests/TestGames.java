package com.beldatia.simplequests;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import standin.Dirs;
import standin.Game;
import standin.Messages;

/**
 * Starts the stand-in game with the mod loaded, on an empty world folder, as the console does.
 */
public final class TestGames {

    private TestGames() {
    }

    public static Game fresh() {
        delete(Dirs.world());
        delete(Dirs.config().resolve("simplequests").resolve("quests").resolve("test"));
        Messages.clear();
        return Game.start();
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
