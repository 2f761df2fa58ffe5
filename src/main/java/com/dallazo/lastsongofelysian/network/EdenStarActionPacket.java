/*
 * Client-to-server request for one of the Eden Star's rated powers. On the server thread, the
 * handler checks EdenStarSystem.isHolding for the sender, then runs the zeroth, first or third
 * power. Only the enum value travels, read back through the same Action class.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.event.EdenStarSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class EdenStarActionPacket {
    private final Action action;

    public EdenStarActionPacket(Action action) {
        this.action = action;
    }

    public static void encode(EdenStarActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
    }

    public static EdenStarActionPacket decode(FriendlyByteBuf buffer) {
        return new EdenStarActionPacket(buffer.m_130066_(Action.class));
    }

    public static void handle(EdenStarActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A missing sender, or one failing the holding check, ends the work with no feedback.
            if (player == null || !EdenStarSystem.isHolding(player)) return;
            // Action has no SECOND constant, so these three cases cover every value.
            switch (packet.action) {
                case ZEROTH -> EdenStarSystem.useZerothRatedPower(player);
                case FIRST -> EdenStarSystem.useFirstRatedPower(player);
                case THIRD -> EdenStarSystem.useThirdRatedPower(player);
            }
        });
        context.setPacketHandled(true);
    }

    public enum Action {
        ZEROTH,
        FIRST,
        THIRD
    }
}
