/*
 * Drives the Abyss Flower's three chants through the real client: a weapon key starts a chant, and
 * a line sent in chat finishes it, fails to match, or is broadcast as plain chat. The keys are
 * bound once for the whole class, and every test moves the shared host player to a new far-off x.
 * The flower holds 300 energy, and the AfterEach cancels any chant and removes the persisted
 * AbyssFlower and corruption keys, so no cooldown or hit count carries over. Results are read from
 * entities, from persisted player data and from the last translated message key.
 */
package com.dallazo.lastsongofelysian.item;

import static com.dallazo.lastsongofelysian.TestWorld.freshPlayer;
import static com.dallazo.lastsongofelysian.TestWorld.hold;
import static com.dallazo.lastsongofelysian.TestWorld.spawnNear;
import static com.dallazo.lastsongofelysian.TestWorld.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.client.WeaponKeyMappings;
import com.dallazo.lastsongofelysian.event.AbyssFlowerSystem;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.AbyssFlowerEnergy;
import com.dallazo.lastsongofelysian.util.AbyssFlowerRules.Power;
import com.mojang.blaze3d.platform.InputConstants;

import host.Host;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The Abyss Flower's chants, begun with the weapon keys and finished in chat, by the client's player. */
class AbyssFlowerChantTest {
    /**
     * The one shared host, whose server player and client every test drives.
     */
    private static final Host HOST = TestWorld.host();
    /**
     * KEYS and GLFW_KEYS line up with Power.ordinal(): ZEROTH uses J, FIRST uses K and SECOND uses
     * L.
     */
    private static final KeyMapping[] KEYS = {WeaponKeyMappings.WEAPON_ACTION_1, WeaponKeyMappings.WEAPON_ACTION_2, WeaponKeyMappings.WEAPON_ACTION_3};
    private static final int[] GLFW_KEYS = {GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_K, GLFW.GLFW_KEY_L};
    /**
     * Counts the tests run so far, so each one stands 1000 blocks further out than the last and
     * does not meet entities a test before it left behind.
     */
    private static int places;
    private ServerPlayer player;
    private ItemStack flower;
    private Vec3 start;

    @BeforeAll
    static void bindKeys() {
        // Bound once for the class, not per test, so every press in every test reaches its
        // mapping.
        for (int i = 0; i < 3; i++) KEYS[i].m_90848_(InputConstants.Type.KEYSYM.m_84895_(GLFW_KEYS[i]));
    }

    @AfterAll
    static void unbindKeys() {
        // Every mapping goes back to the unknown key after the last test.
        for (KeyMapping key : KEYS) key.m_90848_(InputConstants.f_84822_);
    }

    @BeforeEach
    void holdFlower() {
        player = HOST.serverPlayer;
        // The position before the move, restored in the AfterEach.
        start = player.m_20182_();
        // The first test goes to x = −6000, the second to −7000, and so on.
        player.m_6021_(-5000.0 - 1000.0 * ++places, 64.0, 0.0);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        flower = hold(player, ModItems.ABYSS_FLOWER.get());
        // 300 energy, enough for a 200-energy Zeroth with room to spare.
        flower.m_41784_().m_128405_(AbyssFlowerEnergy.NBT_ENERGY, 300);
        tick(1);
    }

    @AfterEach
    void dropFlower() {
        // A chant left open by a failing test would otherwise stay open into the next one.
        AbyssFlowerSystem.cancelChant(player);
        // Removes every persisted key that starts with AbyssFlower, such as cooldowns and black
        // hits, along with the corruption energy.
        persisted(player).m_128431_().removeIf(key -> key.startsWith("AbyssFlower") || key.equals("CorruptionEnergy"));
        player.m_150109_().m_6211_();
        player.m_21153_(player.m_21233_());
        // Closes any chat screen that a press left open.
        HOST.client.m_91152_(null);
        player.m_6021_(start.f_82479_, start.f_82480_, start.f_82481_);
        tick(2);
    }

    private static CompoundTag persisted(Player player) {
        return player.getPersistentData().m_128469_("PlayerPersisted");
    }

    private static String lastMessage(Player player) {
        // The key of the last message shown, with the mod's prefix cut off, for example
        // "chant_copied".
        return ((TranslatableContents) player.shownMessages.get(player.shownMessages.size() - 1).message().getContents()).getKey()
                .replace("message.lastsongofelysian.abyss_flower.", "");
    }

    /** Presses the power's key; the chant's state reaches the client two ticks later. */
    private static void press(Power power) {
        HOST.client.pressKey(GLFW_KEYS[power.ordinal()], 0);
        HOST.client.releaseKey(GLFW_KEYS[power.ordinal()], 0);
        // Two ticks let the server's answer reach the client before the test checks it.
        tick(2);
    }

    /** Sends the line in chat, which closes the chat screen; true when it was broadcast, not taken by a chant. */
    private boolean say(String line) {
        HOST.client.m_91152_(null);
        // Whatever the server's chat call returns tells a line taken by the chant apart from one
        // that was broadcast.
        return HOST.server.chat(player, line);
    }

    @Test
    void zerothChantHealsTheBoxRevivesItsRemainsAndCorrupts() {
        Monster hurt = spawnNear(player, EntityType.f_20501_, 1, 0);
        hurt.m_21153_(2.0F);
        Monster slain = spawnNear(player, EntityType.f_20524_, -1, 0);
        slain.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42583_));
        // The skeleton is killed holding an item, which leaves remains for the chant to revive.
        slain.m_6469_(slain.m_269291_().m_269264_(), 100.0F);
        ServerPlayer fallen = freshPlayer();
        fallen.m_6021_(player.m_20185_(), 64.0, 1.0);
        // The fallen player also dies with an item, so it can be revived.
        TestWorld.give(fallen, Items.f_42583_, 1);
        fallen.m_6469_(fallen.m_269291_().m_269264_(), 100.0F);
        // The caster's own health is low, so the heal shows.
        player.m_21153_(5.0F);
        tick(1);

        press(Power.ZEROTH);
        // The key press copied the English chant, and the client read it back from there.
        assertEquals(Power.ZEROTH.englishChant, HOST.client.f_91068_.m_90876_());
        assertInstanceOf(ChatScreen.class, HOST.client.f_91080_);
        assertEquals("chant_copied", lastMessage(HOST.localPlayer));
        // The chant takes the line, so it is not broadcast.
        assertFalse(say(HOST.client.f_91068_.m_90876_()));

        assertEquals(20.0F, hurt.m_21223_());
        assertEquals(player.m_21233_(), player.m_21223_());
        AABB box = player.m_20191_().m_82400_(3.0);
        List<Monster> skeletons = player.m_9236_().m_6443_(Monster.class, box, m -> m.m_6095_() == EntityType.f_20524_ && m.m_6084_());
        assertEquals(1, skeletons.size());
        ServerPlayer revived = HOST.server.m_6846_().m_11259_(fallen.m_20148_());
        // The revived player is a new object and is alive.
        assertTrue(revived != fallen && revived.m_6084_());
        assertEquals(5000.0F, persisted(player).m_128457_("CorruptionEnergy"));
        // The chant cost 200 of the 300 energy.
        assertEquals(100, AbyssFlowerEnergy.get(flower));
    }

    @Test
    void firstChantWithersTheTargetAndDetonatesOnIt() {
        Monster target = spawnNear(player, EntityType.f_20501_, 0, 3);
        long earlier = player.m_9236_().explosions.size();
        // Exactly the 20 black hits the First chant needs, and the chant resets them.
        persisted(player).m_128405_("AbyssFlowerBlackHits", 20);
        flower.m_41784_().m_128405_(AbyssFlowerEnergy.NBT_ENERGY, 100);
        press(Power.FIRST);
        assertFalse(say(Power.FIRST.englishChant));

        // The target is marked dead as soon as the chant lands, before any detonation.
        assertTrue(target.isDead());
        assertEquals(39, target.m_21124_(ModEffects.BLACK_ABYSS_WITHER.get()).m_19564_());
        assertEquals(0, persisted(player).m_128451_("AbyssFlowerBlackHits"));
        // 100 energy before the chant and 130 after.
        assertEquals(130, AbyssFlowerEnergy.get(flower));
        // No detonation caused by the player at 99 ticks; one comes at tick 100, less than one
        // block from the target, since its squared distance is below 1.
        tick(99);
        assertTrue(player.m_9236_().explosions.stream().skip(earlier).noneMatch(e -> e.m_253049_() == player));
        tick(1);
        assertTrue(player.m_9236_().explosions.stream().skip(earlier).anyMatch(e -> e.m_253049_() == player
                && e.getPosition().m_82557_(target.m_20182_()) < 1.0));
    }

    @Test
    void secondChantLowersCorruptionAround() {
        persisted(player).m_128350_("CorruptionEnergy", 3000.0F);
        Monster near = spawnNear(player, EntityType.f_20501_, 2, 0);
        Monster far = spawnNear(player, EntityType.f_20501_, 7, 0);
        near.getPersistentData().m_128350_("CorruptionEnergy", 2500.0F);
        far.getPersistentData().m_128350_("CorruptionEnergy", 2500.0F);
        press(Power.SECOND);
        assertFalse(say(Power.SECOND.englishChant));

        // 3000 falls to 1000, and the near zombie's 2500 to 500; both lose 2000.
        assertEquals(1000.0F, persisted(player).m_128457_("CorruptionEnergy"));
        assertEquals(500.0F, near.getPersistentData().m_128457_("CorruptionEnergy"));
        // The far zombie, 7 blocks away, is out of reach and keeps its 2500.
        assertEquals(2500.0F, far.getPersistentData().m_128457_("CorruptionEnergy"));
    }

    @Test
    void aWrongLineKeepsTheChantAndEscapeCancelsIt() {
        press(Power.SECOND);
        // A wrong line is taken without broadcast and keeps the chant open, so the right line
        // still completes it and sets the cooldown.
        assertFalse(say("I am the black bound for heaven"));
        assertEquals("chant_mismatch", lastMessage(player));
        assertFalse(say(Power.SECOND.englishChant));
        assertTrue(persisted(player).m_128441_("AbyssFlowerCooldownSECOND"));

        // The cooldown key is removed so the same power can be started again.
        persisted(player).m_128473_("AbyssFlowerCooldownSECOND");
        press(Power.SECOND);
        HOST.client.pressKey(GLFW.GLFW_KEY_ESCAPE, 0);
        HOST.client.releaseKey(GLFW.GLFW_KEY_ESCAPE, 0);
        // Escape closes the chat screen at once.
        assertNull(HOST.client.f_91080_);
        tick(2);
        // After the cancel has reached the server, the same line is broadcast as plain chat, and
        // no cooldown is set.
        assertTrue(say(Power.SECOND.englishChant));
        assertFalse(persisted(player).m_128441_("AbyssFlowerCooldownSECOND"));
    }

    @Test
    void chantsNeedEnergyTwentyHitsATargetAndAnEndedCooldown() {
        // 199 is too little for the Zeroth chant, so no chat screen opens.
        flower.m_41784_().m_128405_(AbyssFlowerEnergy.NBT_ENERGY, 199);
        press(Power.ZEROTH);
        assertEquals("energy", lastMessage(player));
        assertNull(HOST.client.f_91080_);
        // The First chant checks hits before the target, so with no hits the reply is "hits", and
        // with 20 hits but nothing ahead it is "target".
        press(Power.FIRST);
        assertEquals("hits", lastMessage(player));
        persisted(player).m_128405_("AbyssFlowerBlackHits", 20);
        press(Power.FIRST);
        assertEquals("target", lastMessage(player));
        press(Power.SECOND);
        // The chant in its other language also finishes the Second chant.
        say(Power.SECOND.chant);
        assertTrue(persisted(player).m_128441_("AbyssFlowerCooldownSECOND"));
        press(Power.SECOND);
        assertEquals("cooldown", lastMessage(player));
        // With every power refused, plain chat is broadcast.
        assertTrue(say("hello"));
    }

    @Test
    void blackHitsDealNothingWhileChanting() {
        Monster target = spawnNear(player, EntityType.f_20501_, 1, 0);
        press(Power.SECOND);
        // A hit made while chanting leaves health and max health alone and adds no black hit.
        player.m_5706_(target);
        assertEquals(20.0F, target.m_21223_());
        assertEquals(20.0F, target.m_21233_());
        assertEquals(0, persisted(player).m_128451_("AbyssFlowerBlackHits"));
    }

    @Test
    void remainsReviveOnceAndASpentDropRaisesNothing() {
        Monster slain = spawnNear(player, EntityType.f_20524_, 1, 0);
        // Two items are held, so one is left on the ground after the revival uses one.
        slain.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42583_, 2));
        slain.m_6469_(slain.m_269291_().m_269264_(), 100.0F);
        tick(1);
        press(Power.ZEROTH);
        say(Power.ZEROTH.englishChant);
        AABB box = player.m_20191_().m_82400_(3.0);
        Monster revived = player.m_9236_().m_6443_(Monster.class, box, Monster::m_6084_).get(0);
        assertEquals(1, player.m_9236_().m_6443_(ItemEntity.class, box, e -> true).get(0).m_32055_().m_41613_());
        revived.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42583_));
        // The revived skeleton dies again, holding an item.
        revived.m_6469_(revived.m_269291_().m_269264_(), 100.0F);
        tick(1);

        // Clearing the cooldown and restoring the energy lets the second chant run in full.
        persisted(player).m_128473_("AbyssFlowerCooldownZEROTH");
        flower.m_41784_().m_128405_(AbyssFlowerEnergy.NBT_ENERGY, 300);
        press(Power.ZEROTH);
        say(Power.ZEROTH.englishChant);
        // The chant still costs 200 but raises nothing, because these remains were already revived
        // once.
        assertEquals(100, AbyssFlowerEnergy.get(flower));
        assertEquals(List.of(), player.m_9236_().m_6443_(Monster.class, box, Monster::m_6084_));
    }

    @Test
    void theChantIsMatchedWithoutCaseOrPunctuationInEitherLanguage() {
        // Lower case and no punctuation still match.
        assertTrue(Power.FIRST.matches("i am the black that devours all the white that nurtures all born before creation "
                + "enduring beyond oblivion divine key abyss flower first power holy lance in bloom"));
        assertFalse(Power.FIRST.matches(Power.SECOND.englishChant));
        // A line that only begins the chant does not match.
        assertFalse(Power.FIRST.matches("I am the black that devours all"));
    }
}
