// Plain stand-in for net.minecraft.client.gui.screens.ChatScreen (Minecraft 1.20.1): the chat input screen; typing is not modelled.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;

    /** initial: the text the input box starts with. */
    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.initial = initial;
    }

    public String getInitial() {
        return initial;
    }

    /** isPauseScreen: chat never pauses the game. */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
