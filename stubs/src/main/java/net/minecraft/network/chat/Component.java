// Stand-in for Minecraft's chat Component: not the real thing; plain text with an optional colour.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    static MutableComponent m_237119_() { return new MutableComponent(""); }

    String getString();

    /** The text as code points, each with the component's style. */
    default FormattedCharSequence m_7532_() { return FormattedCharSequence.of(getString(), Style.EMPTY); }
}
