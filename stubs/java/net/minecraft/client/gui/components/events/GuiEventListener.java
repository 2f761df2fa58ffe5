// Plain stand-in for net.minecraft.client.gui.components.events.GuiEventListener (Minecraft 1.20.1): mouse and key input handling; every event is ignored by default.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked: true if this listener handled the click. */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased */
    default boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** keyPressed(keyCode, scanCode, modifiers): true if this listener handled the key. */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** keyReleased */
    default boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** isMouseOver */
    default boolean m_5953_(double mouseX, double mouseY) {
        return false;
    }
}
