/*
 * Defines a signet item that carries either a Bodhi core or a skill; the chosen constructor leaves
 * the other field null. The name uses the key from m_5671_ tinted 0x66CFAF, and the tooltip
 * branches on which field is set.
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

public class BodhiFusionSignetItem extends Item {
    /**
     * Exactly one of core and skill is non-null. The tooltip depends on this, since a null core
     * leads straight to skill.id().
     */
    private final SignetUpgradeData.BodhiCore core;
    private final SignetUpgradeData.Skill skill;

    public BodhiFusionSignetItem(Properties properties, SignetUpgradeData.BodhiCore core) {
        super(properties);
        this.core = core;
        this.skill = null;
    }

    public BodhiFusionSignetItem(Properties properties, SignetUpgradeData.Skill skill) {
        super(properties);
        this.core = null;
        this.skill = skill;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack))
                .m_130938_(style -> style.m_178520_(0x66CFAF));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (core != null) {
            // Any core other than TRUE_WORD maps to secret_word, so a new BodhiCore constant would
            // reuse the secret_word keys.
            String coreId = core == SignetUpgradeData.BodhiCore.TRUE_WORD ? "true_word" : "secret_word";
            SignetTooltipLines.addTranslated(tooltip,
                    "tooltip.lastsongofelysian.signet.bodhi_" + coreId + ".0", 0xAAF5E0);
            SignetTooltipLines.addTranslated(tooltip,
                    "tooltip.lastsongofelysian.signet.bodhi_" + coreId + ".1", 0xAAF5E0);
            // The gray fusion line is added only for core signets, after their two lines.
            tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.signet.bodhi_core_fusion")
                    .m_130938_(style -> style.m_178520_(0x888888).m_131155_(true)));
        } else {
            // Skill signets show a single line, keyed by skill.id() with the suffix .0.
            SignetTooltipLines.addTranslated(tooltip,
                    "tooltip.lastsongofelysian.signet." + skill.id() + ".0", 0xAAF5E0);
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
