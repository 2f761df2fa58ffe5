// Plain stand-in for net.minecraft.client.gui.components.AbstractWidget (Minecraft 1.20.1): a rectangular widget with a label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    public static final int BACKGROUND = 0xFF555555;
    public static final int BACKGROUND_HOVERED = 0xFF7A7A7A;
    public static final int BACKGROUND_INACTIVE = 0xFF2A2A2A;
    public static final int LABEL = 0xFFFFFFFF;
    public static final int LABEL_INACTIVE = 0xFFA0A0A0;

    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** isMouseOver: active, visible and inside the bounds (right and bottom edges excluded). */
    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** mouseClicked: a button-0 click over the widget calls onClick and is taken. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && m_5953_(mouseX, mouseY)) {
            // No click sound is played before onClick, unlike the game, which calls playDownSound
            // first.
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    /** render: a background fill over the bounds and the label centred on it. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        int background = !active ? BACKGROUND_INACTIVE : m_5953_(mouseX, mouseY) ? BACKGROUND_HOVERED : BACKGROUND;
        // A flat colour fill stands in for the game's textured widget background.
        graphics.m_280509_(x, y, x + width, y + height, background);
        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft != null ? minecraft.f_91062_ : new Font();
        // Long labels are neither clipped nor scrolled to the widget's width here, as the game's
        // buttons do.
        graphics.m_280653_(font, message, x + width / 2, y + (height - 8) / 2, active ? LABEL : LABEL_INACTIVE);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + message.getString() + " @ " + x + "," + y + " " + width + "x" + height + "}";
    }
}
