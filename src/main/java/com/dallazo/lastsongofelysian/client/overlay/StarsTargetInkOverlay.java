/*
 * After the GUI renders, shows the ink effects on the living entity under the crosshair as a grid
 * of tiles in the top-right corner. It draws nothing for the player itself, for a missing or
 * non-living target, or under the same client conditions the combat overlay checks. Active inks
 * are collected in the order of INKS, each paired with its colour, and laid out right-aligned in
 * rows of up to six beneath a translated caption.
 */
package com.dallazo.lastsongofelysian.client.overlay;

import com.dallazo.lastsongofelysian.registry.ModEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class StarsTargetInkOverlay {
    private static final int COLUMNS = 6;
    private static final int SPACING = 26;
    private static final int TOP = 56;

    private StarsTargetInkOverlay() {
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91066_.f_92063_ || minecraft.f_91080_ != null) {
            return;
        }
        if (!(minecraft.f_91077_ instanceof EntityHitResult hit) || !(hit.m_82443_() instanceof LivingEntity target) || target == minecraft.f_91074_) {
            return;
        }

        List<ShownInk> active = new ArrayList<>();
        for (InkType ink : INKS) {
            // Only effects the target has, whose instance reports a value above zero, are shown.
            MobEffectInstance instance = target.m_21124_(ink.effect.get());
            if (instance != null && instance.m_19557_() > 0) {
                active.add(new ShownInk(ink, instance));
            }
        }
        // With no active inks, neither the caption nor any tile is drawn.
        if (active.isEmpty()) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.m_280182_();
        int count = Math.min(COLUMNS, active.size());
        // The row start is fixed by the first row's width, so later rows line up under it from the
        // left; e.g. width 480 with eight inks gives count 6 and rowLeft 480 - 4 - 156 = 320, and
        // the seventh ink lands at column 0, row 1, position (320, 82).
        int rowLeft = width - 4 - count * SPACING;
        String caption = Component.m_237115_("hud.lastsongofelysian.target_inks").getString();
        // The caption is right-aligned 6 pixels from the screen edge and sits 11 pixels above the
        // first row.
        graphics.m_280056_(minecraft.f_91062_, caption, width - 6 - minecraft.f_91062_.m_92895_(caption), TOP - 11, 0xFFE9DDF9, true);

        for (int i = 0; i < active.size(); i++) {
            ShownInk shown = active.get(i);
            int column = i % COLUMNS;
            int row = i / COLUMNS;
            int x = rowLeft + column * SPACING;
            int y = TOP + row * SPACING;
            // Each 24-pixel tile, placed 26 apart, gets a dark background, a 3-pixel strip along
            // its bottom in the ink's colour, and an 18 by 18 image looked up for the effect,
            // inset at (3, 2).
            graphics.m_280509_(x, y, x + 24, y + 24, 0xC0101019);
            graphics.m_280509_(x, y + 21, x + 24, y + 24, shown.type.color);
            graphics.m_280159_(x + 3, y + 2, 0, 18, 18, minecraft.m_91306_().m_118732_(shown.instance.m_19544_()));
        }
    }

    private record InkType(RegistryObject<MobEffect> effect, int color) {
    }

    private record ShownInk(InkType type, MobEffectInstance instance) {
    }

    /**
     * Pairs each ink effect with its strip colour; list order sets display order, and several
     * effects share the same colour.
     */
    private static final List<InkType> INKS = List.of(
            new InkType(ModEffects.STARS_RED_INK, 0xFFFF3333),
            new InkType(ModEffects.STARS_BLUE_INK, 0xFF3366FF),
            new InkType(ModEffects.STARS_YELLOW_INK, 0xFFFFD84A),
            new InkType(ModEffects.STARS_BLACK_INK, 0xFF292833),
            new InkType(ModEffects.STARS_PURPLE_INK, 0xFFA565D2),
            new InkType(ModEffects.STARS_GREEN_INK, 0xFF5BD374),
            new InkType(ModEffects.STARS_ORANGE_INK, 0xFFF69B48),
            new InkType(ModEffects.RED_INK, 0xFFFF3333),
            new InkType(ModEffects.BLUE_INK, 0xFF3366FF),
            new InkType(ModEffects.PINK_INK, 0xFFFF69B4)
    );
}
