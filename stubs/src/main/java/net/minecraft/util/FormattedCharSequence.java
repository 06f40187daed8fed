// Stand-in for Minecraft's FormattedCharSequence: not the real thing; styled text fed code point by code point to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = sink -> true;

    /** Feeds each code point until the sink returns false; true when all were fed. */
    boolean m_13731_(FormattedCharSink sink);

    /** The text's code points, all in one style (host helper). */
    static FormattedCharSequence of(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.m_6411_(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** The plain text of a sequence (host helper). */
    static String text(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.m_13731_((index, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
