// Stand-in for Minecraft's chat Style: not the real thing; just the colour a piece of text is drawn in.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final ChatFormatting colour;

    private Style(ChatFormatting colour) { this.colour = colour; }

    public static Style of(ChatFormatting colour) { return colour == null ? EMPTY : new Style(colour); }

    /** Null when no colour is set. */
    public ChatFormatting colour() { return colour; }

    @Override public boolean equals(Object o) { return o instanceof Style s && s.colour == colour; }
    @Override public int hashCode() { return colour == null ? 0 : colour.hashCode(); }
}
