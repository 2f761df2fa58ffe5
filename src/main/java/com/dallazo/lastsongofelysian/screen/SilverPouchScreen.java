/*
 * A client screen that renders the translated title at y 20 and the pouch balance as a plain
 * number at y 40. Both are centred horizontally in opaque white, before the base Screen draws.
 */
package com.dallazo.lastsongofelysian.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Opened by ClientScreenHooks with the pouch's balance, which it shows under the title.
 */
public class SilverPouchScreen extends Screen {
    /**
     * A snapshot taken when the screen is opened. Nothing refreshes it, so a change to the pouch
     * shows only after reopening.
     */
    private final long balance;

    public SilverPouchScreen(long balance) {
        super(Component.m_237115_("screen.lastsongofelysian.silver_pouch"));
        this.balance = balance;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFFFF);
        // Drawn as raw digits with no grouping or unit, e.g. 12500 appears as "12500".
        graphics.m_280137_(this.f_96547_, Long.toString(this.balance), this.f_96543_ / 2, 40, 0xFFFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
