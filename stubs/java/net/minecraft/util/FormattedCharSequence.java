// Plain stand-in for net.minecraft.util.FormattedCharSequence (Minecraft 1.20.1): a run of text ready for drawing; here just a string with a style.
package net.minecraft.util;

import java.util.Objects;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.f_131099_);

    /** The characters of this sequence, in display order. */
    String getString();

    static FormattedCharSequence forward(String text, Style style) {
        return new Text(text, style);
    }

    /**
     * One style for all text here; the game's version feeds styled characters to a sink.
     */
    record Text(String text, Style style) implements FormattedCharSequence {
        public Text {
            Objects.requireNonNull(text, "text");
            Objects.requireNonNull(style, "style");
        }

        @Override
        public String getString() {
            return text;
        }
    }
}
