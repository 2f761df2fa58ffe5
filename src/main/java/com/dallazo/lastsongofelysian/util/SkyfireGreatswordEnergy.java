/*
 * Keeps the Skyfire Greatsword's energy in the stack's tag, and every change goes through set. Set
 * clamps the value to the player's maximum from GoldSignetSystem, reports the old and new values
 * to it, and then syncs the player's menus. Gains pass through WeaponEnergyGain first. Health loss
 * keeps its fractional leftover in a second tag key between calls. find and findHeld check the
 * main hand, then the off hand, then the inventory.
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

public final class SkyfireGreatswordEnergy {
    /**
     * In this class it only caps one health-loss grant; the stored value is capped by
     * GoldSignetSystem.getMaximumEnergy instead.
     */
    public static final int MAX_ENERGY = 300;

    private static final String NBT_ENERGY = "SkyfireGreatswordEnergy";
    private static final String NBT_HEALTH_LOSS_REMAINDER = "SkyfireHealthLossRemainder";

    private SkyfireGreatswordEnergy() {
    }

    public static int get(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            return 0;
        }

        // Reads are bounded to 0..4000 whatever the player's current maximum, so a missing key
        // reads as 0.
        return Mth.m_14045_(stack.m_41784_().m_128451_(NBT_ENERGY), 0, 4000);
    }

    public static void set(Player player, ItemStack stack, int value) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            return;
        }

        int oldValue = get(stack);
        int clamped = Mth.m_14045_(value, 0, GoldSignetSystem.getMaximumEnergy(player));
        stack.m_41784_().m_128405_(NBT_ENERGY, clamped);
        GoldSignetSystem.onEnergyChanged(player, oldValue, clamped);
        sync(player);
    }

    public static int add(Player player, ItemStack stack, int amount) {
        if (amount <= 0) {
            return get(stack);
        }

        amount = WeaponEnergyGain.apply(player, amount);
        // The gain is scaled first and then capped: for example, 250 stored plus a scaled 80 with
        // a maximum of 300 gives 300.
        int newValue = Math.min(GoldSignetSystem.getMaximumEnergy(player), get(stack) + amount);
        set(player, stack, newValue);
        return newValue;
    }

    public static int addFromAttack(Player player, ItemStack stack, int amount) {
        if (amount <= 0) {
            return get(stack);
        }

        // Same as add, but the attack rule also applies GoldSignetSystem's attack recovery
        // multiplier.
        amount = WeaponEnergyGain.applyAttack(player, amount);
        int newValue = Math.min(GoldSignetSystem.getMaximumEnergy(player), get(stack) + amount);
        set(player, stack, newValue);
        return newValue;
    }

    public static void addFromHealthLoss(Player player, ItemStack stack, float amount) {
        if (amount <= 0.0F || stack.m_41619_()) {
            return;
        }

        // Fractional health loss is carried over between calls; each whole point grants 3 energy.
        float remainder = stack.m_41784_().m_128457_(NBT_HEALTH_LOSS_REMAINDER) + amount;
        // For example, a stored 0.4 plus 2.8 gives 3.2, so 3 whole points yield 9 energy and about
        // 0.2 is kept.
        int gained = Mth.m_14143_(remainder);

        stack.m_41784_().m_128350_(NBT_HEALTH_LOSS_REMAINDER, remainder % 1.0F);

        if (gained > 0) {
            // The product is taken as a long and capped at MAX_ENERGY so a very large loss cannot
            // overflow; add then applies the Discipline scaling.
            add(player, stack, (int) Math.min(MAX_ENERGY, gained * 3L));
        }
    }

    public static boolean consume(Player player, ItemStack stack, int amount) {
        int current = get(stack);

        // When energy is short, nothing is spent and the player gets a red message with the
        // current and required amounts.
        if (current < amount) {
            player.m_5661_(Component.m_237110_("message.lastsongofelysian.skyfire_greatsword.energy", current, amount).m_130940_(ChatFormatting.RED), true);
            return false;
        }

        set(player, stack, current - amount);
        return true;
    }

    public static ItemStack find(Player player) {
        ItemStack held = findHeld(player);

        if (!held.m_41619_()) {
            return held;
        }

        // Falls back to the first matching inventory slot, in index order.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);

            if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
                return stack;
            }
        }

        return ItemStack.f_41583_;
    }

    public static ItemStack findHeld(Player player) {
        ItemStack main = player.m_21205_();

        if (main.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            return main;
        }

        ItemStack off = player.m_21206_();

        if (off.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            return off;
        }

        return ItemStack.f_41583_;
    }

    /**
     * Runs only on the server: it marks the inventory changed and broadcasts both player menus so
     * the client sees the new tag value.
     */
    private static void sync(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_150109_().m_6596_();
            serverPlayer.f_36096_.m_38946_();
            serverPlayer.f_36095_.m_38946_();
        }
    }
}
