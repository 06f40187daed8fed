// Stand-in for Minecraft's input constants: not the real thing; the key kinds plus a GLFW key-code <-> name
// table the host uses for key names ("R") and for console words ("enter", "up").
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    private static final Map<String, Integer> NAMED = new LinkedHashMap<>();

    static {
        NAMED.put("Space", GLFW.GLFW_KEY_SPACE);
        NAMED.put("Enter", GLFW.GLFW_KEY_ENTER);
        NAMED.put("Keypad Enter", GLFW.GLFW_KEY_KP_ENTER);
        NAMED.put("Escape", GLFW.GLFW_KEY_ESCAPE);
        NAMED.put("Tab", GLFW.GLFW_KEY_TAB);
        NAMED.put("Backspace", GLFW.GLFW_KEY_BACKSPACE);
        NAMED.put("Delete", GLFW.GLFW_KEY_DELETE);
        NAMED.put("Up", GLFW.GLFW_KEY_UP);
        NAMED.put("Down", GLFW.GLFW_KEY_DOWN);
        NAMED.put("Left", GLFW.GLFW_KEY_LEFT);
        NAMED.put("Right", GLFW.GLFW_KEY_RIGHT);
        for (int f = 1; f <= 12; f++) NAMED.put("F" + f, GLFW.GLFW_KEY_F1 + f - 1);
    }

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** Display name of a GLFW key code: the letter or digit itself, else a word ("Enter"). */
    public static String keyName(int code) {
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z || code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) {
            return String.valueOf((char) code);
        }
        for (Map.Entry<String, Integer> e : NAMED.entrySet()) {
            if (e.getValue() == code) return e.getKey();
        }
        return "Key " + code;
    }

    /** GLFW code for a key word, case-insensitive ("j", "Enter", "up", "esc", "f1"); -1 if unknown. */
    public static int keyCode(String name) {
        String n = name.trim();
        if (n.length() == 1 && Character.isLetterOrDigit(n.charAt(0)) && n.charAt(0) < 128) return Character.toUpperCase(n.charAt(0));
        if (n.equalsIgnoreCase("esc")) return GLFW.GLFW_KEY_ESCAPE;
        if (n.equalsIgnoreCase("return")) return GLFW.GLFW_KEY_ENTER;
        for (Map.Entry<String, Integer> e : NAMED.entrySet()) {
            if (e.getKey().replace(" ", "").toLowerCase(Locale.ROOT).equals(n.replace(" ", "").toLowerCase(Locale.ROOT))) return e.getValue();
        }
        return -1;
    }
}
