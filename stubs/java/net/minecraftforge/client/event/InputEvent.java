// Plain stand-in for net.minecraftforge.client.event.InputEvent (Forge 47): raw keyboard input, posted on the Forge bus after the game has handled a key.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /** A key was pressed, repeated or released (action is GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE). */
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;
        private final int modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getAction() {
            return action;
        }

        public int getModifiers() {
            return modifiers;
        }
    }
}
