// Stand-in for Minecraft's ResourceLocationException: not the real thing; thrown for an invalid namespace or path.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
