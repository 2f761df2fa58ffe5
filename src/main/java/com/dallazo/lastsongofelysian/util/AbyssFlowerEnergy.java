/*
 * Keeps an energy counter for the abyss flower item in its stack NBT and finds that stack on a
 * player. Reads clamp the stored value to 0..4000. Writes go through set, which clamps to the
 * player's limit from GoldSignetSystem, passes the old and new values back to it, and marks the
 * inventory and menus for syncing. add and addFromAttack first scale the gain through
 * WeaponEnergyGain, then call set with the sum.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.event.GoldSignetSystem;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class AbyssFlowerEnergy {
    public static final String NBT_ENERGY = "AbyssFlowerEnergy";

    private AbyssFlowerEnergy() {}

    public static int get(ItemStack stack) {
        // Any other item, or a flower with no tag, reads as 0, and no tag is created by reading.
        return stack.m_150930_(ModItems.ABYSS_FLOWER.get()) && stack.m_41782_()
                ? Mth.m_14045_(stack.m_41783_().m_128451_(NBT_ENERGY), 0, 4000) : 0;
    }

    public static void set(Player player, ItemStack stack, int value) {
        if (!stack.m_150930_(ModItems.ABYSS_FLOWER.get())) return;
        int oldValue = get(stack);
        // The cap comes from the player, not from a constant: a value of 500 under a limit of 300
        // is stored as 300, and a negative value is stored as 0.
        int next = Mth.m_14045_(value, 0, GoldSignetSystem.getMaximumEnergy(player));
        stack.m_41784_().m_128405_(NBT_ENERGY, next);
        GoldSignetSystem.onEnergyChanged(player, oldValue, next);
        // The inventory is marked changed on either side, but the two menu broadcasts only run on
        // the server, which is what sends the new NBT to the client.
        player.m_150109_().m_6596_();
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_36096_.m_38946_();
            serverPlayer.f_36095_.m_38946_();
        }
    }

    public static void add(Player player, ItemStack stack, int amount) {
        if (amount <= 0) return;
        set(player, stack, get(stack) + WeaponEnergyGain.apply(player, amount));
    }

    public static void addFromAttack(Player player, ItemStack stack, int normalAmount) {
        if (normalAmount <= 0) return;
        set(player, stack, get(stack) + WeaponEnergyGain.applyAttack(player, normalAmount));
    }

    public static ItemStack findHeld(Player player) {
        if (player.m_21205_().m_150930_(ModItems.ABYSS_FLOWER.get())) return player.m_21205_();
        if (player.m_21206_().m_150930_(ModItems.ABYSS_FLOWER.get())) return player.m_21206_();
        return ItemStack.f_41583_;
    }

    /**
     * Hands come first, main before off hand. Otherwise the first matching inventory slot wins,
     * and an empty stack means the player has none.
     */
    public static ItemStack find(Player player) {
        ItemStack held = findHeld(player);
        if (!held.m_41619_()) return held;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) return stack;
        }
        return ItemStack.f_41583_;
    }
}
