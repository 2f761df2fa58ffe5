/*
 * Tests the Skyfire Greatsword's energy and its Zeroth power end to end. Casts go through the
 * Caster helper, which sends the action packet and reports the last message shown. They also go
 * straight through SkyfireGreatswordSystem, and energy is read and written through
 * SkyfireGreatswordEnergy on the held stack. Health lost converts to energy at 3 per whole point,
 * and the cast's cooldown is checked to survive a respawn, so the tests depend on the order of
 * steps within each method.
 */
package com.dallazo.lastsongofelysian.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.SkyfireGreatswordActionPacket;
import com.dallazo.lastsongofelysian.network.SkyfireGreatswordActionPacket.Action;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.SkyfireGreatswordEnergy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;

class SkyfireGreatswordTest {
    @AfterEach
    void done() {
        // Undoes what Caster.ready set up, even when a test fails partway through.
        Caster.done();
    }

    @Test
    void theZerothPowerBurnsMostOfTheCastersHealthIntoAnInfernoAndStartsItsCooldown() {
        ServerPlayer player = Caster.ready(TestWorld.overworld(), -24000.5D, ModItems.SKYFIRE_GREATSWORD.get());
        ItemStack sword = player.m_21205_();
        // One short of what the cast needs, so the first cast is refused and the message carries
        // 49 and 50.
        SkyfireGreatswordEnergy.set(player, sword, 49);
        Monster near = Caster.spawn(EntityType.f_20501_, 5.0D, 5.0D);
        Monster far = Caster.spawn(EntityType.f_20501_, 150.0D, 0.0D);
        Caster.send(new SkyfireGreatswordActionPacket(Action.ZEROTH));
        assertEquals("message.lastsongofelysian.skyfire_greatsword.energy[49, 50]", Caster.lastMessage());
        // A refused cast takes no health.
        assertEquals(20.0F, player.m_21223_());

        SkyfireGreatswordEnergy.set(player, sword, 50);
        int explosions = player.m_9236_().explosions.size();
        Caster.send(new SkyfireGreatswordActionPacket(Action.ZEROTH));
        // 19 of 20 health burns, giving 3 energy a point; the blasts spare the caster.
        assertEquals(1.0F, player.m_21223_(), 1.0E-4F);
        assertEquals(57, SkyfireGreatswordEnergy.get(sword));
        assertFalse(near.m_6084_());
        // The zombie 150 blocks away dies too, not just the near one.
        assertFalse(far.m_6084_());
        // The cast adds exactly eight explosions to the level's list.
        assertEquals(explosions + 8, player.m_9236_().explosions.size());

        // A second cast inside the cooldown is refused with 30 in the message, and energy stays at
        // 57.
        Caster.send(new SkyfireGreatswordActionPacket(Action.ZEROTH));
        assertEquals("message.lastsongofelysian.skyfire_greatsword.cooldown[30]", Caster.lastMessage());
        assertEquals(57, SkyfireGreatswordEnergy.get(sword));
    }

    @Test
    void hitsAndLostHealthChargeTheSwordAndHitsSetTheTargetOnFire() {
        ServerPlayer player = TestWorld.freshPlayer();
        ItemStack sword = TestWorld.hold(player, ModItems.SKYFIRE_GREATSWORD.get());
        Monster zombie = TestWorld.spawnNear(player, EntityType.f_20501_, 0.0D, 2.0D);
        player.m_5706_(zombie);
        // One hit gives 5 energy.
        assertEquals(5, SkyfireGreatswordEnergy.get(sword));
        assertTrue(zombie.m_6060_());

        // Whole points of lost health give 3 each; the fractions carry over.
        player.m_6469_(player.m_269291_().m_269264_(), 1.5F);
        assertEquals(8, SkyfireGreatswordEnergy.get(sword));
        // This field is reset before each further hurt call.
        player.f_19802_ = 0;
        player.m_6469_(player.m_269291_().m_269264_(), 1.5F);
        // 1.5 plus the carried 0.5 makes 2 whole points, so 6 more: 8 + 6 = 14.
        assertEquals(14, SkyfireGreatswordEnergy.get(sword));
        SkyfireGreatswordEnergy.set(player, sword, 299);
        player.f_19802_ = 0;
        // Four points would give 12, but the energy stops at 300.
        player.m_6469_(player.m_269291_().m_269264_(), 4.0F);
        assertEquals(300, SkyfireGreatswordEnergy.get(sword));
    }

    @Test
    void aCastCostingAllTheHealthLeftKillsTheCasterAndTheCooldownOutlivesTheRespawnWithTheSword() {
        ServerPlayer player = TestWorld.freshPlayer();
        ItemStack sword = TestWorld.hold(player, ModItems.SKYFIRE_GREATSWORD.get());
        SkyfireGreatswordEnergy.set(player, sword, 100);
        // With health at 10, the cast costs everything left, so the caster dies.
        player.m_21153_(10.0F);
        SkyfireGreatswordSystem.useZerothRatedPower(player);
        assertFalse(player.m_6084_());

        // The respawn returns a new player object, so the sword is put into its hand again.
        ServerPlayer respawned = player.f_8924_.m_6846_().m_11236_(player, false);
        respawned.m_21008_(InteractionHand.MAIN_HAND, sword);
        SkyfireGreatswordEnergy.set(respawned, sword, 100);
        SkyfireGreatswordSystem.useZerothRatedPower(respawned);
        // The cooldown was kept across the respawn, so this cast is refused and no health is
        // taken.
        assertEquals(20.0F, respawned.m_21223_());
        assertEquals("message.lastsongofelysian.skyfire_greatsword.cooldown[30]",
                respawned.shownMessages.get(respawned.shownMessages.size() - 1).message().getString());
        // The kill's loss left no remainder on the sword: half a point gives nothing yet.
        respawned.m_6469_(respawned.m_269291_().m_269264_(), 0.5F);
        assertEquals(100, SkyfireGreatswordEnergy.get(sword));
        // The respawned player is taken out through the player list.
        respawned.f_8924_.m_6846_().m_11286_(respawned);
    }
}
