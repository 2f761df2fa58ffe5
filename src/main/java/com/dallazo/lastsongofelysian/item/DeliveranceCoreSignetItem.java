/*
 * Defines a Deliverance core signet item whose name and tooltip come straight from plain text on
 * the wrapped core rather than from keyed lookups. The name uses the core's displayName in blue.
 * The tooltip adds its description, then a fixed gray note in Chinese saying that the core cannot
 * be upgraded and must be fused with the Deliverance signet at the spiral workshop.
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

public class DeliveranceCoreSignetItem extends Item {
    private final SignetUpgradeData.DeliveranceCore core;

    public DeliveranceCoreSignetItem(Properties properties, SignetUpgradeData.DeliveranceCore core) {
        super(properties);
        this.core = core;
    }

    public SignetUpgradeData.DeliveranceCore core() {
        return this.core;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return ModText.literal(this.core.displayName()).m_130938_(style -> style.m_178520_(0x3F64D8));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ModText.literal(this.core.description()).m_130938_(style -> style.m_178520_(0x2244CC)));
        tooltip.add(ModText.literal("核心不可升级；需在螺旋工坊与救世刻印融合").m_130938_(style -> style.m_178520_(0x888888).m_131155_(true)));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
