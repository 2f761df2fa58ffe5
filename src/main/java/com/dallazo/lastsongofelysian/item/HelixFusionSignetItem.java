/*
 * Defines a signet item built around either a helix core or a skill. Each constructor stores its
 * argument and nulls the other field. The tooltip override branches on whether core is null, and
 * core items get an extra fixed note.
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

public class HelixFusionSignetItem extends Item {
    /**
     * Set only by the core constructor. A non-null core switches the tooltip to core mode.
     */
    private final SignetUpgradeData.HelixCore core;
    private final SignetUpgradeData.Skill skill;

    public HelixFusionSignetItem(Properties properties, SignetUpgradeData.HelixCore core) {
        super(properties);
        this.core = core;
        this.skill = null;
    }

    public HelixFusionSignetItem(Properties properties, SignetUpgradeData.Skill skill) {
        super(properties);
        this.core = null;
        this.skill = skill;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Builds a component from the key that m_5671_ returns for the stack, then colors it with
        // RGB 0xB88762.
        return Component.m_237115_(this.m_5671_(stack))
                .m_130938_(style -> style.m_178520_(0xB88762));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Core mode shows the core's own description. Otherwise skill.tooltipDescription(0) is
        // used, so skill must be non-null whenever core is null.
        String description = core != null ? core.description() : skill.tooltipDescription(0);
        SignetTooltipLines.addText(tooltip, description, 0xCCAA88);
        // Only core items get this gray 0x888888 note. It lands after the description lines and
        // before anything super adds.
        if (core != null) {
            tooltip.add(ModText.literal("核心不可升级；需在螺旋工坊与螺旋刻印融合")
                    .m_130938_(style -> style.m_178520_(0x888888).m_131155_(true)));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
