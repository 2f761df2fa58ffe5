/*
 * Keeps a player's status effect matched to a stack count: a count of zero or less removes the
 * effect, and any other count applies an infinite-duration instance with amplifier = stacks - 1,
 * so 3 stacks gives amplifier 2.
 */
package com.dallazo.lastsongofelysian.event;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

final class SignetStatusEffectSync {
    private SignetStatusEffectSync() {
    }

    static void update(Player player, MobEffect effect, int stacks) {
        MobEffectInstance current = player.m_21124_(effect);
        if (stacks <= 0) {
            if (current != null) {
                player.m_21195_(effect);
            }
            return;
        }

        int amplifier = stacks - 1;
        // Returns early when the existing instance already matches the amplifier, the -1 duration
        // and both flag checks, so an unchanged count causes no removal or reapplication.
        if (current != null
                && current.m_19564_() == amplifier
                && current.m_19557_() == -1
                && !current.m_19572_()
                && current.m_19575_()) {
            return;
        }

        if (current != null) {
            player.m_21195_(effect);
        }
        player.m_7292_(new MobEffectInstance(effect, -1, amplifier, false, false, true));
    }
}
