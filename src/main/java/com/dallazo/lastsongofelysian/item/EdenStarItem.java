/*
 * Defines an item whose tooltip lists three keyed sections, zeroth, first and third, each a brown
 * title followed by numbered yellow description lines, before the base class adds its own.
 */
package com.dallazo.lastsongofelysian.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class EdenStarItem extends Item {
    private static final int BROWN = 0x8B5A2B;
    private static final int YELLOW = 0xFFD75A;

    public EdenStarItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        addSection(tooltip, "zeroth", 4);
        addSection(tooltip, "first", 2);
        addSection(tooltip, "third", 2);
        super.m_7373_(stack, level, tooltip, flag);
    }

    private static void addSection(List<Component> tooltip, String power, int lines) {
        // A separator goes before a section only when the list already has entries, so the second
        // and third sections are spaced from the one before.
        if (!tooltip.isEmpty()) {
            tooltip.add(Component.m_237119_());
        }
        tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.eden_star." + power)
                .m_130938_(style -> style.m_178520_(BROWN)));
        for (int line = 1; line <= lines; line++) {
            tooltip.add(Component.m_237115_(
                            "tooltip.lastsongofelysian.eden_star." + power + ".description." + line)
                    .m_130938_(style -> style.m_178520_(YELLOW)));
        }
    }
}
