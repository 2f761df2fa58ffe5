// Plain stand-in for com.mojang.blaze3d.platform.Window (Minecraft 1.20.1): a window of fixed size that is never shown.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }

    public double m_85449_() {
        return guiScale;
    }

    /** The GLFW handle; the stand-in has no native window. */
    public long m_85439_() {
        // Always 0, unlike the game, which returns its live GLFW pointer.
        return 0L;
    }
}
