/*
 * A bare client screen that draws only its translated title, centred near the top in opaque white.
 * It keeps no fields and does no input handling of its own.
 */
package com.dallazo.lastsongofelysian.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Opened by ClientScreenHooks; shows its title only.
 */
public class ShiJiBookScreen extends Screen {
    public ShiJiBookScreen() {
        super(Component.m_237115_("screen.lastsongofelysian.shi_ji_book"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The title is drawn first and the base render after it, so the base class's output lands
        // on top.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
