// Plain stand-in for com.mojang.blaze3d.platform.InputConstants (Minecraft 1.20.1): keys by type and code, and the host's record of which keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InputConstants {
    /** UNKNOWN: the unbound key (keysym -1). */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** The GLFW key codes the host has pressed and not yet released, per window (the stand-in has one). */
    private static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }

    /** isKeyDown(window, key): whether the host holds that GLFW key down. */
    public static boolean m_84830_(long window, int key) {
        // The window handle is ignored, whereas the game asks GLFW for that window's key state.
        return HELD.contains(key);
    }

    /** The host presses (true) or releases (false) a GLFW key. */
    public static void setKeyDown(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }

    /** getKey(keyCode, scanCode): the keysym key, or the scancode key when the key code is unknown. */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrCreate: the one Key of this type with that value. */
        public Key m_84895_(int value) {
            // Mouse keys are named by their raw value here, whereas the game names each one a
            // number higher.
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + (v == -1 ? "unknown" : v), this, v));
        }
    }

    /** One key; there is a single instance per type and value, so keys compare by identity. */
    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() {
            return type;
        }

        /** getValue: the key code. */
        public int m_84873_() {
            return value;
        }

        /** getName */
        public String m_84874_() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
