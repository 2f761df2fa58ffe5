/*
 * Defines a signet item that holds either a Daybreak core or a skill, never both, and uses that
 * choice to build its green name and its hover lines. Each constructor sets one field and nulls
 * the other, so the tooltip method branches on whether core is null. A core yields two keyed
 * effect lines plus a gray fusion note, and a skill yields one line keyed by its id.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.util.SignetTooltipLines;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class DaybreakFusionSignetItem extends Item {
    /**
     * Non-null only when the core constructor ran; the tooltip treats null here as meaning the
     * skill field holds the value.
     */
    private final SignetUpgradeData.DaybreakCore core;
    private final SignetUpgradeData.Skill skill;

    public DaybreakFusionSignetItem(Properties properties, SignetUpgradeData.DaybreakCore core) {
        super(properties);
        this.core = core;
        this.skill = null;
    }

    public DaybreakFusionSignetItem(Properties properties, SignetUpgradeData.Skill skill) {
        super(properties);
        this.core = null;
        this.skill = skill;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(this.m_5671_(stack)).m_130938_(style -> style.m_178520_(0x55BB66));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int effectColor = 0xAAFFAA;
        if (this.core != null) {
            // Only two ids come out: UNFADING_LIGHT maps to daybreak_unfading_light and any other
            // core to daybreak_lonely_night, so keys end, for example,
            // signet.daybreak_lonely_night.0 and .1.
            String id = this.core == SignetUpgradeData.DaybreakCore.UNFADING_LIGHT
                    ? "daybreak_unfading_light" : "daybreak_lonely_night";
            SignetTooltipLines.addTranslated(tooltip,
                    "tooltip.lastsongofelysian.signet." + id + ".0", effectColor);
            SignetTooltipLines.addTranslated(tooltip,
                    "tooltip.lastsongofelysian.signet." + id + ".1", effectColor);
            tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.signet.daybreak_core_fusion")
                    .m_130938_(style -> style.m_178520_(0x888888).m_131155_(true)));
        } else {
            SignetTooltipLines.addTranslated(tooltip, "tooltip.lastsongofelysian.signet." + this.skill.id() + ".0", effectColor);
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
