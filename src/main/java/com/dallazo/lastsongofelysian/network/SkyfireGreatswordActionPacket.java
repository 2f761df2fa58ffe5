/*
 * Client-to-server request for the Skyfire Greatsword's zeroth rated power. On the server's main
 * thread, it checks that the sender passes SkyfireGreatswordSystem.isHolding before calling
 * useZerothRatedPower. The payload is a single enum value.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.event.SkyfireGreatswordSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class SkyfireGreatswordActionPacket {
    private final Action action;

    public SkyfireGreatswordActionPacket(Action action) {
        this.action = action;
    }

    public static void encode(SkyfireGreatswordActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
    }

    public static SkyfireGreatswordActionPacket decode(FriendlyByteBuf buffer) {
        return new SkyfireGreatswordActionPacket(buffer.m_130066_(Action.class));
    }

    public static void handle(SkyfireGreatswordActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !SkyfireGreatswordSystem.isHolding(player)) return;
            // ZEROTH is the only Action constant, so this test holds whenever the holding check
            // passes; a new constant would need its own branch here.
            if (packet.action == Action.ZEROTH) {
                SkyfireGreatswordSystem.useZerothRatedPower(player);
            }
        });
        // setPacketHandled runs right away, while the power fires later in the queued server task.
        context.setPacketHandled(true);
    }

    public enum Action {
        ZEROTH
    }
}
