// Plain stand-in for net.minecraft.network.chat.contents.TranslatableContents (Minecraft 1.20.1), kept in the chat package: a translation key and its arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.locale.Language;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object... args) {
        this.key = Objects.requireNonNull(key, "key");
        this.args = args == null ? new Object[0] : args.clone();
    }

    public String getKey() {
        return key;
    }

    /** A copy of the arguments, in order. */
    public Object[] getArgs() {
        return args.clone();
    }

    /**
     * The language's text for the key with its arguments in place of %s and %1$s; a key the language has no text for
     * gives the key alone, or the key followed by its arguments in brackets, e.g. "a.b[3, x]".
     */
    @Override
    public String getText() {
        Object[] strings = Arrays.stream(args).map(arg -> arg instanceof FormattedText text ? text.getString() : arg).toArray();
        if (Language.m_128107_().m_6722_(key)) {
            String format = Language.m_128107_().m_6834_(key);
            try {
                return String.format(Locale.ROOT, format, strings);
            } catch (IllegalFormatException exception) {
                return format;
            }
        }
        if (args.length == 0) {
            return key;
        }
        // Unlike the game's class, this stub has no fallback text, so a key the language lacks
        // shows its arguments in brackets after the key, where the game shows the key alone.
        return key + Arrays.stream(strings).map(String::valueOf).collect(Collectors.joining(", ", "[", "]"));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TranslatableContents that && key.equals(that.key) && Arrays.equals(args, that.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
