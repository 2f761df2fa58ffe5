/*
 * Defines an item whose tooltip shows three keyed powers, zero, one and two, each a red title with
 * orange description lines, separated by m_237119_ components. The powers have two, three and two
 * description keys, so each call passes its keys explicitly instead of counting them.
 */
package com.dallazo.lastsongofelysian.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class FenghuangDownItem extends Item {
    private static final int ORANGE = 0xFFAA00;

    public FenghuangDownItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        addPower(tooltip, "tooltip.lastsongofelysian.fenghuang_down.power_zero",
                "tooltip.lastsongofelysian.fenghuang_down.power_zero.description.1",
                "tooltip.lastsongofelysian.fenghuang_down.power_zero.description.2");
        // Separators go only between powers, not before the first or after the last, so the base
        // class lines follow the last description directly.
        tooltip.add(Component.m_237119_());
        addPower(tooltip, "tooltip.lastsongofelysian.fenghuang_down.power_one",
                "tooltip.lastsongofelysian.fenghuang_down.power_one.description.1",
                "tooltip.lastsongofelysian.fenghuang_down.power_one.description.2",
                "tooltip.lastsongofelysian.fenghuang_down.power_one.description.3");
        tooltip.add(Component.m_237119_());
        addPower(tooltip, "tooltip.lastsongofelysian.fenghuang_down.power_two",
                "tooltip.lastsongofelysian.fenghuang_down.power_two.description.1",
                "tooltip.lastsongofelysian.fenghuang_down.power_two.description.2");
        super.m_7373_(stack, level, tooltip, flag);
    }

    /**
     * Adds the title, then each description key in argument order; with no description keys only
     * the red title is added.
     */
    private static void addPower(List<Component> tooltip, String title, String... description) {
        tooltip.add(Component.m_237115_(title).m_130940_(ChatFormatting.RED));
        for (String line : description) {
            tooltip.add(Component.m_237115_(line).m_130938_(style -> style.m_178520_(ORANGE)));
        }
    }
}
