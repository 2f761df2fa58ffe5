// Plain stand-in for net.minecraft.client.KeyboardHandler (Minecraft 1.20.1, Forge 47): turns key presses into screen input, key mapping clicks and InputEvent.Key; keeps the clipboard in memory.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    /**
     * The clipboard is kept only in this field; the game reads and writes the system clipboard
     * through GLFW.
     */
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getClipboard */
    public String m_90876_() {
        return clipboard;
    }

    /** setClipboard */
    public void m_90911_(String text) {
        clipboard = text == null ? "" : text;
    }

    /**
     * keyPress(window, key, scanCode, action, modifiers): an open screen gets the key first (ScreenEvent.KeyPressed
     * Pre and Post around Screen.keyPressed; handled keys stop there); otherwise key mappings bound to the key are
     * set down or up and a press queues a click; F1 toggles hideGui and releasing F3 toggles renderDebug. Every key
     * that is not handled by a screen ends in InputEvent.Key.
     */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        if (window != minecraft.m_91268_().m_85439_()) return;
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            boolean handled = false;
            if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) {
                handled = MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scanCode, modifiers));
                if (!handled) handled = screen.m_7933_(key, scanCode, modifiers);
                if (!handled) handled = MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, key, scanCode, modifiers));
            } else if (action == GLFW.GLFW_RELEASE) {
                handled = screen.m_7920_(key, scanCode, modifiers);
            }
            if (handled) return;
        }
        if (minecraft.f_91080_ == null) {
            InputConstants.Key input = InputConstants.m_84827_(key, scanCode);
            if (action == GLFW.GLFW_RELEASE) {
                KeyMapping.m_90837_(input, false);
                // renderDebug flips on every F3 release here; the game leaves it alone when F3 was
                // held for a debug key combination such as F3+H.
                if (key == GLFW.GLFW_KEY_F3) minecraft.f_91066_.f_92063_ = !minecraft.f_91066_.f_92063_;
            } else {
                if (key == GLFW.GLFW_KEY_F1 && action == GLFW.GLFW_PRESS) minecraft.f_91066_.f_92062_ = !minecraft.f_91066_.f_92062_;
                KeyMapping.m_90837_(input, true);
                KeyMapping.m_90835_(input);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }
}
