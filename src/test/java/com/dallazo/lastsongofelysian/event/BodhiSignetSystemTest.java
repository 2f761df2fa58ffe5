/*
 * Tests Bodhi signet powers on the server: combo gains and the True Word wheel, Divine Foot's
 * top-up and the reset at fifteen, and the key that turns passive damage off and on. The first two
 * tests take a fresh player, give it the signet and the named powers through SignetKit.own, then
 * hit zombies placed around it. The key test uses the host's own server player, since the press
 * comes from the client. Its finally block strips the NBT the test wrote, so later tests see that
 * player unchanged.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.SignetKit.lost;
import static com.dallazo.lastsongofelysian.event.SignetKit.own;
import static com.dallazo.lastsongofelysian.event.SignetKit.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.client.HudKeyMappings;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

class BodhiSignetSystemTest {
    @Test
    void hitsBuildTheComboAndTheTrueWordWheelHitsTheEnemiesAroundAtFive() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_BODHI.get());
        own(player, "bodhi_true_word", "bodhi_exhaustion");
        // struck stands beside the player, near 5 blocks away and far 12 away, so the wheel's
        // reach lies between the two.
        Monster struck = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 0);
        Monster near = TestWorld.spawnNear(player, EntityType.f_20501_, 0, 5);
        Monster far = TestWorld.spawnNear(player, EntityType.f_20501_, 0, -12);
        TestWorld.tick(1);

        player.m_5706_(struck); // Exhaustion +3, the hit +1
        assertEquals(4, SignetEffects.getComboCount(player));
        assertEquals(0.0F, lost(near));
        TestWorld.tick(11);
        player.m_5706_(struck); // +1 reaches 5: the wheel of 0.5 x attack, whose hits add no combo

        assertEquals(5, SignetEffects.getComboCount(player));
        assertEquals(0.5F, lost(near));
        assertTrue(near.m_20184_().f_82481_ > 0.5); // the push, beyond the 0.4 of a hit
        // far, 12 blocks off, is outside the wheel.
        assertEquals(0.0F, lost(far));
    }

    @Test
    void divineFootTopsTheComboUpAndFifteenGivesMindReadingsEnergyAndStartsAgain() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_BODHI.get());
        ItemStack weapon = TestWorld.hold(player, ModItems.FLAWLESS_BENEDICTION_LEGACY.get());
        own(player, "bodhi_divine_foot", "bodhi_mind_reading");
        Monster zombie = TestWorld.spawnNear(player, EntityType.f_20501_, 1, 0);
        TestWorld.tick(1);
        // Divine Foot raises the combo to 12 within one tick of being owned.
        assertEquals(12, SignetEffects.getComboCount(player));

        // Three hits take the count from 12 to 15; at 15 it starts again at 0 and Mind Reading
        // gives the held weapon 10 energy.
        for (int hit = 0; hit < 3; hit++) {
            TestWorld.tick(11);
            player.m_5706_(zombie);
        }
        assertEquals(0, SignetEffects.getComboCount(player));
        assertEquals(10, FlawlessWeaponEnergy.getEnergy(weapon));

        // Within the 200-tick cooldown the player leaves and comes back (or opens a save at an
        // earlier game time): the cooldown of the old session does not hold the top-up back.
        player.f_8924_.m_6846_().m_11286_(player);
        // login returns the player under the same UUID as a new object, so the signet and Divine
        // Foot are given to it again before the tick.
        ServerPlayer back = player.f_8924_.m_6846_().login(player.m_20148_(), "Back");
        back.m_6021_(player.m_20185_(), 64.0, 0.0);
        TestWorld.wear(back, ModItems.SIGNET_OF_BODHI.get());
        own(back, "bodhi_divine_foot");
        TestWorld.tick(1);
        assertEquals(12, SignetEffects.getComboCount(back));
    }

    @Test
    void thePassiveDamageKeyTogglesSecretWordAndSaysSo() {
        ServerPlayer player = TestWorld.host().serverPlayer;
        try {
            TestWorld.wear(player, ModItems.SIGNET_OF_BODHI.get());
            // Without bodhi_secret_word the press only shows the unavailable message.
            press(HudKeyMappings.TOGGLE_BODHI_PASSIVE_DAMAGE, GLFW.GLFW_KEY_KP_7);
            assertEquals(message("unavailable"), lastMessage(player));

            own(player, "bodhi_secret_word");
            // Passive damage starts on, so the first press after owning the power turns it off.
            press(HudKeyMappings.TOGGLE_BODHI_PASSIVE_DAMAGE, GLFW.GLFW_KEY_KP_7);
            assertEquals(message("off"), lastMessage(player));
            assertFalse(BodhiSignetSystem.isPassiveDamageEnabled(player));
            press(HudKeyMappings.TOGGLE_BODHI_PASSIVE_DAMAGE, GLFW.GLFW_KEY_KP_7);
            assertEquals(message("on"), lastMessage(player));
            assertTrue(BodhiSignetSystem.isPassiveDamageEnabled(player));
        } finally {
            // Every test shares the host's player, so the passive-damage flag and the signet
            // levels are removed whatever the outcome.
            SignetKit.strip(player, "LSEBodhiPassiveDamageEnabled", "LSESignetLevels");
        }
    }

    private static Component message(String state) {
        // Builds the translatable message the toggle shows, from a state suffix such as on, off or
        // unavailable.
        return Component.m_237115_("message.lastsongofelysian.bodhi_passive_damage_" + state);
    }

    /**
     * Returns the newest shown message and requires it to be on the overlay; an empty list makes
     * get(-1) throw, which fails the test.
     */
    private static Component lastMessage(Player player) {
        List<Player.ShownMessage> shown = player.shownMessages;
        Player.ShownMessage last = shown.get(shown.size() - 1);
        assertTrue(last.overlay());
        return last.message();
    }
}
