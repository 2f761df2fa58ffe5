/*
 * Tests Daybreak signet powers: Wing and Horn lacerating enemies on evasion and on the ultimate,
 * Lonely Night lacerating the wearer, and Unfading Light raising hits and piercing armor.
 * daybreakWearer() puts every teamless player on one team before giving the signet and powers, so
 * the level-wide lacerations pass over the other players. After each test, the laceration on every
 * living thing in the overworld is removed and that team is emptied.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.SignetKit.flawless;
import static com.dallazo.lastsongofelysian.event.SignetKit.lost;
import static com.dallazo.lastsongofelysian.event.SignetKit.own;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.FlawlessWeaponActionPacket.Action;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.scores.PlayerTeam;

class DaybreakSignetSystemTest {
    /** Wing and Horn lacerate every enemy in the level: the players are kept allies meanwhile. */
    private static final PlayerTeam ALLIES = new PlayerTeam("daybreak_test_allies");

    @AfterEach
    void healTheLevel() {
        for (Entity entity : TestWorld.overworld().m_8583_()) {
            if (entity instanceof LivingEntity living) living.m_21195_(ModEffects.LACERATION.get());
            if (entity.m_5647_() == ALLIES) entity.setTeam(null);
        }
    }

    private static ServerPlayer daybreakWearer(String... owned) {
        ServerPlayer player = TestWorld.freshPlayer();
        for (ServerPlayer other : TestWorld.host().server.m_6846_().m_11314_()) {
            // Only teamless players join, so a player already on another team keeps it, and the
            // cleanup removes only ALLIES members.
            if (other.m_5647_() == null) other.setTeam(ALLIES);
        }
        TestWorld.wear(player, ModItems.SIGNET_OF_DAYBREAK.get());
        own(player, owned);
        return player;
    }

    @Test
    void wingOnEvasionAndHornOnTheUltimateLacerateTheEnemiesWhichTickTheirDamage() {
        ServerPlayer player = daybreakWearer("daybreak_wing", "daybreak_horn");
        // Setsura is worn as well, and the 2 damage below is evaded, leaving health at 20.
        TestWorld.wear(player, ModItems.SIGNET_OF_SETSURA.get());
        Monster zombie = TestWorld.spawnNear(player, EntityType.f_20501_, 0, 5);
        TestWorld.tick(1);

        player.m_6469_(player.m_269291_().m_269333_(zombie), 2.0F); // evaded
        assertEquals(20.0F, player.m_21223_());
        // Wing puts 5 stacks on the zombie.
        assertEquals(5, DaybreakSignetSystem.getLacerationStacks(zombie));
        flawless(player, 150, Action.ULTIMATE); // 15 more, up to 15 past the cap of 10
        assertEquals(15, DaybreakSignetSystem.getLacerationStacks(zombie));

        TestWorld.tick(20);
        // On 15 stacks that comes to 2 × 7.5 = 15 health over the 20 ticks.
        assertEquals(2 * 15 * 0.5F, lost(zombie)); // Claw's 0.5 a stack, at once and a second on
    }

    @Test
    void lonelyNightLaceratesTheWearerRaisingMaxHealthAndItsTicksLeaveOneHealth() {
        ServerPlayer player = daybreakWearer("daybreak_lonely_night");
        Monster zombie = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 0);
        player.m_5706_(zombie);
        TestWorld.tick(1);
        // One stack on the wearer raises its maximum from 20 to 21.
        assertEquals(1, DaybreakSignetSystem.getLacerationStacks(player));
        assertEquals(21.0F, player.m_21233_());
        TestWorld.tick(19);
        player.m_5706_(zombie); // one stack a second at most
        TestWorld.tick(1);
        // The hit 20 ticks after the first adds a second stack, for a maximum of 22.
        assertEquals(22.0F, player.m_21233_());

        // From 1.5 health a laceration tick must stop at 1.0.
        player.m_21153_(1.5F);
        TestWorld.tick(20);
        assertEquals(1.0F, player.m_21223_());
    }

    @Test
    void unfadingLightRaisesHitsAndPiercesArmorByTheStacksAround() {
        ServerPlayer player = daybreakWearer("daybreak_unfading_light", "daybreak_light_hero", "daybreak_light_vow",
                "daybreak_horn");
        Monster armored = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 0);
        armored.m_21051_(Attributes.f_22284_).m_22100_(10.0);
        Monster bare = TestWorld.spawnNear(player, EntityType.f_20501_, -1, 0);
        flawless(player, 150, Action.ULTIMATE); // 15 stacks on each: 30 and more around, past both caps
        TestWorld.tick(11); // past the hurt cooldown of the first laceration tick
        // The health lost so far is read first, so the asserts below measure only the one hit and
        // not earlier laceration ticks.
        float bareBefore = lost(bare);
        float armoredBefore = lost(armored);

        player.m_5706_(bare); // Horn 1.2, Vow 1.4
        // The bare zombie loses 1.2 × 1.4 = 1.68 from the hit; the tolerance covers float
        // rounding.
        assertEquals(1.2F * 1.4F, lost(bare) - bareBefore, 1.0E-5F);
        player.m_5706_(armored); // 10 armor leave 0.62 of the hit; Hero ignores 28% of the armor
        assertEquals(0.62F * 1.2F * (0.72688F / 0.61488F) * 1.4F, lost(armored) - armoredBefore, 1.0E-5F);
    }
}
