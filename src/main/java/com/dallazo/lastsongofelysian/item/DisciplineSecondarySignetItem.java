/*
 * Defines a Discipline skill signet item that names itself with the skill's displayName in gold
 * and lists the text of tooltipDescription(0) in pale yellow.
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

public class DisciplineSecondarySignetItem extends Item {
    private final SignetUpgradeData.Skill skill;

    public DisciplineSecondarySignetItem(Properties properties, SignetUpgradeData.Skill skill) {
        super(properties);
        this.skill = skill;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return ModText.literal(this.skill.displayName()).m_130938_(style -> style.m_178520_(0xD4A72C));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The text is split on newlines so each part becomes its own styled tooltip line; text
        // with no newline gives exactly one line.
        for (String line : this.skill.tooltipDescription(0).split("\n")) {
            tooltip.add(ModText.literal(line).m_130938_(style -> style.m_178520_(0xFFFFAA).m_131155_(true)));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
