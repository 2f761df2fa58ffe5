// Plain stand-in for net.minecraft.network.chat.MutableComponent (Minecraft 1.20.1): a component whose siblings and style can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    public MutableComponent(ComponentContents contents) {
        this.contents = Objects.requireNonNull(contents, "contents");
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public List<Component> getSiblings() {
        // The game returns its live sibling list, so callers can change it; this stub returns a
        // read-only view, which throws on any change.
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = Objects.requireNonNull(style, "style");
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling, "sibling"));
        return this;
    }

    /** withStyle(UnaryOperator): replaces the style in place. */
    public MutableComponent m_130938_(UnaryOperator<Style> edit) {
        return setStyle(edit.apply(style));
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    /** withStyle(ChatFormatting...): applied in order. */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        Style result = style;
        for (ChatFormatting format : formats) {
            result = result.applyFormat(format);
        }
        return setStyle(result);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent that
                && contents.equals(that.contents)
                && siblings.equals(that.siblings)
                && style.equals(that.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, siblings, style);
    }

    @Override
    public String toString() {
        return contents + (siblings.isEmpty() ? "" : ", siblings=" + siblings)
                + (style.isEmpty() ? "" : ", style=" + style);
    }
}
