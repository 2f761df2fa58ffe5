// Plain stand-in for net.minecraft.network.chat.contents.LiteralContents (Minecraft 1.20.1), kept in the chat package: fixed literal text.
package net.minecraft.network.chat;

import java.util.Objects;

public record LiteralContents(String text) implements ComponentContents {
    public LiteralContents {
        Objects.requireNonNull(text, "text");
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
