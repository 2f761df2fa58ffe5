/*
 * Field-less client-to-server packet that asks the server to toggle the sender's blood release
 * through DecimationSignetSystem. It then shows the outcome to that player as a translated
 * message. The player comes from the network context, not from the payload.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.event.DecimationSignetSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class BloodReleaseTogglePacket {
    public static void encode(BloodReleaseTogglePacket packet, FriendlyByteBuf buffer) {
    }

    public static BloodReleaseTogglePacket decode(FriendlyByteBuf buffer) {
        return new BloodReleaseTogglePacket();
    }

    public static void handle(BloodReleaseTogglePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // The result is three-way: null selects the unavailable key, true the on key and false
            // the off key.
            Boolean enabled = DecimationSignetSystem.toggleBloodRelease(player);
            String key = enabled == null
                    ? "message.lastsongofelysian.blood_release_unavailable"
                    : enabled
                            ? "message.lastsongofelysian.blood_release_on"
                            : "message.lastsongofelysian.blood_release_off";
            player.m_5661_(Component.m_237115_(key), true);
        });
        // The packet is marked handled immediately; the toggle itself runs later, inside the
        // queued task.
        context.setPacketHandled(true);
    }
}
