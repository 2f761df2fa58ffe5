/*
 * Exercises the Flawless Benediction Legacy weapon from the client side: the numpad keys for its
 * mode switch, skill and ultimate, the visual packets the server sends, the rings drawn around a
 * holder, and the stack label over a hit mob. Before each test the host's server player moves to a
 * new far spot. After each test the spawned mobs are removed, the keys unbound, the weapon and its
 * ultimate cooldown cleared, and the player sent home, followed by 100 ticks. What is visible is
 * judged by counting a frame's drawn vertices or font batches and comparing states, not by fixed
 * totals.
 */
package com.dallazo.lastsongofelysian.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.FlawlessVisualPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponSkill;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponSkillTest;
import com.mojang.blaze3d.platform.InputConstants;

import host.Host;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/** On the host's own player, moved away from the other tests' entities and brought back after. */
class FlawlessVisualsTest {
    /**
     * Prefix of the weapon's message keys. Each check appends the message's own key, such as
     * mode.flawless.
     */
    private static final String MESSAGE = "message.lastsongofelysian.flawless_benediction_legacy.";
    /**
     * KEYS[i] is the mapping that press(i) triggers once it is bound to numpad i + 1.
     */
    private static final KeyMapping[] KEYS = {WeaponKeyMappings.WEAPON_ACTION_1, WeaponKeyMappings.WEAPON_ACTION_2, WeaponKeyMappings.WEAPON_ACTION_3};
    private final Host host = TestWorld.host();
    private final List<LivingEntity> spawned = new ArrayList<>();
    /**
     * The player's position before the test, restored in back().
     */
    private Vec3 home;

    /**
     * A counter separate from TestWorld's, so each test gets a distinct spot: x -8000 for the
     * first, -9000 for the second, always at z 7000.
     */
    private static int places;

    @BeforeEach
    void away() {
        home = host.serverPlayer.m_20182_();
        host.serverPlayer.m_6021_(-7000.0 - 1000.0 * ++places, 64.0, 7000.0); // away from earlier tests' drops
        host.client.m_91152_(null); // the weapon keys act only with no screen open
        // One tick lets the move reach the client before the test acts.
        host.tick(1);
    }

    @AfterEach
    void back() {
        spawned.forEach(LivingEntity::m_146870_);
        for (KeyMapping key : KEYS) key.m_90848_(InputConstants.f_84822_);
        host.localPlayer.m_5810_();
        host.serverPlayer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Clears the ultimate's cooldown so the next test's ultimate isn't refused.
        host.serverPlayer.getPersistentData().m_128469_("PlayerPersisted").m_128473_("FlawlessUltimateCooldownUntil");
        host.serverPlayer.m_6021_(home.f_82479_, home.f_82480_, home.f_82481_);
        // 100 ticks give the return trip and the removals time to reach the client before the next
        // test.
        host.tick(100);
    }

    /** Held on the server; the client's player holds it after a tick. */
    private ItemStack hold() {
        ItemStack weapon = TestWorld.hold(host.serverPlayer, ModItems.FLAWLESS_BENEDICTION_LEGACY.get());
        host.tick(1);
        return weapon;
    }

    private LivingEntity target(double dx) {
        // Recorded in spawned so back() removes the mob even when an assertion fails.
        LivingEntity mob = FlawlessWeaponSkillTest.target(host.serverPlayer, dx, 0);
        spawned.add(mob);
        return mob;
    }

    private void press(int index) {
        // KP_1, KP_2 and KP_3 have consecutive key codes, so indexes 0 to 2 reach the three bound
        // mappings.
        int code = GLFW.GLFW_KEY_KP_1 + index;
        host.client.pressKey(code, 0);
        host.client.releaseKey(code, 0);
        host.tick(2);
    }

    private String lastMessage() {
        var shown = host.serverPlayer.shownMessages;
        return shown.get(shown.size() - 1).message().getString();
    }

    /** Vertices the frame drew, over every render type. */
    private int frame() {
        MultiBufferSource.BufferSource buffers = host.client.m_91269_().m_110104_();
        buffers.clearDrawn();
        // The font's batches are cleared as well, so labelShows sees only this frame's text.
        host.client.f_91062_.batches.clear();
        host.client.renderFrame(0.0F);
        return buffers.drawn.stream().mapToInt(batch -> batch.vertices().size()).sum();
    }

    /** The vertices of the effect render types only: other tests' entities are drawn wherever they are. */
    private int effectFrame() {
        frame();
        return host.client.m_91269_().m_110104_().drawn.stream()
                .filter(batch -> batch.renderType().name().equals("lines") || batch.renderType().name().equals("lightning"))
                .mapToInt(batch -> batch.vertices().size()).sum();
    }

    private boolean labelShows(String text) {
        frame();
        return host.client.f_91062_.batches.stream().anyMatch(batch -> batch.text().equals(text));
    }

    @Test
    void theWeaponKeysSwitchModeUseTheSkillAndTheUltimateOnTheEnemiesAround() {
        for (int i = 0; i < 3; i++) KEYS[i].m_90848_(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_KP_1 + i));
        ItemStack weapon = hold();
        // Full energy of 300. The skill costs 30 (300 to 270) and the ultimate 150 (270 to 120),
        // and the second ultimate reports its cooldown.
        FlawlessWeaponEnergy.setEnergy(host.serverPlayer, weapon, 300);
        LivingEntity mob = target(2);

        // The mode key cycles to sun_moon and then back to flawless, and the skill below is used
        // in flawless mode.
        press(0);
        assertEquals(MESSAGE + "mode.sun_moon", lastMessage());
        press(0);
        assertEquals(MESSAGE + "mode.flawless", lastMessage());
        press(1);
        // One skill hit on the mob 2 blocks away deals 500 and leaves exactly one stack.
        assertEquals(500, FlawlessWeaponSkillTest.taken(mob));
        assertEquals(1, FlawlessWeaponSkillTest.stacks(mob));
        assertEquals(270, FlawlessWeaponEnergy.getEnergy(weapon));

        press(2);
        assertEquals(120, FlawlessWeaponEnergy.getEnergy(weapon));
        press(2);
        // The cooldown message carries 300 as its argument.
        assertEquals(MESSAGE + "ultimate_cooldown[300]", lastMessage());
        float before = FlawlessWeaponSkillTest.taken(mob);
        // Over the next 100 ticks the first ultimate deals 10000 more, counted from after both
        // presses.
        host.tick(100);
        assertEquals(before + 10000, FlawlessWeaponSkillTest.taken(mob));
    }

    @Test
    void eachVisualTypeStartsOnTheClientIsDrawnAndEnds() {
        // Visuals that earlier tests started (other weapons' too) run out first.
        int waited = 0;
        while (effectFrame() > 0 && waited++ < 1200) host.tick(1);
        int idle = effectFrame();
        for (FlawlessVisualPacket.Type type : FlawlessVisualPacket.Type.values()) {
            Vec3 at = host.serverPlayer.m_20182_();
            // Each type is sent straight from the server to the player at the player's own
            // position, with 60 and 1 as the last arguments, so the client side runs without the
            // weapon.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.serverPlayer),
                    new FlawlessVisualPacket(type, host.serverPlayer.m_19879_(), at.f_82479_, at.f_82480_, at.f_82481_, 60, 1));
            host.tick(2);
            // Two ticks after sending, the effect render types must draw more than idle.
            assertTrue(effectFrame() > idle, type + " draws");
            // Some animations keep their own length (the ultimate's close lasts 80 ticks).
            int ticks = 2;
            while (effectFrame() != idle && ticks++ < 200) host.tick(1);
            assertEquals(idle, effectFrame(), type + " ends");
        }
    }

    @Test
    void ringsShowUnderAPlayerHoldingTheWeaponAndMoreWhileItIsDrawn() {
        // Three frames, first with nothing held, then holding the weapon, then after the use call
        // on the main hand. Each must draw more vertices than the one before.
        int empty = frame();
        hold();
        int held = frame();
        host.localPlayer.m_6672_(InteractionHand.MAIN_HAND);
        assertTrue(empty < held && held < frame());
    }

    @Test
    void theBloomLabelShowsOverAMobWithStacksUntilTheyRunOut() {
        ItemStack weapon = hold();
        FlawlessWeaponEnergy.setEnergy(host.serverPlayer, weapon, 300);
        LivingEntity mob = target(2);
        // Two switches go to sun_moon and then flawless, as the key test shows. Both skill uses
        // therefore add a stack, and the label ending in × 2 appears.
        FlawlessWeaponSkill.switchMode(host.serverPlayer, weapon);
        FlawlessWeaponSkill.switchMode(host.serverPlayer, weapon);
        FlawlessWeaponSkill.useWeaponSkill(host.serverPlayer, weapon);
        FlawlessWeaponSkill.useWeaponSkill(host.serverPlayer, weapon);
        host.tick(2);
        assertTrue(labelShows("真我之绽 × 2"));

        // 200 ticks later the stacks have run out, and neither the two-stack nor the one-stack
        // label is drawn.
        host.tick(200);
        assertTrue(!labelShows("真我之绽 × 2") && !labelShows("真我之绽 × 1"));
    }
}
