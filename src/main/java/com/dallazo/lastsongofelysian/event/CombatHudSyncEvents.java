/*
 * Pushes the player's combat HUD state from the server to that player's client. On every fifth
 * END-phase tick of a ServerPlayer, it reads flags and counters from the Decimation, Reverie and
 * Vicissitude signet systems and the Setsuna evasion state in SignetEffects, then sends them
 * together in one CombatHudSyncPacket over ModNetwork.CHANNEL.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.network.CombatHudSyncPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CombatHudSyncEvents {
    private CombatHudSyncEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The pattern match keeps only server players; with the modulo, ticks 0, 5 and 10 send
        // while 1 to 4 do not.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 5 != 0) {
            return;
        }

        // Flags are read into locals first; the counters are read inline while building the
        // packet, in constructor argument order.
        boolean bloodActive = DecimationSignetSystem.isBloodReleaseActive(player);
        boolean vipActive = ReverieSignetSystem.hasVipTreatment(player);
        boolean resolveActive = VicissitudeSignetSystem.hasWarriorResolve(player);
        boolean evasionActive = SignetEffects.hasSetsunaEvasion(player);
        // PacketDistributor.PLAYER sends to this one player, so each client receives only its own
        // state.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CombatHudSyncPacket(
            bloodActive, DecimationSignetSystem.getBloodReleaseCharge(player),
            vipActive, ReverieSignetSystem.getVip(player),
            resolveActive, VicissitudeSignetSystem.getWarriorResolve(player),
            evasionActive, SignetEffects.getSetsunaEvasionCooldown(player), SignetEffects.getSetsunaEvasionCooldownMaximum(player),
            SignetEffects.getSetsunaEvasionUses(player), SignetEffects.getSetsunaEvasionMaximumUses(player)
        ));
    }
}
