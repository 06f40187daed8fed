// Stand-in for Minecraft's ResourceLocation: not the real thing; a validated "namespace:path" id.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, false)) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!valid(path, true)) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    /** "ns:path", or "path" in the minecraft namespace. */
    public ResourceLocation(String id) { this(namespaceOf(id), pathOf(id)); }

    /** Null when the id is invalid. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String ns = namespaceOf(id), path = pathOf(id);
        return valid(ns, false) && valid(path, true) ? new ResourceLocation(ns, path) : null;
    }

    private static String namespaceOf(String id) {
        int colon = id.indexOf(':');
        return colon <= 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
    }

    private static String pathOf(String id) { return id.substring(id.indexOf(':') + 1); }

    // Lower-case letters, digits, '_', '.', '-' (and '/' in paths); never empty.
    private static boolean valid(String s, boolean slashAllowed) {
        // Empty strings are rejected, so an id with an empty path throws here (or gives null from
        // m_135820_), while Minecraft accepts an empty path.
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || slashAllowed && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    /**
     * Compares the whole "ns:path" strings, while Minecraft compares paths first and namespaces
     * only on a tie.
     */
    @Override public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
}
