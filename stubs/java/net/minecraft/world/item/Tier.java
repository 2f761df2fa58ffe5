// Plain stand-in for net.minecraft.world.item.Tier (Minecraft 1.20.1): the material stats of a tool or weapon.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's Tier, there is no getRepairIngredient.
 */
public interface Tier {
    /** getUses: durability of items of this tier. */
    int m_6609_();

    /** getSpeed: mining speed. */
    float m_6624_();

    /** getAttackDamageBonus */
    float m_6631_();

    /** getLevel: mining level. */
    int m_6604_();

    /** getEnchantmentValue: enchantability. */
    int m_6601_();
}
