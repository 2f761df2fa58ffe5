/*
 * Defines a Discipline core signet item that shows the core's displayName in gold and builds its
 * tooltip from the core's own description text.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.util.ModText;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class DisciplineCoreSignetItem extends Item {
    private final SignetUpgradeData.DisciplineCore core;

    public DisciplineCoreSignetItem(Properties properties, SignetUpgradeData.DisciplineCore core) {
        super(properties);
        this.core = core;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return ModText.literal(this.core.displayName()).m_130938_(style -> style.m_178520_(0xD4A72C));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The description may hold several lines joined by newlines; splitting makes each part a
        // separate orange entry, so "a", newline, "b" becomes two lines.
        for (String line : this.core.description().split("\n")) {
            tooltip.add(ModText.literal(line).m_130938_(style -> style.m_178520_(0xFFAA00)));
        }
        // Fixed gray note after the description, saying the core can't be upgraded and needs
        // fusing with the Discipline signet.
        tooltip.add(ModText.literal("核心不可升级；需在螺旋工坊与戒律刻印融合").m_130938_(style -> style.m_178520_(0x888888).m_131155_(true)));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
