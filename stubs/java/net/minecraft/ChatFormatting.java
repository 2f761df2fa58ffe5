// Plain stand-in for net.minecraft.ChatFormatting (Minecraft 1.20.1): the formatting codes the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLACK('0', 0x000000),
    DARK_GREEN('2', 0x00AA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    BOLD('l', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public char getChar() {
        return code;
    }

    /** RGB colour of a colour code, null for a format code such as BOLD. */
    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    public boolean isFormat() {
        return color == null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
