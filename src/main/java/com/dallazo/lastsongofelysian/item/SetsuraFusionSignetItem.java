/*
 * Defines a Setsura signet item built around either a core or a skill. Its name is colored cyan.
 * The tooltip is assembled from translation keys that are derived from the core or skill id. Core
 * items show two effect lines plus a fusion note, while skill items show one line.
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

public class SetsuraFusionSignetItem extends Item {
    /**
     * Only one of core and skill is set, by whichever constructor was used. The tooltip branches
     * on core being non-null.
     */
    private final SignetUpgradeData.SetsuraCore core;
    private final SignetUpgradeData.Skill skill;

    public SetsuraFusionSignetItem(Properties properties, SignetUpgradeData.SetsuraCore core) {
        super(properties);
        this.core = core;
        this.skill = null;
    }

    public SetsuraFusionSignetItem(Properties properties, SignetUpgradeData.Skill skill) {
        super(properties);
        this.core = null;
        this.skill = skill;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Same name scheme as the helix signet, but colored 0x55CFE1.
        return Component.m_237115_(this.m_5671_(stack))
                .m_130938_(style -> style.m_178520_(0x55CFE1));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Every effect line, in both core and skill mode, shares this color.
        int effectColor = 0xCCFFFF;
        if (core != null) {
            // SAKURA_CURTAIN maps to "setsura_sakura_curtain", and any other core falls through to
            // "setsura_night_yaksha". The keys then become, for example,
            // "tooltip.lastsongofelysian.signet.setsura_sakura_curtain.0" and ".1".
            String id = core == SignetUpgradeData.SetsuraCore.SAKURA_CURTAIN
                    ? "setsura_sakura_curtain"
                    : "setsura_night_yaksha";
            SignetTooltipLines.addTranslated(tooltip, "tooltip.lastsongofelysian.signet." + id + ".0", effectColor);
            SignetTooltipLines.addTranslated(tooltip, "tooltip.lastsongofelysian.signet." + id + ".1", effectColor);
            // The gray note uses a fixed key shared by all cores and comes after both effect
            // lines.
            tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.signet.setsura_core_fusion")
                    .m_130938_(style -> style.m_178520_(0x888888).m_131155_(true)));
        } else {
            // Skill mode adds only the ".0" line. For a skill with id "x", the key is
            // "tooltip.lastsongofelysian.signet.x.0".
            SignetTooltipLines.addTranslated(tooltip, "tooltip.lastsongofelysian.signet." + skill.id() + ".0", effectColor);
        }
        // Called last, so anything super adds appears below the signet lines.
        super.m_7373_(stack, level, tooltip, flag);
    }
}
