/*
 * Carries one caster's chant state from server to client as a record whose components mirror the
 * wire format. encode and decode fix the field order. handle queues the client work on the main
 * thread and passes the decoded record to AbyssFlowerClient.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.client.AbyssFlowerClient;
import com.dallazo.lastsongofelysian.util.AbyssFlowerRules;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client state of one caster's chant: its power, whether it is active, the domain's
 * center and the ticks it has left.
 */
public record AbyssFlowerStatePacket(int casterId, AbyssFlowerRules.Power power, boolean active, double x, double y,
        double z, int duration) {

    /**
     * Write order must match decode: caster id, power, active, x, y, z, then duration.
     */
    public static void encode(AbyssFlowerStatePacket packet, FriendlyByteBuf buffer) {
        // The caster id and the duration are written as variable-length ints, so small values take
        // fewer bytes, and power is sent as its enum ordinal.
        buffer.m_130130_(packet.casterId);
        buffer.m_130068_(packet.power);
        buffer.writeBoolean(packet.active);
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.m_130130_(packet.duration);
    }

    public static AbyssFlowerStatePacket decode(FriendlyByteBuf buffer) {
        // Reading power by ordinal means both sides need the same constant order in
        // AbyssFlowerRules.Power.
        return new AbyssFlowerStatePacket(buffer.m_130242_(), buffer.m_130066_(AbyssFlowerRules.Power.class),
                buffer.readBoolean(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.m_130242_());
    }

    public static void handle(AbyssFlowerStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Dispatch runs only on the client, so a dedicated server never loads AbyssFlowerClient.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> AbyssFlowerClient.accept(packet)));
        // Marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }
}
