// Plain stand-in for net.minecraft.network.chat.Style (Minecraft 1.20.1): an immutable colour / bold / italic style; null values inherit.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * @param color  RGB colour (0xRRGGBB), or null to inherit
 * @param bold   null to inherit
 * @param italic null to inherit
 */
public record Style(Integer color, Boolean bold, Boolean italic) {
    public static final Style f_131099_ = new Style(null, null, null);

    /** withColor: a copy with the given RGB colour (alpha bits are dropped). */
    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic);
    }

    /** withItalic: a copy with the given italic flag; null inherits. */
    public Style m_131155_(Boolean italic) {
        return new Style(color, bold, italic);
    }

    /** A copy with one formatting code applied: a colour code sets the colour, BOLD sets bold. */
    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) {
            return new Style(format.getColor(), bold, italic);
        }
        return switch (format) {
            case BOLD -> new Style(color, Boolean.TRUE, italic);
            // Other codes leave the style unchanged here, whereas the game also applies ITALIC and
            // the other decorations, and RESET gives an empty style.
            default -> this;
        };
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    public boolean isEmpty() {
        return equals(f_131099_);
    }
}
