/*
 * Reads and writes the weapon's energy counter on its stack. Every change passes through
 * setEnergy, so GoldSignetSystem is notified and a server player's menus resync. addEnergy scales
 * a gain with WeaponEnergyGain and caps it at the player's maximum before handing off to
 * setEnergy. Any stack that is empty or not the weapon reads as 0 and ignores writes.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.event.GoldSignetSystem;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stores one energy value per Flawless Benediction Legacy stack in the item's NBT, the same way
 * FenghuangDownEnergy does for its weapon.
 */
public final class FlawlessWeaponEnergy {
    /**
     * The key under the stack's own tag. The value is an int written by setEnergy.
     */
    private static final String NBT_ENERGY = "FlawlessWeaponEnergy";

    private FlawlessWeaponEnergy() {}

    /**
     * Reading a matching stack that has no tag creates an empty one. Values are clamped to
     * 0..4000.
     */
    public static int getEnergy(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) return 0;
        return Mth.m_14045_(stack.m_41784_().m_128451_(NBT_ENERGY), 0, 4000);
    }

    public static void setEnergy(Player player, ItemStack stack, int value) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) return;
        // Read before the write so the listener gets both the old and the new value.
        int previousEnergy = getEnergy(stack);
        // The upper bound is the player's maximum from GoldSignetSystem, not 4000.
        int nextEnergy = Mth.m_14045_(value, 0, GoldSignetSystem.getMaximumEnergy(player));
        stack.m_41784_().m_128405_(NBT_ENERGY, nextEnergy);
        // Notified after the write, with the previous value and the clamped value.
        GoldSignetSystem.onEnergyChanged(player, previousEnergy, nextEnergy);
        sync(player);
    }

    /**
     * Returns the resulting energy. A non-positive amount is ignored and returns the current
     * value. Gains are scaled by WeaponEnergyGain first.
     */
    public static int addEnergy(Player player, ItemStack stack, int amount) {
        // Spending never comes through here; it goes straight to setEnergy, which is why only
        // positive gains are accepted.
        if (amount <= 0) return getEnergy(stack);
        int effectiveAmount = WeaponEnergyGain.apply(player, amount);
        // Example: at 3900 energy, a scaled gain of 200 and a maximum of 4000, next is min(4000,
        // 4100) = 4000.
        int next = Math.min(GoldSignetSystem.getMaximumEnergy(player),
                getEnergy(stack) + effectiveAmount);
        setEnergy(player, stack, next);
        return next;
    }

    /**
     * Runs only on the server. It marks the inventory changed and pushes the open and inventory
     * menus so the client sees the new value.
     */
    private static void sync(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_150109_().m_6596_();
            serverPlayer.f_36096_.m_38946_();
            serverPlayer.f_36095_.m_38946_();
        }
    }
}
