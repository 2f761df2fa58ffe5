/*
 * Tests the Flawless Benediction Legacy weapon's energy, skill, ultimate, mode switch and bloom
 * stacks against mobs in a test world. The public helpers target, taken and stacks read dealt
 * damage and bloom counts off mobs, so other tests can use them. target gives a mob a pool of a
 * million absorption that soaks every hit, and taken reports how much of that pool is gone.
 * Messages are compared by their rendered strings, which the asserts expect as the key followed by
 * its arguments in brackets.
 */
package com.dallazo.lastsongofelysian.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FlawlessWeaponSkillTest {
    private static final String MESSAGE = "message.lastsongofelysian.flawless_benediction_legacy.";
    /**
     * JUnit builds a new instance for each test method, so every test gets its own fresh player
     * and its own held weapon.
     */
    private final ServerPlayer player = TestWorld.freshPlayer();
    private final ItemStack weapon = TestWorld.hold(player, ModItems.FLAWLESS_BENEDICTION_LEGACY.get());

    /** An enemy whose absorption takes every hit, so the damage it took can be read. */
    public static LivingEntity target(Player player, double dx, double dz) {
        LivingEntity mob = TestWorld.spawnNear(player, EntityType.f_20501_, dx, dz);
        mob.m_7911_(1.0E6F);
        return mob;
    }

    public static float taken(LivingEntity mob) {
        // For example, a remaining pool of 999500 gives 1.0E6 - 999500 = 500 taken.
        return 1.0E6F - mob.m_6103_();
    }

    public static int stacks(LivingEntity mob) {
        var bloom = mob.m_21124_(ModEffects.FLAWLESS_BLOOM.get());
        // The amplifier counts from 0, so amplifier 0 is one stack and amplifier 1 is two. A mob
        // without the effect reads as 0 stacks.
        return bloom == null ? 0 : bloom.m_19564_() + 1;
    }

    private String lastMessage() {
        return player.shownMessages.get(player.shownMessages.size() - 1).message().getString();
    }

    @Test
    void aFullyDrawnArrowThatHitsAMobGivesTheWeaponFiveEnergy() {
        LivingEntity mob = TestWorld.spawnNear(player, EntityType.f_20501_, 0, 5);
        TestWorld.give(player, Items.f_42412_, 1);
        // The use starts the draw and twenty ticks hold it. After the release, three more ticks
        // let the arrow reach the mob 5 blocks away.
        weapon.m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        TestWorld.tick(20);
        player.m_21253_();
        TestWorld.tick(3);

        assertTrue(mob.m_21223_() < mob.m_21233_());
        assertEquals(5, FlawlessWeaponEnergy.getEnergy(weapon));
    }

    @Test
    void skillAndUltimateNeedTheirEnergyAndAShortUltimateStaysReady() {
        LivingEntity mob = target(player, 2, 0);
        FlawlessWeaponSkill.useWeaponSkill(player, weapon);
        // With 0 energy the skill refuses, naming the 0 held and the 30 needed, and deals nothing.
        assertEquals(MESSAGE + "energy[0, 30]", lastMessage());
        assertEquals(0, taken(mob));

        FlawlessWeaponEnergy.setEnergy(player, weapon, 149);
        // 149 is one short of the 150 the ultimate needs. At exactly 150 it fires and spends all
        // 150.
        FlawlessWeaponSkill.useUltimate(player, weapon);
        assertEquals(MESSAGE + "energy[149, 150]", lastMessage());
        FlawlessWeaponEnergy.setEnergy(player, weapon, 150);
        FlawlessWeaponSkill.useUltimate(player, weapon);
        assertEquals(0, FlawlessWeaponEnergy.getEnergy(weapon));

        FlawlessWeaponEnergy.setEnergy(player, weapon, 150);
        TestWorld.tick(1);
        // One tick after firing, a fresh 150 is refused with a cooldown of 300 and left unspent.
        FlawlessWeaponSkill.useUltimate(player, weapon);
        assertEquals(MESSAGE + "ultimate_cooldown[300]", lastMessage());
        assertEquals(150, FlawlessWeaponEnergy.getEnergy(weapon));
    }

    @Test
    void onlyTheFlawlessModesSkillLeavesBloomStacksAndTheyStopAtThree() {
        FlawlessWeaponEnergy.setEnergy(player, weapon, 300);
        LivingEntity mob = target(player, 2, 0);
        // The far mob at (3, 3) is about 4.24 blocks away and takes nothing, while the mob 2
        // blocks away takes 500.
        LivingEntity far = target(player, 3, 3);
        FlawlessWeaponSkill.useWeaponSkill(player, weapon);
        assertEquals(500, taken(mob));
        assertEquals(0, taken(far));
        // A cast after the mode switch adds no bloom. Switching back restores the mode that does.
        FlawlessWeaponSkill.switchMode(player, weapon);
        FlawlessWeaponSkill.useWeaponSkill(player, weapon);
        assertEquals(0, stacks(mob));

        FlawlessWeaponSkill.switchMode(player, weapon);
        for (int cast = 1; cast <= 4; cast++) {
            FlawlessWeaponSkill.useWeaponSkill(player, weapon);
            assertEquals(Math.min(cast, 3), stacks(mob));
        }
        // Six casts in all (one, one, then four) at 30 each take 300 down to 120.
        assertEquals(120, FlawlessWeaponEnergy.getEnergy(weapon));
    }

    @Test
    void theUltimateClosesAfterFiveSecondsOnEveryEnemyWithinItsRingOnceMorePerStack() {
        FlawlessWeaponEnergy.setEnergy(player, weapon, 300);
        LivingEntity bloomed = target(player, 2, 0);
        // Amplifier 1 is two stacks, so the close lands 1 + 2 = 3 times: 3 × 5000 = 15000.
        bloomed.m_7292_(new MobEffectInstance(ModEffects.FLAWLESS_BLOOM.get(), 400, 1));
        // The ring is drawn 3.6 blocks behind the caster, who faces +z.
        LivingEntity plain = target(player, 0, -9);
        LivingEntity outside = target(player, 0, 7);
        FlawlessWeaponSkill.useUltimate(player, weapon);
        // After 99 ticks nothing has been dealt. The hundredth tick, five seconds at 20 ticks a
        // second, closes the ring.
        TestWorld.tick(99);
        assertEquals(0, taken(bloomed));

        TestWorld.tick(1);
        assertEquals(15000, taken(bloomed));
        assertEquals(5000, taken(plain));
        assertEquals(0, taken(outside));
    }

    @Test
    void aCasterWhoDiesBeforeTheCloseGetsNone() {
        FlawlessWeaponEnergy.setEnergy(player, weapon, 300);
        LivingEntity mob = target(player, 2, 0);
        FlawlessWeaponSkill.useUltimate(player, weapon);
        TestWorld.tick(95);
        // The caster is set to 0 at tick 95, five ticks before the close at 100. The mob then
        // takes nothing from the close.
        player.m_21153_(0.0F);
        TestWorld.tick(5);
        assertEquals(0, taken(mob));
    }
}
