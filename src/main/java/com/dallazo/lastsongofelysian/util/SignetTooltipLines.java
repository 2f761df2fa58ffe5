/*
 * Adds coloured text to a tooltip list, wrapping each paragraph at MAX_COLUMNS columns. ASCII
 * characters count as one column and any other character as two. Words are kept whole when they
 * fit on a row, and a word wider than a full row is split by character.
 */
package com.dallazo.lastsongofelysian.util;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Wraps long tooltip text into rows of at most MAX_COLUMNS display columns (non-ASCII counts as two). */
public final class SignetTooltipLines {
    private static final int MAX_COLUMNS = 52;

    private SignetTooltipLines() {}

    public static void addTranslated(List<Component> tooltip, String key, int color) {
        addText(tooltip, Component.m_237115_(key).getString(), color);
    }

    public static void addText(List<Component> tooltip, String text, int color) {
        // The limit -1 keeps trailing empty strings, so "a\n\nb" gives "a", "" and "b", and the
        // blank middle line is kept as an empty component.
        for (String paragraph : text.split("\n", -1)) {
            if (paragraph.isEmpty()) {
                tooltip.add(Component.m_237119_());
                continue;
            }

            StringBuilder line = new StringBuilder();
            int columns = 0;
            // The lookaround split keeps whitespace as separate tokens, so "ab cd" becomes "ab", "
            // " and "cd", and breaks can fall between words.
            for (String token : paragraph.split("(?<=\\s)|(?=\\s)")) {
                int tokenColumns = displayColumns(token);
                // Starts a new row before a token that would overflow, unless the row is empty;
                // the trailing space is stripped from the row that is closed.
                if (columns > 0 && columns + tokenColumns > MAX_COLUMNS) {
                    tooltip.add(styled(line.toString().stripTrailing(), color));
                    line.setLength(0);
                    columns = 0;
                }

                // A token wider than a full row is split by character. For example, 30 non-ASCII
                // characters (60 columns) give a full row of 26 characters and carry 4 onward.
                if (tokenColumns > MAX_COLUMNS) {
                    for (int index = 0; index < token.length(); index++) {
                        char character = token.charAt(index);
                        int characterColumns = character < 128 ? 1 : 2;
                        if (columns + characterColumns > MAX_COLUMNS) {
                            tooltip.add(styled(line.toString().stripTrailing(), color));
                            line.setLength(0);
                            columns = 0;
                        }
                        line.append(character);
                        columns += characterColumns;
                    }
                    continue;
                }
                // Whitespace at the start of a row is dropped so wrapped rows do not begin with a
                // space.
                if (token.isBlank() && columns == 0) continue;
                line.append(token);
                columns += tokenColumns;
            }
            // Flushes the last partial row of the paragraph; a paragraph of only whitespace adds
            // no row.
            if (!line.isEmpty()) tooltip.add(styled(line.toString().stripTrailing(), color));
        }
    }

    private static int displayColumns(String text) {
        int columns = 0;
        for (int index = 0; index < text.length(); index++) {
            columns += text.charAt(index) < 128 ? 1 : 2;
        }
        return columns;
    }

    private static Component styled(String text, int color) {
        return Component.m_237113_(text).m_130938_(style -> style.m_178520_(color).m_131155_(true));
    }
}
