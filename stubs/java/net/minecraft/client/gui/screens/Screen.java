// Plain stand-in for net.minecraft.client.gui.screens.Screen (Minecraft 1.20.1): holds widgets, renders them and passes mouse and key input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen implements ContainerEventHandler, Renderable {
    /** title */
    protected final Component f_96539_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    /** minecraft */
    protected Minecraft f_96541_;

    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): takes the size and font, drops old widgets and calls m_7856_ (init). */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        dragging = false;
        m_7856_();
    }

    /** init: builds the widgets. */
    protected void m_7856_() {
    }

    /** addRenderableWidget: the widget is drawn by render and receives input. */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** render: draws every renderable widget in the order added. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** tick: once per client tick while open. */
    public void m_86600_() {
    }

    /** keyPressed: Escape closes the screen if it allows it; other keys go to the focused widget. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab and the arrow keys simply go to the focused widget here; in Minecraft 1.20.1, when
        // that widget does not use them, they move focus between widgets.
        return ContainerEventHandler.super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** onClose: leaves this screen. */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** The widgets that receive input, in the order added (read-only). */
    @Override
    public List<? extends GuiEventListener> children() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void setFocused(GuiEventListener focused) {
        // Only stores the new listener here; in Minecraft 1.20.1 the screen also clears the old
        // listener's focused flag and sets the new one's.
        this.focused = focused;
    }
}
