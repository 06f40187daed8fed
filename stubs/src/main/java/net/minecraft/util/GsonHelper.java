// Stand-in for Minecraft's GsonHelper: not the real thing; JSON member getters that throw gson's JsonSyntaxException on a wrong shape.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import java.io.Reader;

public final class GsonHelper {
    private GsonHelper() {}

    public static JsonObject m_13918_(JsonElement element, String what) {
        if (element != null && element.isJsonObject()) return element.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + what + " to be a JSON object, was " + describe(element));
    }

    /** Parses the whole reader; it must hold one JSON object. */
    public static JsonObject m_13859_(Reader reader) { return m_13918_(JsonParser.parseReader(reader), "the document"); }

    /**
     * A key whose value is JSON null gives the fallback here, while Minecraft's getters with a
     * fallback check only that the key exists, so a null there throws instead.
     */
    public static String m_13851_(JsonObject obj, String key, String fallback) { return present(obj, key) ? m_13906_(obj, key) : fallback; }

    public static String m_13906_(JsonObject obj, String key) {
        JsonElement e = required(obj, key);
        if (e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + key + " to be a string, was " + describe(e));
    }

    public static int m_13824_(JsonObject obj, String key, int fallback) {
        if (!present(obj, key)) return fallback;
        JsonElement e = obj.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsInt();
        throw new JsonSyntaxException("Expected " + key + " to be an int, was " + describe(e));
    }

    public static boolean m_13855_(JsonObject obj, String key, boolean fallback) {
        if (!present(obj, key)) return fallback;
        JsonElement e = obj.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + key + " to be a boolean, was " + describe(e));
    }

    public static JsonArray m_13933_(JsonObject obj, String key) {
        JsonElement e = required(obj, key);
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + key + " to be a JSON array, was " + describe(e));
    }

    // A JSON null counts as absent.
    private static boolean present(JsonObject obj, String key) { return obj.has(key) && !obj.get(key).isJsonNull(); }

    private static JsonElement required(JsonObject obj, String key) {
        if (!present(obj, key)) throw new JsonSyntaxException("Missing " + key);
        return obj.get(key);
    }

    private static String describe(JsonElement e) {
        if (e == null || e.isJsonNull()) return "null";
        if (e.isJsonArray()) return "an array";
        if (e.isJsonObject()) return "an object";
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? "a number" : p.isBoolean() ? "a boolean" : "a string";
    }
}
