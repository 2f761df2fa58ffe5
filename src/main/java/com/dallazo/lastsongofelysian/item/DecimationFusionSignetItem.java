/*
 * Defines a signet item carrying either a Decimation core or a skill, chosen by which constructor
 * runs, and shows its name in red and its tooltip in light red. The tooltip method checks the core
 * field twice. The first check chooses between two core effect lines and one skill line. The
 * second appends the gray core fusion note only for cores, before the base class adds its own
 * lines.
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

public class DecimationFusionSignetItem extends Item {
    private final SignetUpgradeData.DecimationCore core;
    private final SignetUpgradeData.Skill skill;

    public DecimationFusionSignetItem(Properties properties, SignetUpgradeData.DecimationCore core) {
        super(properties);
        this.core = core;
        this.skill = null;
    }

    public DecimationFusionSignetItem(Properties properties, SignetUpgradeData.Skill skill) {
        super(properties);
        this.core = null;
        this.skill = skill;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(this.m_5671_(stack)).m_130938_(style -> style.m_178520_(0xFF5555));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (this.core != null) {
            // BLOOD_RELEASE gives keys decimation_blood_release.0 and .1, and every other core
            // value falls to decimation_blood_raiment.
            String id = this.core == SignetUpgradeData.DecimationCore.BLOOD_RELEASE
                    ? "blood_release" : "blood_raiment";
            SignetTooltipLines.addTranslated(tooltip,
                    "tooltip.lastsongofelysian.signet.decimation_" + id + ".0", 0xFF9999);
            SignetTooltipLines.addTranslated(tooltip,
                    "tooltip.lastsongofelysian.signet.decimation_" + id + ".1", 0xFF9999);
        } else {
            // A skill-built item has a null core, so only such items reach this branch and read
            // the single key <skill id>.0.
            SignetTooltipLines.addTranslated(tooltip, "tooltip.lastsongofelysian.signet." + this.skill.id() + ".0", 0xFF9999);
        }
        if (this.core != null) {
            tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.signet.decimation_core_fusion")
                    .m_130938_(style -> style.m_178520_(0x888888).m_131155_(true)));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
