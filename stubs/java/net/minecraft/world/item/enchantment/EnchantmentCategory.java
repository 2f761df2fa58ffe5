// Plain stand-in for net.minecraft.world.item.enchantment.EnchantmentCategory (Minecraft 1.20.1): which items an enchantment can go on.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    WEAPON, BOW, CROSSBOW, BREAKABLE, VANISHABLE;

    /** canEnchant */
    public boolean m_7454_(Item item) {
        return switch (this) {
            case WEAPON -> item instanceof SwordItem;
            case BOW -> item instanceof BowItem;
            case CROSSBOW -> item instanceof CrossbowItem;
            case BREAKABLE -> item.m_41465_();
            // Minecraft checks for the Vanishable interface or a breakable item here, not a stack
            // size of 1.
            case VANISHABLE -> item.m_41459_() == 1;
        };
    }
}
