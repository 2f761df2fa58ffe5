/*
 * Decides whether ego signet amplification applies to a player. It is on when the main hand holds
 * the legacy benediction item or a signet of ego sits in any Curios slot. isEnabledFor also needs
 * the given signet to be equipped in a Curios slot.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.CuriosApi;

public final class EgoSignetAmplification {
    private EgoSignetAmplification() {}

    public static boolean isEnabled(Player player) {
        // A null player is never enabled, and no Curios lookup is made for it.
        if (player == null) return false;
        return player.m_21205_().m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())
                || isEquipped(player, ModItems.SIGNET_OF_EGO.get());
    }

    public static boolean isEnabledFor(Player player, Item signetItem) {
        return isEnabled(player) && isEquipped(player, signetItem);
    }

    private static boolean isEquipped(Player player, Item signetItem) {
        return CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(signetItem)).isPresent();
    }
}
