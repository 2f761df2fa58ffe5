/*
 * Draws a small energy bar on the game HUD while the player holds one of five energy weapons. Each
 * frame, render first returns early on the client checks, then view picks the held weapon and
 * builds an EnergyView holding its stored energy, the player-wide maximum from GoldSignetSystem
 * and two colours. Drawing happens only between HudLayout.begin and HudLayout.end: a shadowed
 * frame, a filled track with tenth markers, a scaled item icon and a right-aligned "energy /
 * maximum" label.
 */
package com.dallazo.lastsongofelysian.client;

import com.dallazo.lastsongofelysian.client.hud.HudLayout;
import com.dallazo.lastsongofelysian.config.ClientHudConfig;
import com.dallazo.lastsongofelysian.event.GoldSignetSystem;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.AbyssFlowerEnergy;
import com.dallazo.lastsongofelysian.util.EdenStarEnergy;
import com.dallazo.lastsongofelysian.util.FenghuangDownEnergy;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;
import com.dallazo.lastsongofelysian.util.SkyfireGreatswordEnergy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WeaponEnergyHud {
    /**
     * Frame and track sizes are in GUI pixels; the track spans x 16 to 89 inside the 126-wide
     * frame.
     */
    private static final int FRAME_WIDTH = 126;
    private static final int FRAME_HEIGHT = 14;
    private static final int TRACK_X = 16;
    private static final int TRACK_Y = 3;
    private static final int TRACK_WIDTH = 73;
    private static final int TRACK_HEIGHT = 8;

    private WeaponEnergyHud() {}

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn without a player, when either of the two option flags is set, or while
        // f_91080_ holds a value.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91066_.f_92063_ || minecraft.f_91080_ != null) {
            return;
        }

        EnergyView view = view(minecraft.f_91074_);
        if (view == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        // The requested size is the frame plus 2 on each axis to make room for the drop shadow
        // drawn 2 pixels down and right.
        if (!HudLayout.begin(graphics, graphics.m_280182_(), graphics.m_280206_(), FRAME_WIDTH + 2, FRAME_HEIGHT + 2, ClientHudConfig.WEAPON_ENERGY)) {
            return;
        }
        // x and y stay at 0, so every shape below is placed relative to the origin in effect
        // between begin and end.
        int x = 0;
        int y = 0;
        // The track width is multiplied by energy before dividing, e.g. energy 50 of maximum 100
        // gives 73*50/100 = 36.5, which m_14143_ turns into an int fill width.
        int fill = Mth.m_14143_((float) (TRACK_WIDTH * view.energy()) / view.maximum());
        graphics.m_280509_(x + 2, y + 2, x + FRAME_WIDTH + 2, y + FRAME_HEIGHT + 2, 0x99000000);
        graphics.m_280024_(x, y, x + FRAME_WIDTH, y + FRAME_HEIGHT, 0xE51B1525, 0xE50B0911);
        graphics.m_280509_(x, y, x + 3, y + FRAME_HEIGHT, view.accent());
        graphics.m_280509_(x + 5, y + 1, x + FRAME_WIDTH - 2, y + 2, 0x805D5368);

        graphics.m_280509_(x + TRACK_X, y + TRACK_Y, x + TRACK_X + TRACK_WIDTH, y + TRACK_Y + TRACK_HEIGHT, 0xFF17111E);
        // An empty track skips the gradient so no zero-width fill is drawn.
        if (fill > 0) {
            graphics.m_280024_(
                x + TRACK_X,
                y + TRACK_Y,
                x + TRACK_X + fill,
                y + TRACK_Y + TRACK_HEIGHT,
                view.highlight(),
                view.accent()
            );
        }
        // Nine markers split the track into tenths using integer division, e.g. i=1 lands at
        // 16+7=23 and i=5 at 16+36=52.
        for (int i = 1; i < 10; i++) {
            int marker = x + TRACK_X + (TRACK_WIDTH * i / 10);
            graphics.m_280509_(marker, y + TRACK_Y, marker + 1, y + TRACK_Y + TRACK_HEIGHT, 0x663F3448);
        }

        // The icon is drawn under a pushed pose shifted by 1 pixel and scaled to 0.75, and the
        // pose is popped afterwards so the text below keeps normal size.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x + 1f, y + 1f, 0f);
        graphics.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        graphics.m_280480_(view.stack(), 0, 0);
        graphics.m_280168_().m_85849_();

        // The label is right-aligned by subtracting its measured width from the frame's right
        // edge, leaving a 5-pixel margin.
        String value = view.energy() + " / " + view.maximum();
        graphics.m_280056_(
            minecraft.f_91062_,
            value,
            x + FRAME_WIDTH - minecraft.f_91062_.m_92895_(value) - 5,
            y + 3,
            view.highlight(),
            true
        );
        // The begin call that succeeded above is paired with this end on the only path that
        // reaches it.
        HudLayout.end(graphics);
    }

    /**
     * The stack from m_21205_ is checked first; the stack from m_21206_ is used only when the
     * first gives no view.
     */
    private static EnergyView view(Player player) {
        EnergyView main = view(player, player.m_21205_());
        return main == null ? view(player, player.m_21206_()) : main;
    }

    /**
     * The first matching item wins and anything else yields null; the maximum comes from the
     * player rather than the weapon, so all five bars share one scale.
     */
    private static EnergyView view(Player player, ItemStack stack) {
        int maximum = GoldSignetSystem.getMaximumEnergy(player);
        if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
            return new EnergyView(stack, FenghuangDownEnergy.getEnergy(stack), maximum, 0xFFE14D45, 0xFFFFB45E);
        }
        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            return new EnergyView(stack, FlawlessWeaponEnergy.getEnergy(stack), maximum, 0xFFE55AA5, 0xFFFFB4DB);
        }
        if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) {
            return new EnergyView(stack, AbyssFlowerEnergy.get(stack), maximum, 0xFF7650B7, 0xFFD8BDFF);
        }
        if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            return new EnergyView(stack, SkyfireGreatswordEnergy.get(stack), maximum, 0xFFFF4A16, 0xFFFFC45C);
        }
        if (stack.m_150930_(ModItems.EDEN_STAR.get())) {
            return new EnergyView(stack, EdenStarEnergy.get(stack), maximum, 0xFF7650B7, 0xFFE5C15C);
        }
        return null;
    }

    /**
     * accent colours the left strip and the gradient's end, while highlight colours the gradient's
     * start and the label text.
     */
    private record EnergyView(ItemStack stack, int energy, int maximum, int accent, int highlight) {}
}
