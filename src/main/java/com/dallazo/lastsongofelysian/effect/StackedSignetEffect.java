/*
 * A neutral effect whose color comes from its constructor, with a client extension that draws its
 * own GUI icon. The icon is the effect's sprite inset by 3 pixels, with a badge showing the stack
 * count in the corner.
 */
package com.dallazo.lastsongofelysian.effect;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public final class StackedSignetEffect extends MobEffect {
    public StackedSignetEffect(int color) {
        super(MobEffectCategory.NEUTRAL, color);
    }

    @Override
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
        consumer.accept(new IClientMobEffectExtensions() {
            @Override
            public boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics graphics, int x, int y, float z, float alpha) {
                var minecraft = Minecraft.m_91087_();
                var sprite = minecraft.m_91306_().m_118732_(instance.m_19544_());
                // The state set here with alpha is put back to 1f after the sprite is drawn, so
                // the badge below is not drawn with it.
                graphics.m_280246_(1f, 1f, 1f, alpha);
                graphics.m_280159_(x + 3, y + 3, 0, 18, 18, sprite);
                graphics.m_280246_(1f, 1f, 1f, 1f);
                // Stack count badge in the icon's lower right corner
                var stacks = Integer.toString(instance.m_19564_() + 1);
                graphics.m_280509_(x + 14, y + 13, x + 23, y + 23, 0xC0000000);
                // The text's x is x + 22 minus m_92895_ of stacks. A longer count therefore starts
                // further left while its right end stays fixed inside the box.
                graphics.m_280056_(minecraft.f_91062_, stacks, x + 22 - minecraft.f_91062_.m_92895_(stacks), y + 14, -1, true);
                // Returning true reports the icon as fully drawn by this override.
                return true;
            }
        });
    }
}
