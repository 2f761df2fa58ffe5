// Plain stand-in for net.minecraft.network.chat.contents.TranslatableContents (Minecraft 1.20.1), kept in the chat package: a translation key and its arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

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

    /** No language file exists: the key alone, or the key followed by its arguments in brackets, e.g. "a.b[3, x]". */
    @Override
    public String getText() {
        if (args.length == 0) {
            return key;
        }
        return key + Arrays.stream(args)
                .map(arg -> arg instanceof FormattedText text ? text.getString() : String.valueOf(arg))
                .collect(Collectors.joining(", ", "[", "]"));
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
