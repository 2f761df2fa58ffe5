// Plain stand-in for net.minecraft.network.chat.FormattedText (Minecraft 1.20.1): text that can be measured and flattened to a string.
package net.minecraft.network.chat;

/**
 * In the game, getString is a default method built on visiting the text.
 */
public interface FormattedText {
    /** The plain text, with no formatting. */
    String getString();
}
