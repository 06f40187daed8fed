// Stand-in host (not Minecraft): where every chat, action-bar and feedback line the player gets is
// printed, with its colour, and kept so tests can read it.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Messages {
    private static final List<String> LINES = new ArrayList<>();

    private Messages() {}

    /** Prints "[channel] <colour> text" (the colour part only when one is set) and keeps it. */
    public static synchronized void add(String channel, String colour, String text) {
        String line = "[" + channel + "] " + (colour == null ? "" : "<" + colour + "> ") + text;
        LINES.add(line);
        System.out.println(line);
    }

    public static synchronized List<String> all() { return new ArrayList<>(LINES); }

    /** Lines added since the given count (use size() before an action). */
    public static synchronized List<String> since(int from) { return new ArrayList<>(LINES.subList(Math.min(from, LINES.size()), LINES.size())); }

    public static synchronized int size() { return LINES.size(); }

    public static synchronized void clear() { LINES.clear(); }
}
