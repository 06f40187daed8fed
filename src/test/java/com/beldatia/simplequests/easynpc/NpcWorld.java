/*
 * Prepares a fresh game for the EasyNPC tests and offers small file, entity and dialog helpers for
 * them. start() first clears the routing and preset folders of .json files, then writes three test
 * quests and sends "/qa reload" so the game loads them. The folder paths are shared with the
 * tests, which use write and read to place presets and inspect routing files. labels, named, frame
 * and choose read or drive the running Game, and are only meaningful after start() has returned
 * it.
 */
package com.beldatia.simplequests.easynpc;

import com.beldatia.simplequests.TestGames;

import de.markusbordihn.easynpc.data.dialog.DialogDataEntry;
import de.markusbordihn.easynpc.entity.EasyNPCEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import standin.Dirs;
import standin.Game;

/** A fresh game with the NPC tests' quests loaded and no routing files or presets left over. */
final class NpcWorld {
    /**
     * Config root for the quest mod; the routing and preset folders below, and the quest files
     * written by start(), all sit under it.
     */
    static final Path ROOT = Dirs.config().resolve("simplequests");
    static final Path ROUTES = ROOT.resolve("easynpc_dialogs");
    static final Path PRESETS = ROOT.resolve("easynpc_presets");

    private NpcWorld() {
    }

    /**
     * Returns a game with guard_patrol, wall_repair and herb_run loaded. Files.walk throws if
     * ROUTES or PRESETS does not exist, so both folders must already be there; the IOException is
     * rethrown unchecked so a test fails at once.
     */
    static Game start() {
        Game game = TestGames.fresh();
        // Removes .json files at any depth so routes and presets written by an earlier test cannot
        // steer this one; files with other endings stay.
        for (Path folder : List.of(ROUTES, PRESETS)) {
            try (Stream<Path> files = Files.walk(folder)) {
                files.filter(p -> p.toString().endsWith(".json")).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Path quests = ROOT.resolve("quests").resolve("test");
        // guard_patrol has a voice line for each of offer, active, claim and done, needs 2 patrol
        // progress and gives 20 xp on claim.
        write(quests.resolve("guard_patrol.json"), "{\"id\":\"guard_patrol\",\"category\":\"side\",\"title\":\"Guard Patrol\","
                + "\"description\":\"Walk the wall twice.\",\"type\":\"custom\",\"target\":\"patrol\",\"amount\":2,"
                + "\"voice_lines\":{\"offer\":\"drakora:guard_offer\",\"active\":\"drakora:guard_active\",\"claim\":\"drakora:guard_claim\",\"done\":\"drakora:guard_done\"},"
                + "\"rewards\":[{\"type\":\"xp\",\"amount\":20}]}");
        // The description keeps a double space, an escaped newline and a long sentence as given,
        // so the text shown to the player comes from this raw input.
        write(quests.resolve("wall_repair.json"), "{\"id\":\"wall_repair\",\"category\":\"daily\",\"title\":\"Wall Repair\","
                + "\"description\":\"Mend  the\\n wall: it has stood for three hundred winters and every stone of it remembers a name we lost.\","
                + "\"type\":\"custom\",\"target\":\"repair\",\"amount\":1}");
        // herb_run lists guard_patrol under requires_completed, so it cannot be taken until
        // guard_patrol has been completed.
        write(quests.resolve("herb_run.json"), "{\"id\":\"herb_run\",\"category\":\"repeatable\",\"title\":\"Herb Run\","
                + "\"type\":\"custom\",\"target\":\"herb\",\"amount\":1,\"requires_completed\":[\"guard_patrol\"]}");
        // Reload after writing, so the quests above are known before any test command uses them.
        game.chat("/qa reload");
        return game;
    }

    /**
     * Creates any missing parent folders first, then writes the text, replacing an existing file.
     */
    static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Scans the level's entities and returns the first whose m_7755_() text equals name exactly;
     * null when none matches, which tests use to prove nothing was spawned.
     */
    static Entity named(Game game, String name) {
        return game.level.entities().stream().filter(e -> e.m_7755_().getString().equals(name)).findFirst().orElse(null);
    }

    /**
     * Dialog labels in the order the dialog map yields them; the entity must be an EasyNPCEntity,
     * or the cast throws ClassCastException.
     */
    static List<String> labels(Entity npc) {
        return ((EasyNPCEntity) npc).getEasyNPCDialogData().getDialogs().values().stream().map(DialogDataEntry::getLabel).toList();
    }

    /** A routing file: selector fields as given (a JSON fragment), then the rules. */
    static void route(String file, String selector, String... rules) {
        // The id is the file name without .json; selector is spliced in raw after the id, so it
        // must be one or more complete "key":value pairs. For example, route("a",
        // "\"npc_name\":\"Smith\"") writes {"id":"a","npc_name":"Smith","rules":[]}.
        write(ROUTES.resolve(file + ".json"), "{\"id\":\"" + file + "\"," + selector + ",\"rules\":[" + String.join(",", rules) + "]}");
    }

    /**
     * Values are pasted into the JSON without escaping, so quest, state and dialog must not
     * contain quotes or backslashes.
     */
    static String rule(String quest, String state, String dialog, int priority) {
        return "{\"quest\":\"" + quest + "\",\"state\":\"" + state + "\",\"dialog\":\"" + dialog + "\",\"priority\":" + priority + "}";
    }

    /** The texts one frame drew, joined. */
    static String frame(Game game) {
        return String.join("\n", game.frame(null).texts());
    }

    /** Reveals the open dialog's page, shows its choices, moves down `down` rows and presses Enter. */
    static void choose(Game game, int down) {
        // The click at (1, 1) reveals the rest of the page and the frame draws the choices; only
        // after that do the arrow keys move the selection. With down = 0, Enter presses the first
        // button.
        game.click(1, 1);
        game.frame(null);
        for (int i = 0; i < down; i++) game.key("down");
        game.key("enter");
    }
}
