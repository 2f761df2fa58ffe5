/*
 * Defines an Extension signet item built from either a core or a skill, and derives an id and an
 * owning signet from whichever is set. Those two values pick the colors from ExtensionSignetColors
 * for the name and the effect line, and form the key of the single tooltip line. Only core-built
 * items add the gray fusion note. The core and skill accessors return null for the side not
 * chosen.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.util.ExtensionSignetColors;
import com.dallazo.lastsongofelysian.util.SignetTooltipLines;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ExtensionFusionSignetItem extends Item {
    private final SignetUpgradeData.ExtensionCore core;
    private final SignetUpgradeData.Skill skill;

    public ExtensionFusionSignetItem(Item.Properties properties, SignetUpgradeData.ExtensionCore core) {
        super(properties);
        this.core = core;
        this.skill = null;
    }

    public ExtensionFusionSignetItem(Item.Properties properties, SignetUpgradeData.Skill skill) {
        super(properties);
        this.core = null;
        this.skill = skill;
    }

    public SignetUpgradeData.ExtensionCore core() {
        return this.core;
    }

    public SignetUpgradeData.Skill skill() {
        return this.skill;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(this.m_5671_(stack)).m_130938_(style -> style.m_178520_(ExtensionSignetColors.name(this.signet(), this.id())));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String id = this.id();
        SignetTooltipLines.addTranslated(
                tooltip,
                "tooltip.lastsongofelysian.signet." + id,
                ExtensionSignetColors.effect(this.signet(), id));
        if (this.core != null) {
            tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.signet.extension_core_fusion")
                    .m_130938_(style -> style.m_178520_(0xA8A8A8).m_131155_(true)));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }

    private SignetUpgradeData.Signet signet() {
        // Reads the signet from the core when present, otherwise from the skill, matching the
        // field the constructor set.
        return this.core != null ? this.core.signet() : this.skill.signet();
    }

    private String id() {
        // Core ids come from the lowercased enum constant name, so a constant FOO would give
        // extension_core_foo and the key tooltip.lastsongofelysian.signet.extension_core_foo.
        return this.core != null
                ? "extension_core_" + this.core.name().toLowerCase()
                : this.skill.id();
    }
}
