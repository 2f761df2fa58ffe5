/*
 * Tests the Vicissitude extension cores on a fresh player next to one zombie, counting Warrior's
 * Resolve and Memory stacks as the world ticks. The stack count shown is read from the effect's
 * amplifier; charges arrive on a 200-tick rhythm, and a charge absorbs the next hit before the
 * stacks change damage.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.TestWorld.*;
import static com.dallazo.lastsongofelysian.event.SignetKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

class VicissitudeSignetTest {
    /**
     * The amplifier counts from zero, so it adds one; no effect means 0 shown.
     */
    private static int resolveShown(Player player) {
        var effect = player.m_21124_(ModEffects.VICISSITUDE_WARRIORS_RESOLVE.get());
        return effect == null ? 0 : effect.m_19564_() + 1;
    }

    @Test
    void warriorsResolveBuildsAndShowsAndTheStacksRaiseTheCorruptionCapacity() {
        Player player = freshPlayer();
        wear(player, ModItems.SIGNET_OF_VICISSITUDE.get());
        own(player, "extension_core_vicissitude_resolve", "vicissitude_words");
        LivingEntity enemy = zombie(player, 2, 0);

        // Nothing shows at 199 ticks; the first level appears at 200 and the next 200 ticks later.
        tick(199);
        assertEquals(0, resolveShown(player));
        tick(1);
        assertEquals(1, resolveShown(player));
        tick(200);
        assertEquals(2, resolveShown(player));

        // 20 stacks after 400 ticks: the capacity of 10000 grows by 0.3% per stack.
        SignetEffects.addCorruptionByPercent(player, 2.0F);
        // 10000 × (1 + 20 × 0.003) = 10600.
        assertEquals(10600.0F, player.getPersistentData().m_128469_("PlayerPersisted").m_128457_("CorruptionEnergy"), 1e-2F);

        // A charge takes the hit and strikes around with the charges left: 1 attack * 1 * 6.5.
        hit(enemy, player, 4.0F);
        // The hit is absorbed entirely, so the player stays at 20.
        assertEquals(20.0F, player.m_21223_());
        // 6.5 × 1.16 = 7.54, leaving the enemy at 12.46.
        assertEquals(20.0F - 6.5F * 1.16F, enemy.m_21223_(), 1e-4F);
        tick(1);
        // The charge that was used shows one level fewer on the next tick.
        assertEquals(1, resolveShown(player));
    }

    @Test
    void aMemoryChargeTakesAHitThenStacksCutHitsAndRaiseDamage() {
        Player player = freshPlayer();
        wear(player, ModItems.SIGNET_OF_VICISSITUDE.get());
        own(player, "extension_core_vicissitude_memory");
        LivingEntity enemy = zombie(player, 2, 0);
        tick(220); // a charge at 200, and with it the stacks jump to the cap of 40

        hit(enemy, player, 4.0F);
        // The first hit is taken by the charge.
        assertEquals(20.0F, player.m_21223_());
        tick(10);
        hit(enemy, player, 4.0F); // 0.8% per stack, then 10 stacks are spent
        // 40 stacks × 0.8% cut the 4 points by 32%, so 2.72 lands and 17.28 is left.
        assertEquals(20.0F - 4.0F * 0.68F, player.m_21223_(), 1e-4F);
        // The 30 stacks left × 0.8% give +24%, so a base hit of 1 deals 1.24.
        assertEquals(1.24F, attack(player, enemy), 1e-4F);
    }
}
