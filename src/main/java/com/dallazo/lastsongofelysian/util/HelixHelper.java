/*
 * Checks two equipment states: whether a given player has a Curios item matching the Helix signet
 * registry item, and whether the client's local player has Ego amplification enabled.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Helix / Ego 符文检测工具类。
 */
public class HelixHelper {
    /** 玩家是否装备了 Helix Signet */
    public static boolean isHelixEquipped(Player player) {
        return CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_HELIX.get()))
                .isPresent();
    }

    /** 客户端本地玩家是否启用了 Signet of Ego */
    public static boolean isEgoEquipped() {
        var player = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        // With no local player there is nothing to check, so Ego counts as disabled.
        if (player == null) return false;
        return EgoSignetAmplification.isEnabled(player);
    }
}
