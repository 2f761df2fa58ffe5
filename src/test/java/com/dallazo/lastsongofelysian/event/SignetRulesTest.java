/*
 * Checks three signet rules against a fresh player: how skill values scale with the number of
 * copies owned, the armor penetration arithmetic, and what a swap of the Decimation core clears.
 * Each test wears a signet, owns skill items through SignetKit, and ticks once so the worn signet
 * picks up the inventory before it reads values.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.SignetKit.own;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData.Skill;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;

class SignetRulesTest {
    @Test
    void skillValuesScaleByTheOwnedCountOnceTheWornSignetSyncs() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_GOLD.get());
        own(player, "gold_wine");
        // Without this tick the worn signet has not yet synced the owned items.
        TestWorld.tick(1);
        assertEquals(2.0F, SignetEffects.getScaledSignetValue(player, Skill.GOLD_WINE, 2.0F)); // the base level

        // Five copies in all; the check reads this as level 4, which doubles the 2.0 base.
        own(player, "gold_wine", "gold_wine", "gold_wine", "gold_wine");
        TestWorld.tick(1);
        assertEquals(4.0F, SignetEffects.getScaledSignetValue(player, Skill.GOLD_WINE, 2.0F)); // level 4: x 2

        // With the inventory emptied, the value falls back to the base 2.0 rather than to zero.
        player.m_150109_().m_6211_();
        TestWorld.tick(1);
        assertEquals(2.0F, SignetEffects.getScaledSignetValue(player, Skill.GOLD_WINE, 2.0F));
    }

    @Test
    void armorPenetrationRaisesTheAmountAsIfPartOfTheArmorWereGone() {
        ServerPlayer player = TestWorld.freshPlayer();
        Monster zombie = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 0);
        DamageSource hit = player.m_269291_().m_269075_(player);
        assertEquals(8.0F, SignetEffects.applyArmorPenetration(zombie, hit, 8.0F, 0.5F)); // no armor

        zombie.m_21051_(Attributes.f_22284_).m_22100_(10.0);
        // 8 through 10 armor leaves 6.08, through 5 armor 7.68.
        assertEquals(8.0F * 7.68F / 6.08F, SignetEffects.applyArmorPenetration(zombie, hit, 8.0F, 0.5F), 1.0E-4F);
        // Zero penetration leaves the amount as it is, even against armor.
        assertEquals(8.0F, SignetEffects.applyArmorPenetration(zombie, hit, 8.0F, 0.0F));
        // The same 0.5 does nothing for this second damage source, which is built without the
        // player as its attacker.
        assertEquals(8.0F, SignetEffects.applyArmorPenetration(zombie, player.m_269291_().m_269425_(), 8.0F, 0.5F));
    }

    @Test
    void aCoreSwapDropsTheOldCoresSkillsAndResetsItsRuntime() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_DECIMATION.get());
        own(player, "decimation_blood_release", "decimation_release_one_path");
        // Twenty ticks are needed to build the Blood Release charge to 10.
        TestWorld.tick(20);
        assertEquals(10, DecimationSignetSystem.getBloodReleaseCharge(player));
        assertTrue(SignetUpgradeData.hasDecimationCoreSignet(player, Skill.DECIMATION_RELEASE_ONE_PATH));

        // Slot 9 holds the release core, because own placed the first id there.
        player.m_150109_().m_6836_(9, new ItemStack(SignetKit.item("decimation_blood_raiment"))); // in place of the release core
        // One tick is enough for the swap to clear both the old core's charge and its skill.
        TestWorld.tick(1);
        assertEquals(0, DecimationSignetSystem.getBloodReleaseCharge(player));
        assertFalse(SignetUpgradeData.hasDecimationCoreSignet(player, Skill.DECIMATION_RELEASE_ONE_PATH));
    }
}
