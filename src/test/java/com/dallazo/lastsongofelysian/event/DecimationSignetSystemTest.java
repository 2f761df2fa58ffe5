/*
 * Tests Decimation signet powers: Blood Release charging from missing health and bursting on a
 * hit, its toggle key, and Blood Raiment turning in-combat healing into charge and maximum health.
 * Charge is read straight from DecimationSignetSystem. The key test uses the host's own server
 * player, since the press comes from the client, and strips the NBT it set in a finally block.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.SignetKit.lost;
import static com.dallazo.lastsongofelysian.event.SignetKit.own;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.client.HudKeyMappings;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;

class DecimationSignetSystemTest {
    @Test
    void bloodReleaseChargesFromMissingHealthAndBurstsOnTheEnemiesAroundTheStruck() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_DECIMATION.get());
        own(player, "decimation_blood_release");
        Monster struck = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 0);
        // near stands 6 blocks from struck and far 12, so the burst's reach around the struck
        // enemy lies between them.
        Monster near = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 6);
        Monster far = TestWorld.spawnNear(player, EntityType.f_20501_, 1, -12);
        player.m_21153_(5.0F); // 15 missing: 10 + 3 x 50 every second

        TestWorld.tick(20);
        // One second gives 160; 120 more ticks make seven seconds, and 7 × 160 = 1120 is held at
        // the cap of 1000.
        assertEquals(160, DecimationSignetSystem.getBloodReleaseCharge(player));
        TestWorld.tick(120);
        assertEquals(1000, DecimationSignetSystem.getBloodReleaseCharge(player));

        player.m_5706_(struck);
        // The hit spends the whole charge.
        assertEquals(0, DecimationSignetSystem.getBloodReleaseCharge(player));
        assertEquals(15.0F, lost(struck)); // the hit, raised by the burst of 15 x attack
        assertEquals(15.0F, lost(near));
        assertEquals(0.0F, lost(far));
    }

    @Test
    void theBloodReleaseKeyTurnsItOffAndOn() {
        ServerPlayer player = TestWorld.host().serverPlayer;
        try {
            TestWorld.wear(player, ModItems.SIGNET_OF_DECIMATION.get());
            own(player, "decimation_blood_release");
            SignetKit.press(HudKeyMappings.TOGGLE_BLOOD_RELEASE, GLFW.GLFW_KEY_KP_8);
            assertEquals(Component.m_237115_("message.lastsongofelysian.blood_release_off"),
                    player.shownMessages.get(player.shownMessages.size() - 1).message());
            // With the power off, the charge must not move over 40 ticks.
            int charge = DecimationSignetSystem.getBloodReleaseCharge(player);
            TestWorld.tick(40);
            assertEquals(charge, DecimationSignetSystem.getBloodReleaseCharge(player));

            SignetKit.press(HudKeyMappings.TOGGLE_BLOOD_RELEASE, GLFW.GLFW_KEY_KP_8);
            assertEquals(Component.m_237115_("message.lastsongofelysian.blood_release_on"),
                    player.shownMessages.get(player.shownMessages.size() - 1).message());
            TestWorld.tick(40);
            // Once turned back on, two seconds must add at least 20.
            assertTrue(DecimationSignetSystem.getBloodReleaseCharge(player) >= charge + 20);
        } finally {
            SignetKit.strip(player, "LSEBloodReleaseEnabled", "LSEBloodReleaseCharge", "LSESignetLevels");
        }
    }

    @Test
    void bloodRaimentTurnsHealingInCombatIntoChargeAndMaxHealth() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_DECIMATION.get());
        own(player, "decimation_blood_raiment");
        Monster zombie = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 0);
        TestWorld.tick(1);
        // Blood Raiment holds health at 40% of the maximum, here 8 of 20.
        assertEquals(8.0F, player.m_21223_()); // held at 40% of the maximum

        player.m_5634_(50.0F); // out of combat: no charge
        TestWorld.tick(1);
        // Out of combat the heal leaves the maximum at 20.
        assertEquals(20.0F, player.m_21233_());

        // The hit puts the player in combat for the heal that follows.
        player.m_5706_(zombie);
        player.m_5634_(50.0F); // a heal over 40 counts whole: charge 50, +5 max health
        TestWorld.tick(1);
        assertEquals(25.0F, player.m_21233_());
        // 10 is 40% of the new maximum of 25.
        assertEquals(10.0F, player.m_21223_());
    }
}
