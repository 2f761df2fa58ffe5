/*
 * Client-to-server request for the Abyss Flower chant, carrying a single Action enum. On the
 * server's main thread, CANCEL cancels the player's chant, and the other three actions start a
 * chant with the AbyssFlowerRules.Power of the same name.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.event.AbyssFlowerSystem;
import com.dallazo.lastsongofelysian.util.AbyssFlowerRules;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record AbyssFlowerActionPacket(Action action) {
    public enum Action {
        ZEROTH,
        FIRST,
        SECOND,
        CANCEL
    }

    public static void encode(AbyssFlowerActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
    }

    public static AbyssFlowerActionPacket decode(FriendlyByteBuf buffer) {
        return new AbyssFlowerActionPacket(buffer.m_130066_(Action.class));
    }

    public static void handle(AbyssFlowerActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Ignores a missing sender and a player that fails the m_6084_ check.
            if (player == null || !player.m_6084_()) {
                return;
            }
            if (packet.action == Action.CANCEL) {
                AbyssFlowerSystem.cancelChant(player);
            } else {
                // Power.valueOf maps by constant name, so ZEROTH, FIRST and SECOND must also exist
                // in AbyssFlowerRules.Power, or valueOf throws IllegalArgumentException. CANCEL is
                // handled above and never reaches this call.
                AbyssFlowerSystem.beginChant(player, AbyssFlowerRules.Power.valueOf(packet.action.name()));
            }
        });
        context.setPacketHandled(true);
    }
}
