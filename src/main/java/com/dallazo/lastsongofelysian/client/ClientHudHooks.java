/*
 * Copies every field of a combat HUD sync packet into CombatHudData in a single update call. This
 * replaces the whole HUD state with the latest packet, and CombatHudData clamps the numbers as
 * they arrive.
 */
package com.dallazo.lastsongofelysian.client;

import com.dallazo.lastsongofelysian.network.CombatHudSyncPacket;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientHudHooks {
    private ClientHudHooks() {
    }

    public static void handleCombatHud(CombatHudSyncPacket packet) {
        CombatHudData.update(packet.bloodActive(), packet.bloodCharge(), packet.vipActive(), packet.vip(),
                packet.resolveActive(), packet.resolve(), packet.evasionActive(), packet.evasionCooldown(),
                packet.evasionCooldownMaximum(), packet.evasionUses(), packet.evasionMaximumUses());
    }
}
