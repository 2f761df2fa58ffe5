// Plain stand-in for net.minecraftforge.client.extensions.common.IClientMobEffectExtensions (Forge 47).
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    /** Draws the effect's HUD icon; true when it took the place of the default drawing. */
    default boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics graphics, int x, int y, float z, float alpha) {
        return false;
    }
}
