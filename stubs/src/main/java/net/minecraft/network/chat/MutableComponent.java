// Stand-in for Minecraft's MutableComponent: not the real thing; a literal text whose colour can be set.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final String text;
    private ChatFormatting colour;

    public MutableComponent(String text) { this.text = Objects.requireNonNull(text); }

    /** Sets the colour (format codes that are not colours are ignored) and returns this. */
    public MutableComponent m_130940_(ChatFormatting format) {
        if (format != null && format.color() != null) colour = format;
        else if (format == ChatFormatting.RESET) colour = null;
        return this;
    }

    @Override public String getString() { return text; }

    /** Null when no colour is set. */
    public ChatFormatting colour() { return colour; }

    @Override public FormattedCharSequence m_7532_() { return FormattedCharSequence.of(text, Style.of(colour)); }

    @Override public boolean equals(Object o) { return o instanceof MutableComponent m && m.text.equals(text) && m.colour == colour; }
    @Override public int hashCode() { return Objects.hash(text, colour); }
    @Override public String toString() { return "literal{" + text + "}" + (colour == null ? "" : "[" + colour.name().toLowerCase() + "]"); }
}
