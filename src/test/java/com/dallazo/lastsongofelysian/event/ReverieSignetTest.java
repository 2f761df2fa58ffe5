/*
 * Checks the Reverie signet's silver-based talents. A silver pouch in the inventory scales damage,
 * armour penetration and maximum health, a saved VIP rank becomes an effect that scales hits,
 * Lucky charges cancel hits, and an evasion sets off a burst with its own cooldown. Each test
 * builds a fresh wearer, and ticks give the system time to read the pouch, the persisted data or
 * the change of talents before anything is measured.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.TestWorld.*;
import static com.dallazo.lastsongofelysian.event.SignetKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosSlots;

class ReverieSignetTest {
    private static Player reveriePlayer(String... owned) {
        Player player = freshPlayer();
        wear(player, ModItems.SIGNET_OF_REVERIE.get());
        own(player, owned);
        return player;
    }

    /**
     * Adds a Silver Pouch to the inventory with its balance stored under SilverPouchBalance. The
     * tests count this silver in hundreds.
     */
    private static void pouch(Player player, long silver) {
        ItemStack pouch = new ItemStack(ModItems.SILVER_POUCH.get());
        pouch.m_41784_().m_128356_("SilverPouchBalance", silver);
        player.m_150109_().m_36054_(pouch);
    }

    @Test
    void silverInAPouchRaisesDamageAndArmorPenetration() {
        Player player = reveriePlayer("reverie_cat_verse", "reverie_blade_tail");
        LivingEntity enemy = zombie(player, 2, 0);
        // Enemy armour of 10 makes the penetration rules show in the numbers.
        enemy.m_21051_(Attributes.f_22284_).m_22100_(10.0);

        assertEquals(0.62F, attack(player, enemy), 1e-4F); // 1 through 10 armor
        // 5000 silver is 50 hundreds. The 20 ticks let the system see the new pouch.
        pouch(player, 5000L);
        tick(20);
        // 50 hundreds: +50% damage, and 40% of the armor ignored: 1.5 raised by what the armor rule
        // leaves of it at 6 over 10 armor, then through 10 armor.
        assertEquals(1.1993313F, attack(player, enemy), 1e-4F);
        own(player, "extension_core_reverie_joy");
        tick(20);
        // The joy core's ordinary multiplier 1.5 at 2000 silver: 1.75 raised as if through 4 armor.
        assertEquals(1.5631485F, attack(player, enemy), 1e-4F);
    }

    @Test
    void vipTreatmentShowsAndScalesHitsAndLuckyChargesCancelHits() {
        Player player = reveriePlayer("extension_core_reverie_dream", "reverie_zero");
        CompoundTag persisted = new CompoundTag();
        persisted.m_128405_("LSEReverieVip", 2); // the rank a saved player carries
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        LivingEntity enemy = zombie(player, 2, 0);
        // One tick turns the saved rank 2 into the effect at amplifier 1.
        tick(1);
        assertEquals(1, player.m_21124_(ModEffects.REVERIE_VIP_TREATMENT.get()).m_19564_());
        assertEquals(1.6F, attack(player, enemy), 1e-4F); // 2 VIP at 0.30 with Zero

        disown(player, "extension_core_reverie_dream");
        own(player, "extension_core_reverie_joy", "reverie_lucky");
        tick(1);
        // The core change resets the rank.
        assertNull(player.m_21124_(ModEffects.REVERIE_VIP_TREATMENT.get()));
        assertEquals(0, ReverieSignetSystem.getVip(player));
        // Two Lucky charges cancel two hits of 4, 20 ticks apart, so health stays at 20 each time.
        for (int i = 0; i < 2; i++) {
            hit(enemy, player, 4.0F);
            assertEquals(20.0F, player.m_21223_());
            tick(20);
        }
        hit(enemy, player, 4.0F);
        // With both charges spent, the third hit's 4 lands.
        assertEquals(16.0F, player.m_21223_());
    }

    @Test
    void streetJoyRaisesMaximumHealthWithTheSilverUntilTheSignetComesOff() {
        Player player = reveriePlayer("reverie_street_joy");
        // 500 silver lifts maximum health from 20 to 25.
        pouch(player, 500L);
        tick(1);
        assertEquals(25.0F, player.m_21233_());
        // Emptying ring slot 0 takes the signet off, and one tick later the maximum is back to 20.
        CuriosSlots.equip(player, "ring", 0, ItemStack.f_41583_);
        tick(1);
        assertEquals(20.0F, player.m_21233_());
    }

    @Test
    void evasionSetsOffTheSecretBurstOncePer300Ticks() {
        Player player = reveriePlayer("extension_core_reverie_joy", "reverie_boss");
        // The Setsuna signet is worn as well, giving the evasion that sets off the burst.
        wear(player, ModItems.SIGNET_OF_SETSURA.get());
        pouch(player, 1000L);
        LivingEntity attacker = zombie(player, 3, 0);
        LivingEntity near = zombie(player, 0, 8);
        // At 8 blocks one zombie is inside the burst, and at 14 another is outside it.
        LivingEntity far = zombie(player, 0, 14);
        tick(1);

        hit(attacker, player, 4.0F);
        assertEquals(20.0F, player.m_21223_()); // evaded
        assertEquals(18.5F, near.m_21223_(), 1e-4F); // 1 attack * (0.5 + 0.1 * 10 hundreds)
        assertEquals(18.5F, attacker.m_21223_(), 1e-4F);
        assertEquals(20.0F, far.m_21223_());
        // A hit 101 ticks on brings no burst. 300 ticks after the first one, an evasion fires it
        // again and takes the near zombie from 18.5 to 17.
        tick(101);
        hit(attacker, player, 4.0F);
        assertEquals(18.5F, near.m_21223_(), 1e-4F);
        tick(200);
        hit(attacker, player, 4.0F);
        assertEquals(20.0F, player.m_21223_());
        assertEquals(17.0F, near.m_21223_(), 1e-4F);
    }
}
