/*
 * Draws two combat panels from the values held in CombatHudData: a blood-release charge bar and an
 * evasion card with uses and cooldown. Each panel draws only while its active flag is set and its
 * config element is enabled, and each is opened with HudLayout.begin and closed with
 * HudLayout.end, so the coordinates inside are local to the panel's top-left corner. Nothing is
 * drawn while any of the client conditions checked in render holds.
 */
package com.dallazo.lastsongofelysian.client.overlay;

import com.dallazo.lastsongofelysian.client.CombatHudData;
import com.dallazo.lastsongofelysian.client.hud.HudLayout;
import com.dallazo.lastsongofelysian.config.ClientHudConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class CombatStatusOverlay implements IGuiOverlay {
    /**
     * The bar and card are both 126 wide; their inner tracks start at x 10 and run 20 and 22
     * pixels narrower respectively.
     */
    private static final int BAR_WIDTH = 126;
    private static final int BAR_HEIGHT = 18;
    private static final int CARD_WIDTH = 126;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91066_.f_92063_ || minecraft.f_91080_ != null) {
            return;
        }

        renderBloodRelease(graphics, minecraft, screenWidth, screenHeight);
        renderEvasion(graphics, minecraft, screenWidth, screenHeight);
    }

    private static void renderBloodRelease(GuiGraphics graphics, Minecraft minecraft, int screenWidth, int screenHeight) {
        if (!CombatHudData.bloodReleaseActive
                || !HudLayout.begin(graphics, screenWidth, screenHeight, BAR_WIDTH, BAR_HEIGHT, ClientHudConfig.BLOOD_RELEASE)) {
            return;
        }
        int max = 1000;
        // Charge is clamped to 0..1000 before scaling, so out-of-range values still draw within
        // the 106-pixel track; e.g. charge 500 gives round(106 * 0.5) = 53.
        int charge = Mth.m_14045_(CombatHudData.bloodReleaseCharge, 0, max);
        int fill = Math.round((BAR_WIDTH - 20) * (float) charge / max);

        graphics.m_280509_(2, 2, BAR_WIDTH + 2, BAR_HEIGHT + 2, 0x99000000);
        graphics.m_280024_(0, 0, BAR_WIDTH, BAR_HEIGHT, 0xE532090B, 0xE50B0507);
        graphics.m_280509_(0, 0, 3, BAR_HEIGHT, 0xFFFF342E);
        graphics.m_280509_(10, 11, BAR_WIDTH - 10, BAR_HEIGHT - 3, 0xFF26090C);

        // An empty bar skips both the fill and its one-pixel bright tip, which sits on the last
        // filled column.
        if (fill > 0) {
            graphics.m_280024_(10, 11, 10 + fill, BAR_HEIGHT - 3, 0xFFFF7A3D, 0xFFB30019);
            graphics.m_280509_(10 + fill - 1, 10, 10 + fill, BAR_HEIGHT - 2, 0xFFFFD0A1);
        }

        Component title = Component.m_237115_("hud.lastsongofelysian.blood_release");
        String value = charge + " / " + max;
        graphics.m_280614_(minecraft.f_91062_, title, 8, 2, 0xFFFFB0A5, false);
        // The value text is right-aligned 7 pixels from the bar edge using its measured width.
        graphics.m_280056_(minecraft.f_91062_, value, BAR_WIDTH - minecraft.f_91062_.m_92895_(value) - 7, 2, 0xFFFFE2D5, true);
        HudLayout.end(graphics);
    }

    private static void renderEvasion(GuiGraphics graphics, Minecraft minecraft, int screenWidth, int screenHeight) {
        if (!CombatHudData.evasionActive
                || !HudLayout.begin(graphics, screenWidth, screenHeight, CARD_WIDTH, 22, ClientHudConfig.EVASION)) {
            return;
        }
        int cardHeight = 22;
        int remaining = CombatHudData.evasionCooldown;
        // Floored at 1 so the division below never divides by zero when the stored maximum is zero
        // or negative.
        int maximum = Math.max(1, CombatHudData.evasionCooldownMaximum);
        // Fill grows as the cooldown runs down over a 104-pixel track; e.g. remaining 30 of 60
        // gives round(104 * 30 / 60) = 52, and remaining at or below zero fills it fully. A
        // remaining above the maximum gives a negative fill, which the clamp on the fill rectangle
        // turns into zero width.
        int readyFill = remaining <= 0 ? CARD_WIDTH - 22 : Math.round((CARD_WIDTH - 22) * (float) (maximum - remaining) / maximum);

        graphics.m_280509_(-2, -2, CARD_WIDTH + 2, cardHeight + 2, 0x4A000000);
        graphics.m_280024_(0, 0, CARD_WIDTH, cardHeight, 0xD00B2632, 0xD00B101C);
        graphics.m_280509_(0, 0, 3, cardHeight, 0xFF79E8FF);
        graphics.m_280509_(10, 16, CARD_WIDTH - 12, 19, 0xFF102630);
        graphics.m_280509_(10, 16, 10 + Mth.m_14045_(readyFill, 0, CARD_WIDTH - 22), 19, 0xFF72DCF4);

        Component title = Component.m_237115_("hud.lastsongofelysian.evasion");
        String uses = CombatHudData.evasionUses + " / " + CombatHudData.evasionMaximumUses;
        // Dividing by 20 shows seconds with one decimal, e.g. 30 becomes 1.5s; the string is empty
        // once the cooldown is over, which hides the centred timer below.
        String cooldown = remaining <= 0 ? "" : String.format("%.1fs", remaining / 20.0F);
        graphics.m_280614_(minecraft.f_91062_, title, 9, 3, 0xFFE6FAFF, false);
        graphics.m_280056_(minecraft.f_91062_, uses, CARD_WIDTH - minecraft.f_91062_.m_92895_(uses) - 8, 3, 0xFF92EDFF, true);
        if (!cooldown.isEmpty()) {
            graphics.m_280056_(minecraft.f_91062_, cooldown, (CARD_WIDTH - minecraft.f_91062_.m_92895_(cooldown)) / 2, 3, 0xFFFFFFFF, true);
        }
        HudLayout.end(graphics);
    }
}
