/*
 * Defines a netherite-tier sword item. Its tooltip shows three translated lines, a red heading and
 * two orange description lines, ahead of whatever the superclass adds. One override always returns
 * false.
 */
package com.dallazo.lastsongofelysian.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class SkyfireGreatswordItem extends SwordItem {
    /**
     * Shared by both description lines so that they keep the same colour.
     */
    private static final int ORANGE = 0xFFAA00;

    public SkyfireGreatswordItem(Item.Properties properties) {
        // SwordItem adds 20 to the tier's damage bonus. The speed of -2.8 offsets the base attack
        // speed of 4.0, which gives 1.2 attacks per second.
        super(Tiers.NETHERITE, 20, -2.8F, properties);
    }

    // The sword never loses durability.
    @Override
    public boolean m_41465_() {
        return false;
    }

    @Override
    public void m_7373_(
        ItemStack stack,
        @Nullable Level level,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        tooltip.add(
            Component.m_237115_("tooltip.lastsongofelysian.skyfire_greatsword.power_zero")
                .m_130940_(ChatFormatting.RED)
        );
        tooltip.add(
            Component.m_237115_("tooltip.lastsongofelysian.skyfire_greatsword.power_zero.description.1")
                .m_130938_(style -> style.m_178520_(ORANGE))
        );
        tooltip.add(
            Component.m_237115_("tooltip.lastsongofelysian.skyfire_greatsword.power_zero.description.2")
                .m_130938_(style -> style.m_178520_(ORANGE))
        );
        // Calling super last keeps the three custom lines above any lines the superclass appends.
        super.m_7373_(stack, level, tooltip, flag);
    }
}
