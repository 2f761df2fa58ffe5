/*
 * Checks the Infinity signet's ally-based damage rules using the TestWorld and SignetKit helpers.
 * attack gives the damage a player's hit would deal to the enemy, hit applies damage from a given
 * source, and lost reads the health removed. Tick counts are chosen against the signet's 20-tick
 * checks, and the length of each window shows up as the tick count that closes it.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.TestWorld.*;
import static com.dallazo.lastsongofelysian.event.SignetKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

class InfinitySignetTest {
    @Test
    void hitsNearAlliesAreScaledAndTheSyncAndAssimilationWindowsFollowTheTicks() {
        // Called first so the 20-tick checks fall on the ticks the counts below assume.
        alignTo20();
        Player player = freshPlayer();
        wear(player, ModItems.SIGNET_OF_INFINITY.get());
        own(player, "infinity_p", "extension_core_infinity_m", "infinity_immortal_m");
        LivingEntity ally = ally(player, 2, 0);
        LivingEntity enemy = zombie(player, -2, 0);

        // Ten 20-tick checks fill the sync; the ally, first seen 180 ticks ago, lends 0.05.
        tick(200);
        // 1.08 from the filled sync, times 1.05 from the ally's lend.
        assertEquals(1.08F * 1.05F, attack(player, enemy), 1e-4F);
        // 121 ticks later only the 1.08 remains.
        tick(121);
        assertEquals(1.08F, attack(player, enemy), 1e-4F);

        disown(player, "extension_core_infinity_m");
        own(player, "extension_core_infinity_x");
        tick(20);
        float before = enemy.m_21223_();
        hit(ally, enemy, 2.0F); // opens assimilation, which counts as one more ally
        // The ally's 2 lands as 2.2.
        assertEquals(2.2F, before - enemy.m_21223_(), 1e-4F);
        tick(10);
        // 1.16 times 1.1 while assimilation is open. 151 ticks later it has closed and 1.08 is
        // back.
        assertEquals(1.16F * 1.1F, attack(player, enemy), 1e-4F);
        tick(151);
        assertEquals(1.08F, attack(player, enemy), 1e-4F);
    }

    @Test
    void alliesCutTheHoldersDamageAndAllyHitsGrowWithEAndTheImmortalRamp() {
        tick(1); // at game time 0 an assimilation window never opened (ending at 0) still counts
        Player player = freshPlayer();
        wear(player, ModItems.SIGNET_OF_INFINITY.get());
        own(player, "infinity_b", "infinity_e", "extension_core_infinity_m", "infinity_immortal_m");
        LivingEntity ally = ally(player, 2, 0);
        ally(player, -2, 0);
        LivingEntity enemy = zombie(player, 0, 2);

        player.m_6469_(player.m_269291_().m_269264_(), 4.0F); // no source: B's cut still applies
        // B cuts the 4 by 0.84 to 3.36, leaving 16.64.
        assertEquals(20.0F - 4.0F * 0.84F, player.m_21223_(), 1e-4F);
        hit(ally, enemy, 2.0F);
        // The ally's 2 lands as 3.2, a factor of 1.6.
        assertEquals(20.0F - 3.2F, enemy.m_21223_(), 1e-4F);
        tick(260); // seen 260 ticks ago: +0.05 per 20 ticks past 160
        hit(ally, enemy, 2.0F);
        // 260 is 100 past 160, which is five steps of 0.05, so 1.25 on top of 1.6.
        assertEquals(20.0F - 3.2F - 2.0F * 1.6F * 1.25F, enemy.m_21223_(), 1e-4F);
    }

    @Test
    void underSyncAnAllysHitBringsTheShadowStrikeAndTheCollapseRaisesTheNextHits() {
        alignTo20();
        Player player = freshPlayer();
        wear(player, ModItems.SIGNET_OF_INFINITY.get());
        own(player, "extension_core_infinity_m", "infinity_collapse_m");
        // Attack 6, and the enemy's armour set to 0 below, keep the shadow strike's numbers exact.
        player.m_21051_(Attributes.f_22281_).m_22100_(6.0);
        LivingEntity ally = ally(player, 2, 0);
        LivingEntity enemy = zombie(player, -2, 0);
        enemy.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        tick(200);
        // The ally's 1, then the shadow strike of half the player's attack: 3, less the 1 that the
        // hurt cooldown already took, raised by the 0.01 collapse that the ally's hit left.
        hit(ally, enemy, 1.0F);
        assertEquals(1.0F + 2.0F * 1.01F, lost(enemy), 1e-4F);
        tick(20);
        // The collapse's 1.01 also raises the player's own next hit of 6.
        assertEquals(6.0F * 1.01F, attack(player, enemy), 1e-4F);
    }
}
