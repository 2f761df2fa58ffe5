/*
 * Defines a plain material item whose tooltip is the lore strings given at construction, shown in
 * gray in the order passed.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.util.ModText;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ElysianMaterialItem extends Item {
    private final String[] lore;

    public ElysianMaterialItem(Item.Properties properties, String... lore) {
        super(properties);
        this.lore = lore;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // An empty lore string becomes an m_237119_ component instead of a gray literal, giving a
        // spacer line; passing no lore adds nothing.
        for (String line : this.lore) {
            tooltip.add(line.isEmpty() ? Component.m_237119_() : ModText.literal(line).m_130940_(ChatFormatting.GRAY));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
