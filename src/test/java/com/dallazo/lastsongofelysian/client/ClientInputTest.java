/*
 * Drives the shared client's keyboard and checks what reaches the server: the blood-release and
 * Bodhi toggle keys, H for the HUD editor, and shift with right bracket for the player's corrosion
 * mirror. Each tap is a press followed by a release. A tick or two then lets the client's request
 * reach the server and any reply come back, before the server player's messages or the level's
 * entities are checked. Every test starts with no screen open and restores the key bindings, rings
 * and inventory it changed, because the host is shared.
 */
package com.dallazo.lastsongofelysian.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.client.screen.HudEditorScreen;
import com.dallazo.lastsongofelysian.entity.CorrosionMirrorEntity;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.screen.ShiJiBookScreen;
import com.mojang.blaze3d.platform.InputConstants;

import host.Host;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosSlots;

/** Keys pressed in the host's client, as the player presses them. */
class ClientInputTest {
    private final Host host = TestWorld.host();

    @BeforeEach
    void noScreenOpen() {
        // Clears any screen left by an earlier test, so a key's effect doesn't depend on test
        // order.
        host.client.m_91152_(null);
    }

    private void tap(int key, int modifiers) {
        host.client.pressKey(key, modifiers);
        host.client.releaseKey(key, modifiers);
    }

    private static Item item(String id) {
        // Looks up one of this mod's items by its path. This is how the core items are found.
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("lastsongofelysian", id));
    }

    private String lastMessage() {
        List<Player.ShownMessage> shown = host.serverPlayer.shownMessages;
        // Reads only the newest message, so a check must come right after the action that produced
        // it. An empty list throws.
        return shown.get(shown.size() - 1).message().getString();
    }

    /** Binds the unbound key to J, taps it twice with the signet and core worn, then once without. */
    private void toggles(KeyMapping mapping, Item signet, String core, String message) {
        ServerPlayer player = host.serverPlayer;
        // Binds J for this test only. The finally block sets the mapping back to unknown even when
        // an assertion fails.
        mapping.m_90848_(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_J));
        try {
            TestWorld.wear(player, signet);
            TestWorld.give(player, item(core), 1);
            // The first tap gives the _off message, so with signet and core present the feature
            // starts on. With the blood-release arguments, for example, it reads
            // message.lastsongofelysian.blood_release_off.
            tap(GLFW.GLFW_KEY_J, 0);
            TestWorld.tick(2);
            assertEquals(message + "_off", lastMessage());
            tap(GLFW.GLFW_KEY_J, 0);
            TestWorld.tick(2);
            assertEquals(message + "_on", lastMessage());
            // The _on reply must be an overlay message rather than a chat line.
            assertTrue(player.shownMessages.get(player.shownMessages.size() - 1).overlay());

            // Emptying the inventory removes only the core. The signet stays worn in its Curios
            // slot, so the third tap must answer _unavailable.
            player.m_150109_().m_6211_();
            tap(GLFW.GLFW_KEY_J, 0);
            TestWorld.tick(2);
            assertEquals(message + "_unavailable", lastMessage());
        } finally {
            mapping.m_90848_(InputConstants.f_84822_);
            // Both ring slots are cleared because wear takes whichever accepting slot is free
            // first.
            CuriosSlots.equip(player, "ring", 0, ItemStack.f_41583_);
            CuriosSlots.equip(player, "ring", 1, ItemStack.f_41583_);
            player.m_150109_().m_6211_();
        }
    }

    @Test
    void theBloodReleaseKeyTogglesItOnTheServerAndThePlayerReadsTheState() {
        toggles(HudKeyMappings.TOGGLE_BLOOD_RELEASE, ModItems.SIGNET_OF_DECIMATION.get(), "decimation_blood_release",
                "message.lastsongofelysian.blood_release");
    }

    @Test
    void theBodhiKeyTogglesPassiveDamageOnlyWithTheSecretWordCore() {
        toggles(HudKeyMappings.TOGGLE_BODHI_PASSIVE_DAMAGE, ModItems.SIGNET_OF_BODHI.get(), "bodhi_secret_word",
                "message.lastsongofelysian.bodhi_passive_damage");
    }

    @Test
    void hOpensTheHudEditorButNeverReplacesAnOpenScreen() {
        // With no screen open, one tick after H is enough for the editor to be open.
        tap(GLFW.GLFW_KEY_H, 0);
        TestWorld.tick(1);
        assertInstanceOf(HudEditorScreen.class, host.client.f_91080_);

        host.client.m_91152_(null);
        // The key is tapped while no screen is open, and the book is opened before the tick. The
        // book staying in place therefore shows the open-screen check happens when the tick acts,
        // not when the key is pressed.
        tap(GLFW.GLFW_KEY_H, 0);
        Screen book = new ShiJiBookScreen();
        host.client.m_91152_(book);
        TestWorld.tick(1);
        assertSame(book, host.client.f_91080_);
        host.client.m_91152_(null);
    }

    private int mirrors() {
        // Counts mirrors in the server player's level whose owner UUID is the host's server
        // player, skipping those that fail the m_213877_ check. Other owners' mirrors never count.
        int mirrors = 0;
        for (Entity entity : host.serverPlayer.m_284548_().allEntities()) {
            if (entity instanceof CorrosionMirrorEntity mirror && !mirror.m_213877_()
                    && host.serverPlayer.m_20148_().equals(mirror.getOwnerUUID())) mirrors++;
        }
        return mirrors;
    }

    private void shiftBracket() {
        // Shift is held as a key of its own and is also passed as the modifier on the bracket tap.
        // Two ticks then let the server act.
        host.client.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        tap(GLFW.GLFW_KEY_RIGHT_BRACKET, GLFW.GLFW_MOD_SHIFT);
        host.client.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        TestWorld.tick(2);
    }

    @Test
    void shiftBracketTogglesTheMirrorWhichRendersWithItsOwnersSkin() {
        // Neither a plain bracket tap nor shift with bracket while a screen is open may summon a
        // mirror, so the count stays 0.
        tap(GLFW.GLFW_KEY_RIGHT_BRACKET, 0);
        host.client.m_91152_(new ShiJiBookScreen());
        shiftBracket();
        host.client.m_91152_(null);
        assertEquals(0, mirrors());

        shiftBracket();
        assertEquals(1, mirrors());
        // The owner's PlayerInfo gets a known skin for one frame. A batch drawn with that texture
        // can then only come from the mirror drawing its owner's look.
        PlayerInfo owner = host.client.m_91403_().m_104949_(host.localPlayer.m_20148_());
        ResourceLocation skin = new ResourceLocation("test", "skins/owner.png");
        owner.setSkin(skin);
        MultiBufferSource.BufferSource buffers = host.client.m_91269_().m_110104_();
        // Clearing first means only this frame's batches are searched.
        buffers.clearDrawn();
        host.client.renderFrame(1.0F);
        // The skin is put back before the assertion, so a failure doesn't leave it set for later
        // tests.
        owner.setSkin(null);
        assertTrue(buffers.drawn.stream().anyMatch(batch -> skin.equals(batch.renderType().texture())), "no draw with the owner's skin");

        // A second shift with bracket removes the mirror, and the count returns to 0.
        shiftBracket();
        assertEquals(0, mirrors());
    }
}
