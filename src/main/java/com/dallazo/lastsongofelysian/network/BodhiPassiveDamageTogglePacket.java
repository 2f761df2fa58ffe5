/*
 * Field-less request that toggles the Bodhi signet's passive damage for the sending player on the
 * server thread. It reports the resulting state back to that player as a translated message.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.event.BodhiSignetSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class BodhiPassiveDamageTogglePacket {
    public static void encode(BodhiPassiveDamageTogglePacket packet, FriendlyByteBuf buffer) {
    }

    public static BodhiPassiveDamageTogglePacket decode(FriendlyByteBuf buffer) {
        return new BodhiPassiveDamageTogglePacket();
    }

    public static void handle(BodhiPassiveDamageTogglePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender ends the queued work without any message.
            if (player == null) {
                return;
            }
            // A null result from togglePassiveDamage selects the unavailable key; true and false
            // select the on and off keys.
            Boolean enabled = BodhiSignetSystem.togglePassiveDamage(player);
            String key = enabled == null
                    ? "message.lastsongofelysian.bodhi_passive_damage_unavailable"
                    : enabled
                            ? "message.lastsongofelysian.bodhi_passive_damage_on"
                            : "message.lastsongofelysian.bodhi_passive_damage_off";
            player.m_5661_(Component.m_237115_(key), true);
        });
        // The packet is marked handled at once, while the toggle happens later in the queued task.
        context.setPacketHandled(true);
    }
}
