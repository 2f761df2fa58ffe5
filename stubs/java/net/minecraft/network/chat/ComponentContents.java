// Plain stand-in for net.minecraft.network.chat.ComponentContents (Minecraft 1.20.1): the own text of one component, without its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** Contents of Component.m_237119_(): no text. */
    ComponentContents EMPTY = new ComponentContents() {
        @Override
        public String getText() {
            // The game's contents have no getText method; they are read by visiting them.
            return "";
        }

        @Override
        public String toString() {
            return "empty";
        }
    };

    /** The text these contents render as (a translation renders as its English text, see TranslatableContents). */
    String getText();
}
