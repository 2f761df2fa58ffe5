/*
 * Each test builds its players through TestWorld, equips them with wear or hold, and drives the
 * game by ticking the host before checking counters, enchantments or stored records. The Helix
 * test compares a signet wearer with a plain player at the same kind of table. The time-stop test
 * checks a radius on both server and client through assertTimeStopped, and it cleans up in finally
 * so stopped time does not leak into later checks. The last two tests check Jade's laceration name
 * and the merging of dropped items that carry revival records.
 */
package com.dallazo.lastsongofelysian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.event.CocoonTrialProgress;
import com.dallazo.lastsongofelysian.event.FenghuangDownSystem;
import com.dallazo.lastsongofelysian.network.AbyssFlowerActionPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.AbyssFlowerRemainsData;

import host.Host;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import snownee.jade.addon.vanilla.StatusEffectsProvider;

/** The jobs that run only through the mod's mixins, as the host's agent applies them. */
class ModMixinsTest {
    /** A table with 15 bookshelves, a diamond sword and lapis, opened by the player (100 levels). */
    private static EnchantmentMenu table(ServerPlayer player) {
        player.f_36078_ = 100;
        EnchantmentMenu menu = new EnchantmentMenu(1, player.m_150109_(), 15);
        // Slot 1 gets a full stack of 64 so no option fails for lack of material; slot 0 holds the
        // item to enchant.
        menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42534_, 64));
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42388_));
        return menu;
    }

    @Test
    void theHelixSignetRaisesEveryEnchantmentTakenAndTheThirdOptionRecordsATrial() {
        ServerPlayer helix = TestWorld.freshPlayer();
        TestWorld.wear(helix, ModItems.SIGNET_OF_HELIX.get());
        TestWorld.wear(helix, ModItems.COCOON_OF_FINALITY.get());
        EnchantmentMenu menu = table(helix);
        // Clicks the third option, index 2, for the Helix wearer.
        assertTrue(menu.m_6366_(helix, 2));
        Map<Enchantment, Integer> raised = EnchantmentHelper.m_44831_(menu.m_38853_(0).m_7993_());
        assertFalse(raised.isEmpty());
        // Every enchantment taken must land between 5 and 8 inclusive; on failure the message
        // prints the whole map.
        raised.values().forEach(level -> assertTrue(level >= 5 && level <= 8, raised.toString()));
        // The third option taken with the cocoon worn records exactly one completed trial.
        assertEquals(1, CocoonTrialProgress.completedCount(helix));

        // Without the signet the first option's roll stays, and only the third option records.
        ServerPlayer plain = TestWorld.freshPlayer();
        TestWorld.wear(plain, ModItems.COCOON_OF_FINALITY.get());
        EnchantmentMenu other = table(plain);
        // Rebuilds option 0's roll from the menu's own inputs before clicking, so the expected
        // enchantments are known in advance.
        List<EnchantmentInstance> roll = EnchantmentHelper.m_220297_(RandomSource.m_216335_(other.m_39493_()),
                new ItemStack(Items.f_42388_), other.f_39446_[0], false);
        assertTrue(other.m_6366_(plain, 0));
        Map<Enchantment, Integer> kept = EnchantmentHelper.m_44831_(other.m_38853_(0).m_7993_());
        assertEquals(roll.size(), kept.size());
        // Each rolled enchantment must keep its rolled level, so nothing raised it.
        roll.forEach(instance -> assertEquals(instance.f_44948_, kept.get(instance.f_44947_)));
        // Option 0 records no trial, even with the cocoon worn.
        assertEquals(0, CocoonTrialProgress.completedCount(plain));
    }

    /** Ticks the host three times: the near entity stands still on both sides, the far one and the caster go on. */
    private static void assertTimeStopped(Host host, Entity caster, Entity near, Entity far) {
        // Client copies are looked up by entity id. The caster's copy may be missing, which the
        // null checks allow.
        Entity nearCopy = host.client.f_91073_.m_6815_(near.m_19879_());
        Entity farCopy = host.client.f_91073_.m_6815_(far.m_19879_());
        Entity casterCopy = host.client.f_91073_.m_6815_(caster.m_19879_());
        // Tick counters are read before ticking, in pairs of server copy and client copy, with 0
        // standing in for a missing caster copy.
        int[] before = {near.f_19797_, nearCopy.f_19797_, far.f_19797_, farCopy.f_19797_, caster.f_19797_,
                casterCopy == null ? 0 : casterCopy.f_19797_};
        host.tick(3);
        assertEquals(before[0], near.f_19797_, "server, within the radius");
        assertEquals(before[1], nearCopy.f_19797_, "client, within the radius");
        assertEquals(before[2] + 3, far.f_19797_, "server, outside the radius");
        assertEquals(before[3] + 3, farCopy.f_19797_, "client, outside the radius");
        assertEquals(before[4] + 3, caster.f_19797_, "server, the caster");
        if (casterCopy != null) assertEquals(before[5] + 3, casterCopy.f_19797_, "client, the caster");
    }

    @Test
    void anAbyssFlowerChantAndAFenghuangDownDomainStopOthersWithinTheirRadius() {
        Host host = TestWorld.host();
        ServerPlayer chanter = host.serverPlayer;
        TestWorld.hold(chanter, ModItems.ABYSS_FLOWER.get());
        // The two offsets put one entity inside the chant's radius and one outside it.
        Entity near = TestWorld.spawnNear(chanter, EntityType.f_20510_, 5, 0);
        Entity far = TestWorld.spawnNear(chanter, EntityType.f_20510_, 40, 0);
        try {
            ModNetwork.CHANNEL.sendToServer(new AbyssFlowerActionPacket(AbyssFlowerActionPacket.Action.SECOND));
            // Two ticks let the server handle the packet before the radius check.
            host.tick(2);
            assertTimeStopped(host, chanter, near, far);
            // Escape in the chant's chat ends the chant, and time runs again.
            host.client.pressKey(256, 0);
            host.client.releaseKey(256, 0);
            host.tick(2);
            int ticks = near.f_19797_;
            host.tick(1);
            // One more tick must advance the near entity by exactly one.
            assertEquals(ticks + 1, near.f_19797_);
        } finally {
            // The finally block cancels the chant, empties the hand, clears the client screen and
            // removes both entities, so a failure does not leave time stopped for the Fenghuang
            // part or for other tests.
            ModNetwork.CHANNEL.sendToServer(new AbyssFlowerActionPacket(AbyssFlowerActionPacket.Action.CANCEL));
            chanter.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            host.client.m_91152_(null);
            near.m_146870_();
            far.m_146870_();
            host.tick(1);
        }

        // A fresh player keeps the Fenghuang case apart from the chanter.
        ServerPlayer fenghuang = TestWorld.freshPlayer();
        TestWorld.hold(fenghuang, ModItems.FENGHUANG_DOWN.get());
        Entity inDomain = TestWorld.spawnNear(fenghuang, EntityType.f_20501_, 0, 20);
        Entity outside = TestWorld.spawnNear(fenghuang, EntityType.f_20501_, 0, -35);
        host.tick(1);
        FenghuangDownSystem.useSecondRatedPower(fenghuang);
        // One tick before the power and one after it, then the same radius check as for the chant.
        host.tick(1);
        assertTimeStopped(host, fenghuang, inDomain, outside);
        // The domain's 100 ticks run out before other tests go on.
        host.tick(FenghuangDownSystem.DOMAIN_DURATION);
        int ticks = inDomain.f_19797_;
        host.tick(1);
        // Once the domain has ended, the entity inside advances by exactly one per tick again.
        assertEquals(ticks + 1, inDomain.f_19797_);
    }

    @Test
    void jadeNamesALacerationOfTenOrMoreWithItsStackCount() {
        // Amplifier 10 shows as 11 stacks, because the name takes the amplifier plus one.
        assertEquals(Component.m_237110_("effect.lastsongofelysian.laceration.stacks", 11),
                StatusEffectsProvider.getEffectName(new MobEffectInstance(ModEffects.LACERATION.get(), 100, 10)));
        Component below = StatusEffectsProvider.getEffectName(new MobEffectInstance(ModEffects.LACERATION.get(), 100, 9));
        // At amplifier 9 the plain name with a Roman numeral stays.
        assertEquals("effect.lastsongofelysian.laceration X", below.getString());
        // Another effect at the same amplifier keeps Jade's own name.
        assertNotEquals(Component.m_237110_("effect.lastsongofelysian.laceration.stacks", 11),
                StatusEffectsProvider.getEffectName(new MobEffectInstance(ModEffects.RED_INK.get(), 100, 10)));
    }

    private static CompoundTag record(UUID id) {
        // A revival record needs only its Id here; attach stores it on the item entity.
        CompoundTag record = new CompoundTag();
        record.m_128362_("Id", id);
        return record;
    }

    @Test
    void mergingDropsKeepsTheRevivalRecordsOfBothOnce() {
        ServerPlayer player = TestWorld.freshPlayer();
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        // Two stacks of the same item, 3 and 5, placed close together so that they can merge.
        ItemEntity smaller = new ItemEntity(player.m_9236_(), player.m_20185_() + 10, 64, 0, new ItemStack(Items.f_42534_, 3));
        ItemEntity larger = new ItemEntity(player.m_9236_(), player.m_20185_() + 10, 64, 0.2, new ItemStack(Items.f_42534_, 5));
        AbyssFlowerRemainsData.attach(smaller, record(first));
        // The smaller drop carries first and second, and the larger carries only second.
        AbyssFlowerRemainsData.attach(smaller, record(second));
        AbyssFlowerRemainsData.attach(larger, record(second));
        player.m_9236_().m_7967_(smaller);
        player.m_9236_().m_7967_(larger);
        TestWorld.tick(41);
        // The smaller drop is absorbed: it is removed, and the larger holds 3 + 5 = 8.
        assertTrue(smaller.m_213877_());
        assertEquals(8, larger.m_32055_().m_41613_());
        List<UUID> ids = larger.getPersistentData().m_128437_(AbyssFlowerRemainsData.KEY, Tag.TAG_COMPOUND).stream()
                .map(tag -> ((CompoundTag) tag).m_128342_("Id")).toList();
        // second appears only once, and the larger drop's own record stays ahead of the record it
        // took over.
        assertEquals(List.of(second, first), ids);
        // Removes the merged drop so it does not carry into other tests.
        larger.m_146870_();
    }
}
