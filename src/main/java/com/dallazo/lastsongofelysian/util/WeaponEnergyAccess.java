/*
 * Gives one entry point to energy for the five energy weapons, dispatching on the stack's item to
 * the matching per-weapon class. findHeldWeapon prefers the main hand over the off hand. add only
 * feeds the weapon found that way, so a weapon left in the inventory gains nothing. Items outside
 * the five read as 0 energy.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class WeaponEnergyAccess {
    private WeaponEnergyAccess() {
    }

    public static ItemStack findHeldWeapon(Player player) {
        ItemStack main = player.m_21205_();

        // The main hand wins when both hands hold an energy weapon.
        if (isEnergyWeapon(main)) {
            return main;
        }

        ItemStack off = player.m_21206_();

        if (isEnergyWeapon(off)) {
            return off;
        }

        return ItemStack.f_41583_;
    }

    public static boolean isEnergyWeapon(ItemStack stack) {
        return stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())
                || stack.m_150930_(ModItems.ABYSS_FLOWER.get())
                || stack.m_150930_(ModItems.EDEN_STAR.get())
                || stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())
                || stack.m_150930_(ModItems.FENGHUANG_DOWN.get());
    }

    /**
     * Each item matches at most one branch, so the order of the checks does not change the result.
     */
    public static int get(ItemStack stack) {
        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            return FlawlessWeaponEnergy.getEnergy(stack);
        }

        if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) {
            return AbyssFlowerEnergy.get(stack);
        }

        if (stack.m_150930_(ModItems.EDEN_STAR.get())) {
            return EdenStarEnergy.get(stack);
        }

        if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            return SkyfireGreatswordEnergy.get(stack);
        }

        if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
            return FenghuangDownEnergy.getEnergy(stack);
        }

        return 0;
    }

    /**
     * A null player or a non-positive amount does nothing. Otherwise the amount goes to the held
     * weapon's own add method, which may scale or cap it further; the Skyfire Greatsword, for
     * example, applies WeaponEnergyGain.apply.
     */
    public static void add(Player player, int amount) {
        if (player == null || amount <= 0) {
            return;
        }

        ItemStack stack = findHeldWeapon(player);

        if (stack.m_41619_()) {
            return;
        }

        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            FlawlessWeaponEnergy.addEnergy(player, stack, amount);
        } else if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) {
            AbyssFlowerEnergy.add(player, stack, amount);
        } else if (stack.m_150930_(ModItems.EDEN_STAR.get())) {
            EdenStarEnergy.add(player, stack, amount);
        } else if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            SkyfireGreatswordEnergy.add(player, stack, amount);
        } else if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
            FenghuangDownEnergy.addEnergy(player, stack, amount);
        }
    }
}
