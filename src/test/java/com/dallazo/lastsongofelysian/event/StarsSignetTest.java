/*
 * Drives the Stars signet's inks on the client's own player, so packets leave through the real
 * client channel and the overlay can be read back from a rendered frame. armHostPlayer faces the
 * player along +z at a zombie 4 blocks away, with a charged Flawless weapon and the Stars signet.
 * The AfterEach puts the shared player back because every test after this one reuses it. Expected
 * numbers multiply the ink bonuses: red ×1.1, yellow ×1.15, black +10% a stack, and the field +10%
 * a colour.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.TestWorld.*;
import static com.dallazo.lastsongofelysian.event.SignetKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.network.AbyssFlowerActionPacket;
import com.dallazo.lastsongofelysian.network.FlawlessWeaponActionPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import top.theillusivec4.curios.api.CuriosSlots;

class StarsSignetTest {
    /**
     * The host's shared player; changes to it outlive the test unless they are undone after each
     * test.
     */
    private final ServerPlayer player = host().serverPlayer;
    /**
     * Facing is saved when the test object is built, so the AfterEach can restore it.
     */
    private final float yaw = player.m_146908_(), pitch = player.m_146909_();
    /**
     * Stays null when a test never arms the host player, which makes the cleanup skip.
     */
    private LivingEntity enemy;

    private static void send(FlawlessWeaponActionPacket.Action action) {
        // Sent through the client channel, so the packet really goes from client to server.
        ModNetwork.CHANNEL.sendToServer(new FlawlessWeaponActionPacket(action));
        tick(1);
    }

    /** The client's player, facing +z at an enemy 4 blocks away, with the Flawless weapon and the Stars signet. */
    private void armHostPlayer(String... owned) {
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        // 1000 energy, so no weapon action in these tests runs short.
        hold(player, ModItems.FLAWLESS_BENEDICTION_LEGACY.get()).m_41784_().m_128405_("FlawlessWeaponEnergy", 1000);
        own(player, owned);
        wear(player, ModItems.SIGNET_OF_STARS.get());
        enemy = zombie(player, 0, 4);
        tick(1);
    }

    @AfterEach
    void putTheHostPlayerBack() {
        // Tests that never armed the host player have nothing to undo here.
        if (enemy == null) return;
        enemy.m_142687_(Entity.RemovalReason.DISCARDED);
        for (int i = 0; i < 2; i++) CuriosSlots.equip(player, "ring", i, ItemStack.f_41583_);
        player.m_150109_().m_6211_();
        // A hundred ticks let the ultimate close before its cooldown key is removed; removing it
        // first would let it be set again.
        tick(100); // the ultimate's close
        player.getPersistentData().m_128469_("PlayerPersisted").m_128473_("FlawlessUltimateCooldownUntil");
        // Health back to its maximum for the tests that follow.
        player.m_21153_(player.m_21233_());
        player.m_146922_(yaw);
        player.m_146926_(pitch);
    }

    @Test
    void weaponSkillEvasionAndUltimateInkTheEnemiesAroundTheUltimateSetsOffReverieAndTheOverlayDrawsTheInks() {
        armHostPlayer("stars_yellow", "reverie_cat_punch", "extension_core_reverie_joy");
        wear(player, ModItems.SIGNET_OF_SETSURA.get());
        send(FlawlessWeaponActionPacket.Action.WEAPON_SKILL);
        assertTrue(enemy.m_21023_(ModEffects.STARS_RED_INK.get()));
        // The hit is evaded, and the evasion is what puts blue ink on the enemy.
        hit(enemy, player, 4.0F); // evaded
        assertTrue(enemy.m_21023_(ModEffects.STARS_BLUE_INK.get()));
        // Reverie goes into ring slot 1 only now, so it is in place only for the ultimate.
        CuriosSlots.equip(player, "ring", 1, new ItemStack(ModItems.SIGNET_OF_REVERIE.get()));
        send(FlawlessWeaponActionPacket.Action.ULTIMATE);
        assertTrue(enemy.m_21023_(ModEffects.STARS_YELLOW_INK.get()));
        // Reverie's secret burst of 0.5, on red and yellow ink.
        assertEquals(20.0F - 0.5F * 1.1F * 1.15F, enemy.m_21223_(), 1e-4F);

        // Reverie's burst is the player's hit, so the Ego's pink ink shows too.
        assertEquals(List.of(0xFFFF3333, 0xFF3366FF, 0xFFFFD84A, 0xFFFF69B4), strips());

        tick(10);
        // A base hit of 1 under red and yellow gives 1.265.
        assertEquals(1.1F * 1.15F, attack(player, enemy), 1e-4F); // red and yellow
        hit(enemy, player, 4.0F); // blue takes a tenth off
        // The 4-point hit loses a tenth to 3.6, so 20 − 3.6 = 16.4.
        assertEquals(16.4F, player.m_21223_(), 1e-4F);
    }

    @Test
    void theEgoHitsPinkInkAndAnInkTheServerEndsAfterAnAbyssFlowerChantLeavesTheOverlay() {
        armHostPlayer();
        send(FlawlessWeaponActionPacket.Action.WEAPON_SKILL);
        // Hitting the enemy after the weapon skill adds the pink strip next to red.
        attack(player, enemy);
        tick(1);
        assertEquals(List.of(0xFFFF3333, 0xFFFF69B4), strips());

        // The chant stops the enemy's ticks on both sides, so its red ink outlasts the ink's 160
        // ticks, and the server takes it off when the ink ends.
        ServerPlayer chanter = freshPlayer();
        Vec3 away = chanter.m_20182_();
        // The chanter stands 8 blocks along x from the host player.
        chanter.m_6021_(player.m_20185_() + 8.0, player.m_20186_(), player.m_20189_());
        hold(chanter, ModItems.ABYSS_FLOWER.get());
        SignetKit.send(chanter, new AbyssFlowerActionPacket(AbyssFlowerActionPacket.Action.SECOND));
        tick(100);
        SignetKit.send(chanter, new AbyssFlowerActionPacket(AbyssFlowerActionPacket.Action.CANCEL));
        chanter.m_6021_(away.f_82479_, away.f_82480_, away.f_82481_);
        // 100 ticks of chant plus 70 comes to 170, which is past the ink's 160 ticks counted
        // without the frozen stretch, so the red ink has ended by this point.
        tick(70);
        assertFalse(enemy.m_21023_(ModEffects.STARS_RED_INK.get()));
        assertEquals(List.of(0xFFFF69B4), strips());
    }

    /**
     * Renders one client frame and keeps only the 24×3 fill draws, so it returns the ink strips'
     * colours in the order they were drawn.
     */
    private static List<Integer> strips() {
        return host().client.renderFrame(1.0F).draws(GuiGraphics.Kind.FILL).stream()
                .filter(draw -> draw.x2() - draw.x1() == 24 && draw.y2() - draw.y1() == 3).map(GuiGraphics.Draw::color).toList();
    }

    @Test
    void yellowOnARedEnemyUnderTheDimCoreSetsOffTheFlameHarmonyThatCutsDefense() {
        armHostPlayer("stars_yellow", "extension_core_stars_dim", "stars_flame_dim");
        // Ten armor on the enemy is the defense that the harmony's cut acts on.
        enemy.m_21051_(Attributes.f_22284_).m_22100_(10.0);
        send(FlawlessWeaponActionPacket.Action.WEAPON_SKILL);
        send(FlawlessWeaponActionPacket.Action.ULTIMATE);
        // The harmony puts orange ink on the player, not on the enemy.
        assertTrue(player.m_21023_(ModEffects.STARS_ORANGE_INK.get()));
        tick(10);
        // 1.265 raised for 25% less armor (0.20 + 0.05 for one signet family), orange's +15%,
        // through 10 armor.
        assertEquals(1.0693F, attack(player, enemy), 1e-4F);
    }

    @Test
    void grayLengthensTheInkBlackStacksAndTheShiningFieldRaiseDamage() {
        // A fresh player, not the host's, so none of the host player's state needs restoring.
        Player player = freshPlayer();
        wear(player, ModItems.SIGNET_OF_STARS.get());
        wear(player, ModItems.SIGNET_OF_SETSURA.get());
        own(player, "stars_gray", "stars_black", "extension_core_stars_shining");
        LivingEntity enemy = zombie(player, 2, 0);
        // The second zombie is there so the evasion inks two enemies and gives two black stacks.
        zombie(player, -2, 0);
        tick(1);
        hit(enemy, player, 4.0F); // the evasion inks both blue: two black stacks
        // The amplifier counts from zero, so 1 means two stacks.
        assertEquals(1, player.m_21124_(ModEffects.STARS_BLACK_INK.get()).m_19564_());
        // +10% per black stack, +10% for the one colour in the field
        assertEquals(1.2F * 1.1F, attack(player, enemy), 1e-4F);
        // Gray keeps the blue ink alive for 259 ticks here and has ended it 2 ticks later.
        tick(259);
        assertTrue(enemy.m_21023_(ModEffects.STARS_BLUE_INK.get()));
        tick(2);
        assertFalse(enemy.m_21023_(ModEffects.STARS_BLUE_INK.get()));
    }
}
