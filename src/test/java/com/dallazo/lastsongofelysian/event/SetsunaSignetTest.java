/*
 * Checks the Setsuna signet's talents against a zombie that hits the player. Evasions grant Iris
 * energy, Red Leaves and Peony multipliers and Wisteria's charges, the third evasion opens the
 * curtain freeze, and with Night Yaksha an evasion starts the Karma Hunt. The second test follows
 * the uses and cooldown into CombatHudData on the host's own player. Both tests undo what they set
 * in finally blocks, since the changes outlive the test.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.TestWorld.*;
import static com.dallazo.lastsongofelysian.event.SignetKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.client.CombatHudData;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosSlots;

class SetsunaSignetTest {
    @Test
    void anEvasionSetsOffRedLeavesPeonyIrisTheCurtainFreezeAndTheNightYakshaHunt() {
        Player player = freshPlayer();
        wear(player, ModItems.SIGNET_OF_SETSURA.get());
        ItemStack weapon = hold(player, ModItems.FLAWLESS_BENEDICTION_LEGACY.get());
        own(player, "setsura_wisteria", "setsura_red_leaves", "setsura_peony", "setsura_iris", "setsura_sakura_curtain");
        LivingEntity enemy = zombie(player, 2, 0);
        // Setsuna's skills reach every enemy of the level: the other players stay out of it.
        for (ServerPlayer other : overworld().m_6907_()) {
            if (other != player) other.getPersistentData().m_128359_("Owner", player.m_20148_().toString());
        }
        try {
            tick(1);
            // The first hit is evaded: health stays at 20 and Iris adds 8 energy.
            hit(enemy, player, 4.0F);
            assertEquals(20.0F, player.m_21223_());
            assertEquals(8, FlawlessWeaponEnergy.getEnergy(weapon)); // Iris
            assertEquals(1.1F * 1.2F, attack(player, enemy), 1e-4F); // Red Leaves on it, Peony on us
            hit(enemy, player, 4.0F); // Wisteria's charge
            tick(90); // Wisteria's cooldown of 90
            hit(enemy, player, 4.0F); // the third evasion opens the curtain
            assertEquals(20.0F, player.m_21223_());
            double x = enemy.m_20185_();
            // A 5-block move followed by one tick shows the freeze undoing it.
            enemy.m_6021_(x + 5.0, enemy.m_20186_(), enemy.m_20189_());
            tick(1);
            assertEquals(x, enemy.m_20185_(), 1e-6); // frozen in place
            int uses = SignetEffects.getSetsunaEvasionUses(player);
            hit(enemy, player, 4.0F); // a frozen enemy's attack fails and costs no charge
            assertEquals(uses, SignetEffects.getSetsunaEvasionUses(player));
            assertEquals(20.0F, player.m_21223_());
            float health = enemy.m_21223_();
            tick(59);
            assertEquals(health - 2.0F, enemy.m_21223_(), 1e-4F); // the closing curtain takes a tenth

            disown(player, "setsura_sakura_curtain");
            own(player, "setsura_night_yaksha");
            LivingEntity fresh = zombie(player, -2, 0);
            tick(202);
            // This evasion starts the hunt. The fresh zombie takes 7 times 2 times 1.32, which is
            // 18.48, leaving 1.52.
            hit(enemy, player, 4.0F);
            // Karma Hunt: 7 hits of 2 attack, with Red Leaves and Peony.
            assertEquals(20.0F - 7 * 2.0F * 1.1F * 1.2F, fresh.m_21223_(), 1e-3F);
        } finally {
            for (ServerPlayer other : overworld().m_6907_()) other.getPersistentData().m_128473_("Owner");
        }
    }

    @Test
    void usesAndCooldownReachTheHudData() {
        // Uses the host's own server player, whose client owns CombatHudData, so everything set
        // here is undone in finally.
        ServerPlayer player = host().serverPlayer;
        ItemStack signet = wear(player, ModItems.SIGNET_OF_SETSURA.get());
        own(player, "setsura_wisteria");
        LivingEntity enemy = zombie(player, 2, 0);
        try {
            // After six ticks the HUD data shows Wisteria's two uses of two.
            tick(6);
            assertTrue(CombatHudData.evasionActive);
            assertEquals(2, CombatHudData.evasionUses);
            assertEquals(2, CombatHudData.evasionMaximumUses);
            hit(enemy, player, 4.0F);
            tick(6);
            assertEquals(1, CombatHudData.evasionUses);
            assertEquals(90, CombatHudData.evasionCooldownMaximum);
            // Six ticks into a 90-tick cooldown, the shown value must lie strictly between 83 and
            // 90.
            assertTrue(CombatHudData.evasionCooldown > 83 && CombatHudData.evasionCooldown < 90);
        } finally {
            // Discards the zombie, unequips the signet from whichever of the first two ring slots
            // holds this very stack, and drops the talent. Six ticks then let the HUD see that
            // evasion is no longer active.
            enemy.m_142687_(Entity.RemovalReason.DISCARDED);
            for (int i = 0; i < 2; i++) {
                if (CuriosSlots.getStack(player, "ring", i) == signet) CuriosSlots.equip(player, "ring", i, ItemStack.f_41583_);
            }
            disown(player, "setsura_wisteria");
            tick(6);
        }
        assertFalse(CombatHudData.evasionActive);
    }
}
