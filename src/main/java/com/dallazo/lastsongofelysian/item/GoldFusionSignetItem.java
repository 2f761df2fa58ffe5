/*
 * An item that carries either a gold core or a skill, depending on which constructor builds it,
 * and draws its tooltip text from whichever one it holds. The display name comes from this item's
 * own key with a fixed style. Core items also get a fixed grey italic line after their
 * description.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.util.ModText;
import com.dallazo.lastsongofelysian.util.SignetTooltipLines;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GoldFusionSignetItem extends Item {
    /**
     * Each constructor sets one of these two fields and leaves the other null, and the tooltip
     * code tells the two variants apart by that null.
     */
    private final SignetUpgradeData.GoldCore core;
    private final SignetUpgradeData.Skill skill;

    public GoldFusionSignetItem(Properties properties, SignetUpgradeData.GoldCore core) {
        super(properties);
        this.core = core;
        this.skill = null;
    }

    public GoldFusionSignetItem(Properties properties, SignetUpgradeData.Skill skill) {
        super(properties);
        this.core = null;
        this.skill = skill;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(this.m_5671_(stack)).m_130938_(style -> style.m_178520_(0xFFD75A));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // When core is null the skill supplies the text, read through tooltipDescription with an
        // argument of 0.
        String description = core != null ? core.description() : skill.tooltipDescription(0);
        SignetTooltipLines.addText(tooltipComponents, description, 0xFFE8A6);
        if (core != null) {
            // Only core-based items add this note, placed after the description line.
            tooltipComponents.add(ModText.literal("核心不可升级；需在螺旋工坊与黄金刻印融合").m_130938_(style -> style.m_178520_(0x888888).m_131155_(true)));
        }
        // The superclass call comes last, so any lines it adds follow this item's own.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }
}
