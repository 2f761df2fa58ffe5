/*
 * Client-to-server trigger for the Fenghuang Down's zeroth, first and second rated powers. The
 * handler runs on the server thread and only acts when FenghuangDownSystem reports that the sender
 * is holding it.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.event.FenghuangDownSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class FenghuangDownActionPacket {
    private final Action action;

    public FenghuangDownActionPacket(Action action) {
        this.action = action;
    }

    public static void encode(FenghuangDownActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
    }

    public static FenghuangDownActionPacket decode(FriendlyByteBuf buffer) {
        return new FenghuangDownActionPacket(buffer.m_130066_(Action.class));
    }

    public static void handle(FenghuangDownActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The holding check is made on the server at handling time, so a client request alone
            // cannot fire a power.
            if (player == null || !FenghuangDownSystem.isHoldingFenghuangDown(player)) {
                return;
            }
            switch (packet.action) {
                case ZEROTH -> FenghuangDownSystem.useZerothRatedPower(player);
                case FIRST -> FenghuangDownSystem.useFirstRatedPower(player);
                case SECOND -> FenghuangDownSystem.useSecondRatedPower(player);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Each constant maps one-to-one onto a use...RatedPower method in the switch above.
     */
    public enum Action {
        ZEROTH,
        FIRST,
        SECOND
    }
}
