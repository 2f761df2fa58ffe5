// Plain stand-in for net.minecraft.world.item.SwordItem (Minecraft 1.20.1): a tiered weapon whose damage and speed are main-hand attribute modifiers.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    /** attackDamageModifier is added to the tier's damage bonus; attackSpeedModifier to the base attack speed of 4. */
    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamageModifier + tier.m_6631_();
        this.attackSpeed = attackSpeedModifier;
    }

    /** getDamage: the attack damage the sword adds in the main hand. */
    public float m_43299_() {
        return attackDamage;
    }

    /** hurtEnemy: each hit costs one durability. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The break callback is empty here, while Minecraft's sword broadcasts the main-hand break
        // event; Minecraft's sword also charges 2 durability for breaking a block, which this stub
        // has no override for.
        stack.m_41622_(1, attacker, entity -> { });
        return true;
    }

    /** getDefaultAttributeModifiers: in the main hand, + attack damage and + attack speed (both ADDITION). */
    @Override
    public Map<Attribute, List<AttributeModifier>> m_7167_(EquipmentSlot slot) {
        Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<>();
        if (slot == EquipmentSlot.MAINHAND) {
            modifiers.put(Attributes.f_22281_, List.of(new AttributeModifier(f_41374_, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION)));
            modifiers.put(Attributes.f_22283_, List.of(new AttributeModifier(f_41375_, "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION)));
        }
        return modifiers;
    }
}
