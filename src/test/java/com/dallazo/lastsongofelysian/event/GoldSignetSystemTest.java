/*
 * Checks the Gold signet's talents against the Flawless Benediction weapon's energy. Jade raises
 * the energy maximum, Aria brings thunder on the hit after 100 recovered energy, and Echo charges
 * from spent energy. SignetKit.own grants a talent by key, and owning one again raises its level.
 * addEnergy returns the energy after clamping, so adding 1000 reads off the current maximum.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.SignetKit.own;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.FlawlessWeaponActionPacket.Action;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;

class GoldSignetSystemTest {
    @Test
    void theWeaponEnergyMaximumFollowsJade() {
        ServerPlayer player = TestWorld.freshPlayer();
        ItemStack weapon = TestWorld.hold(player, ModItems.FLAWLESS_BENEDICTION_LEGACY.get());
        own(player, "gold_jade");
        assertEquals(300, FlawlessWeaponEnergy.addEnergy(player, weapon, 1000)); // Jade needs the signet worn

        TestWorld.wear(player, ModItems.SIGNET_OF_GOLD.get());
        // With the signet worn, Jade's 50 lifts the maximum from 300 to 350.
        assertEquals(350, FlawlessWeaponEnergy.addEnergy(player, weapon, 1000));
        own(player, "gold_jade"); // level 1: 50 x 1.25
        // 300 plus 50 times 1.25 is 362.5, which reads back as 363.
        assertEquals(363, FlawlessWeaponEnergy.addEnergy(player, weapon, 1000));
    }

    @Test
    void ariaThundersOnTheNextHitAfter100RecoveredEnergy() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_GOLD.get());
        own(player, "gold_aria");
        ItemStack weapon = TestWorld.hold(player, ModItems.FLAWLESS_BENEDICTION_LEGACY.get());
        Monster zombie = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 0);
        // 99 recovered is one short of 100, so this hit brings no intoxication.
        FlawlessWeaponEnergy.addEnergy(player, weapon, 99);
        player.m_5706_(zombie);
        assertNull(zombie.m_21124_(ModEffects.GOLD_INTOXICATED.get()));

        FlawlessWeaponEnergy.addEnergy(player, weapon, 1);
        // Eleven ticks outlast the zombie's immunity after the first hit, so the next hit lands.
        TestWorld.tick(11);
        player.m_5706_(zombie); // the hit, then bolts of 4.5 x attack, of which the first raises it
        assertNotNull(zombie.m_21124_(ModEffects.GOLD_INTOXICATED.get()));
        // 20 minus 14.5 is 5.5: two hits of 1 and a single bolt of 4.5.
        assertEquals(14.5F, zombie.m_21223_()); // two hits of 1, one bolt
    }

    @Test
    void spentEnergyChargesTheEchoWhichEmpowersWitheredAndEnds() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_GOLD.get());
        own(player, "gold_echo", "gold_echo_withered");
        ItemStack weapon = SignetKit.flawless(player, 300, Action.WEAPON_SKILL); // spends 30
        assertEquals(270, FlawlessWeaponEnergy.getEnergy(weapon));
        // Echo starts at amplifier 0 straight after the spend.
        assertEquals(0, player.m_21124_(ModEffects.GOLD_FINAL_ECHO.get()).m_19564_());

        TestWorld.tick(80); // past three seconds: empowered, Withered raises the maximum by half
        assertEquals(1, player.m_21124_(ModEffects.GOLD_FINAL_ECHO.get()).m_19564_());
        // Withered adds half of 300, giving 450.
        assertEquals(450, GoldSignetSystem.getMaximumEnergy(player));
        assertTrue(FlawlessWeaponEnergy.getEnergy(weapon) > 270); // 1% of the maximum each second

        TestWorld.tick(80); // the 30 charge pays seconds 1 to 7, not 8
        // Once the echo ends, the maximum falls back to 300.
        assertNull(player.m_21124_(ModEffects.GOLD_FINAL_ECHO.get()));
        assertEquals(300, GoldSignetSystem.getMaximumEnergy(player));
    }
}
