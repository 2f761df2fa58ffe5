/*
 * Server-to-client snapshot of combat HUD values. Blood charge, vip and resolve each come with an
 * active flag, and evasion adds cooldown, cooldown maximum, uses and maximum uses. On arrival the
 * work is queued, and on the client the whole record is handed to ClientHudHooks.handleCombatHud.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.client.ClientHudHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record CombatHudSyncPacket(
        boolean bloodActive,
        int bloodCharge,
        boolean vipActive,
        int vip,
        boolean resolveActive,
        int resolve,
        boolean evasionActive,
        int evasionCooldown,
        int evasionCooldownMaximum,
        int evasionUses,
        int evasionMaximumUses) {
    /**
     * Writes four booleans and seven ints in component order. The buffer carries no field tags, so
     * decode must read them back in exactly this order.
     */
    public static void encode(CombatHudSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.bloodActive);
        buffer.m_130130_(packet.bloodCharge);
        buffer.writeBoolean(packet.vipActive);
        buffer.m_130130_(packet.vip);
        buffer.writeBoolean(packet.resolveActive);
        buffer.m_130130_(packet.resolve);
        buffer.writeBoolean(packet.evasionActive);
        buffer.m_130130_(packet.evasionCooldown);
        buffer.m_130130_(packet.evasionCooldownMaximum);
        buffer.m_130130_(packet.evasionUses);
        buffer.m_130130_(packet.evasionMaximumUses);
    }

    /**
     * Reads flag/value pairs for blood, vip and resolve. The evasion flag is followed by four
     * ints: cooldown, cooldown maximum, uses and maximum uses.
     */
    public static CombatHudSyncPacket decode(FriendlyByteBuf buffer) {
        return new CombatHudSyncPacket(
                buffer.readBoolean(), buffer.m_130242_(),
                buffer.readBoolean(), buffer.m_130242_(),
                buffer.readBoolean(), buffer.m_130242_(),
                buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(CombatHudSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        // DistExecutor runs the nested supplier only on the client dist, so ClientHudHooks is
        // never reached on a dedicated server.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHudHooks.handleCombatHud(packet)));
        context.get().setPacketHandled(true);
    }
}
