/*
 * Scales weapon energy gains. apply raises a gain only while a Signet of Discipline is worn as a
 * curio, and applyAttack multiplies the result by GoldSignetSystem's attack recovery multiplier.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.event.GoldSignetSystem;
import com.dallazo.lastsongofelysian.event.SignetEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.CuriosApi;

public final class WeaponEnergyGain {
    private WeaponEnergyGain() {
    }

    public static int apply(Player player, int amount) {
        if (amount <= 0) {
            return amount;
        }

        if (CuriosApi.getCuriosHelper().findFirstCurio(
                player,
                stack -> stack.m_150930_(ModItems.SIGNET_OF_DISCIPLINE.get())
        ).isEmpty()) {
            return amount;
        }

        // The base bonus is 0.003 per precept, scaled for DISCIPLINE_THREE; if 5 precepts give
        // 0.015, then 100 becomes round(101.5) = 102.
        float increase = SignetEffects.getScaledSignetValue(
                player,
                SignetUpgradeData.Skill.DISCIPLINE_THREE,
                SignetEffects.getPreceptCount(player) * 0.003F
        );

        // Math.max keeps the result from falling below the original gain.
        return Math.max(amount, Math.round(amount * (1.0F + increase)));
    }

    public static int applyAttack(Player player, int amount) {
        amount = apply(player, amount);
        return Math.max(amount, Math.round(amount * GoldSignetSystem.attackRecoveryMultiplier(player)));
    }
}
