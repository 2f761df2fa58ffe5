/*
 * Tracks energy for the fenghuang down item in its stack NBT. getEnergy clamps the stored value to
 * 0..4000. setEnergy clamps to the per-player limit from GoldSignetSystem, reports the change to
 * it, then syncs. addEnergy scales gains with WeaponEnergyGain and returns the new total.
 * consumeEnergy spends energy only when enough is stored and otherwise warns the player. find and
 * findHeld look in the hands before the inventory.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.event.GoldSignetSystem;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class FenghuangDownEnergy {
    public static final int MAX_ENERGY = 300;
    public static final String NBT_ENERGY = "FenghuangDownEnergy";

    private FenghuangDownEnergy() {}

    public static int getEnergy(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) return 0;
        // An empty or other stack reads as 0; a matching stack without a tag gets one created.
        return Mth.m_14045_(stack.m_41784_().m_128451_(NBT_ENERGY), 0, 4000);
    }

    public static void setEnergy(Player player, ItemStack stack, int value) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) return;
        int previousEnergy = getEnergy(stack);
        // The player's limit, not MAX_ENERGY, bounds the stored value: 500 under a limit of 300 is
        // stored as 300, and a negative value as 0.
        int nextEnergy = Mth.m_14045_(value, 0, GoldSignetSystem.getMaximumEnergy(player));
        stack.m_41784_().m_128405_(NBT_ENERGY, nextEnergy);
        // GoldSignetSystem receives the value before clamping and the value actually stored.
        GoldSignetSystem.onEnergyChanged(player, previousEnergy, nextEnergy);
        sync(player);
    }

    public static int addEnergy(Player player, ItemStack stack, int amount) {
        // Zero or negative amounts change nothing and return the current energy.
        if (amount <= 0) return getEnergy(stack);
        int effectiveAmount = WeaponEnergyGain.apply(player, amount);
        // Capped here too, so the return value equals what setEnergy stores: 290 plus a scaled
        // gain of 40 under a 300 limit returns 300.
        int next = Math.min(GoldSignetSystem.getMaximumEnergy(player),
                getEnergy(stack) + effectiveAmount);
        setEnergy(player, stack, next);
        return next;
    }

    public static boolean consumeEnergy(Player player, ItemStack stack, int required) {
        int energy = getEnergy(stack);
        if (energy < required) {
            // A plain literal, not a translation key, showing current and required energy in red
            // on the action bar; nothing is spent.
            player.m_5661_(ModText.literal("羽渡尘能量不足：" + energy + "/" + required)
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }
        setEnergy(player, stack, energy - required);
        return true;
    }

    /**
     * Hands are checked first, then the first matching inventory slot; an empty stack means none
     * was found.
     */
    public static ItemStack find(Player player) {
        ItemStack held = findHeld(player);
        if (!held.m_41619_()) return held;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack candidate = player.m_150109_().m_8020_(i);
            if (candidate.m_150930_(ModItems.FENGHUANG_DOWN.get())) return candidate;
        }
        return ItemStack.f_41583_;
    }

    public static ItemStack findHeld(Player player) {
        ItemStack main = player.m_21205_();
        if (main.m_150930_(ModItems.FENGHUANG_DOWN.get())) return main;
        ItemStack off = player.m_21206_();
        if (off.m_150930_(ModItems.FENGHUANG_DOWN.get())) return off;
        return ItemStack.f_41583_;
    }

    /**
     * Sync happens only on the server: it marks the inventory changed and broadcasts both the open
     * menu and the inventory menu so the client sees the new NBT.
     */
    private static void sync(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_150109_().m_6596_();
            serverPlayer.f_36096_.m_38946_();
            serverPlayer.f_36095_.m_38946_();
        }
    }
}
