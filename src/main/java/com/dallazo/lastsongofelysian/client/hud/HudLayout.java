/*
 * Places a configured HUD element: begin returns false when the element is disabled, otherwise
 * resolves its position and scale onto the graphics and returns true, and each true begin must be
 * paired with end after drawing so that setup does not carry into later rendering.
 */
package com.dallazo.lastsongofelysian.client.hud;

import com.dallazo.lastsongofelysian.config.ClientHudConfig;

import net.minecraft.client.gui.GuiGraphics;

public final class HudLayout {
    private HudLayout() {
    }

    public static boolean begin(GuiGraphics graphics, int screenWidth, int screenHeight, int elementWidth,
                                int elementHeight, ClientHudConfig.HudElement settings) {
        if (!settings.enabled().get()) {
            return false;
        }
        double scale = settings.scale().get();
        // Size is rounded up after scaling; e.g. width 126 at scale 1.5 gives 189, so x = -10 on a
        // 400-wide screen resolves to 400 - 189 - 10 = 201.
        int scaledWidth = (int) Math.ceil(elementWidth * scale);
        int scaledHeight = (int) Math.ceil(elementHeight * scale);
        int configuredX = settings.x().get();
        int configuredY = settings.y().get();
        // Negative offsets are measured from the right / bottom screen edge
        int x = configuredX >= 0 ? configuredX : screenWidth - scaledWidth + configuredX;
        int y = configuredY >= 0 ? configuredY : screenHeight - scaledHeight + configuredY;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(x, y, 0.0D);
        graphics.m_280168_().m_85841_((float) scale, (float) scale, 1.0F);
        return true;
    }

    public static void end(GuiGraphics graphics) {
        graphics.m_280168_().m_85849_();
    }
}
