/*
 * Runs a round trip over the mod's channel in the booted host. Wearing the decimation signet and
 * carrying the blood release item turns the client's HUD flag on. Each toggle packet sent to the
 * server then flips the server-side state, and after a few ticks the synced HUD flag follows. The
 * test uses the shared host player rather than a fresh one, so the finally block has to undo
 * everything it set up.
 */
package com.dallazo.lastsongofelysian.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.client.CombatHudData;
import com.dallazo.lastsongofelysian.event.DecimationSignetSystem;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosSlots;

class ModNetworkTest {
    /** The client's toggle reaches the server, and the server's HUD sync brings the new state back to the client. */
    @Test
    void theClientsToggleFlipsBloodReleaseOnTheServerAndTheHudSyncCarriesItBack() {
        ServerPlayer player = TestWorld.host().serverPlayer;
        try {
            TestWorld.tick(5);
            // The flag must read false before anything is worn, so the true seen later comes from
            // this test's setup.
            assertFalse(CombatHudData.bloodReleaseActive);
            TestWorld.wear(player, ModItems.SIGNET_OF_DECIMATION.get());
            TestWorld.give(player, ForgeRegistries.ITEMS.getValue(new ResourceLocation("lastsongofelysian", "decimation_blood_release")), 1);
            TestWorld.tick(5);
            assertTrue(CombatHudData.bloodReleaseActive);

            ModNetwork.CHANNEL.sendToServer(new BloodReleaseTogglePacket());
            // Six ticks cover the packet reaching the server and the sync coming back. After them,
            // both the server state and the HUD flag are off.
            TestWorld.tick(6);
            assertFalse(DecimationSignetSystem.isBloodReleaseEnabled(player));
            assertFalse(CombatHudData.bloodReleaseActive);

            ModNetwork.CHANNEL.sendToServer(new BloodReleaseTogglePacket());
            TestWorld.tick(6);
            assertTrue(CombatHudData.bloodReleaseActive);
        } finally {
            // Cleanup runs even when an assert fails. It resets the core runtime, empties ring
            // slots 0 and 1 and clears the inventory, so later tests on the shared player start
            // bare.
            DecimationSignetSystem.resetCoreRuntime(player);
            for (int slot = 0; slot < 2; slot++) CuriosSlots.equip(player, "ring", slot, ItemStack.f_41583_);
            player.m_150109_().m_6211_();
        }
    }
}
