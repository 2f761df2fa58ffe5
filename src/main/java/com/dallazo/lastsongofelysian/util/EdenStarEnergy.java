/*
 * Tracks energy for the eden star item in its stack NBT. get clamps the stored value to 0..4000.
 * set clamps to the per-player limit from GoldSignetSystem, tells it the old and new values, and
 * syncs on the server. add scales gains with WeaponEnergyGain and returns the new total. consume
 * either spends energy or tells the player it is short. find and findHeld locate the stack, held
 * ones first.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.event.GoldSignetSystem;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EdenStarEnergy {
    public static final int MAX_ENERGY = 300;
    private static final String NBT_ENERGY = "EdenStarEnergy";

    private EdenStarEnergy() {}

    public static int get(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.EDEN_STAR.get())) return 0;
        // An empty or other stack reads as 0; on a matching stack the tag is created if it is
        // absent.
        return Mth.m_14045_(stack.m_41784_().m_128451_(NBT_ENERGY), 0, 4000);
    }

    public static void set(Player player, ItemStack stack, int value) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.EDEN_STAR.get())) return;
        int oldValue = get(stack);
        int next = Mth.m_14045_(value, 0, GoldSignetSystem.getMaximumEnergy(player));
        stack.m_41784_().m_128405_(NBT_ENERGY, next);
        GoldSignetSystem.onEnergyChanged(player, oldValue, next);
        // Marking the inventory and broadcasting both the open menu and the inventory menu happen
        // only on the server.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_150109_().m_6596_();
            serverPlayer.f_36096_.m_38946_();
            serverPlayer.f_36095_.m_38946_();
        }
    }

    public static int add(Player player, ItemStack stack, int amount) {
        // Zero or negative amounts change nothing and report the current value.
        if (amount <= 0) return get(stack);
        int effectiveAmount = WeaponEnergyGain.apply(player, amount);
        // Capped here as well, so the returned value matches what set stores: 280 plus a scaled
        // gain of 50 under a 300 limit returns 300.
        int next = Math.min(GoldSignetSystem.getMaximumEnergy(player),
                get(stack) + effectiveAmount);
        set(player, stack, next);
        return next;
    }

    public static boolean consume(Player player, ItemStack stack, int amount) {
        int energy = get(stack);
        if (energy < amount) {
            // Sent to the action bar in red, with the current energy and the amount needed as
            // translation arguments; nothing is spent.
            player.m_5661_(Component.m_237110_(
                            "message.lastsongofelysian.eden_star.energy", energy, amount)
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }
        set(player, stack, energy - amount);
        return true;
    }

    /**
     * Hands come first, main before off hand, then the first matching inventory slot; an empty
     * stack means none was found.
     */
    public static ItemStack find(Player player) {
        ItemStack held = findHeld(player);
        if (!held.m_41619_()) return held;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.EDEN_STAR.get())) return stack;
        }
        return ItemStack.f_41583_;
    }

    public static ItemStack findHeld(Player player) {
        if (player.m_21205_().m_150930_(ModItems.EDEN_STAR.get())) return player.m_21205_();
        if (player.m_21206_().m_150930_(ModItems.EDEN_STAR.get())) return player.m_21206_();
        return ItemStack.f_41583_;
    }
}
