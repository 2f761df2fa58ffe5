// Plain stand-in for net.minecraft.network.chat.Component (Minecraft 1.20.1): text contents plus sibling components and a style.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    ComponentContents getContents();

    /** Components appended after this one, in order. */
    List<Component> getSiblings();

    Style getStyle();

    /** This component's own text followed by each sibling's text. */
    @Override
    default String getString() {
        StringBuilder text = new StringBuilder(getContents().getText());
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /** getVisualOrderText: the flattened text with this component's style. */
    default FormattedCharSequence m_7532_() {
        // The game builds the visual order text from each part with that part's own style; this
        // stub flattens everything under this component's style, so sibling styles are lost.
        return FormattedCharSequence.forward(getString(), getStyle());
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new TranslatableContents(key));
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent(ComponentContents.EMPTY);
    }
}
