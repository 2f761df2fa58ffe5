/*
 * Sends a named visual effect from server to client, with a target entity id, a position and a
 * duration. The class holds the six fields in final fields, encode and decode fix their wire
 * order, and handle switches on the effect to call EdenStarClientEffects on the client thread.
 * With GRAVITY_WAVE the only constant, adding an effect means a new Effect constant and a matching
 * switch case.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.client.EdenStarClientEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client request to start one EdenStar visual effect on a target at a position for a
 * duration.
 */
public final class EdenStarVisualPacket {
    private final Effect effect;
    private final int targetId;
    private final double x;
    private final double y;
    private final double z;
    private final int duration;

    public EdenStarVisualPacket(Effect effect, int targetId, double x, double y, double z, int duration) {
        this.effect = effect;
        this.targetId = targetId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.duration = duration;
    }

    /**
     * Write order must match decode: effect, target id, x, y, z, then duration.
     */
    public static void encode(EdenStarVisualPacket packet, FriendlyByteBuf buffer) {
        // The effect goes first, as its enum ordinal, and decode reads it back first.
        buffer.m_130068_(packet.effect);
        buffer.m_130130_(packet.targetId);
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.m_130130_(packet.duration);
    }

    public static EdenStarVisualPacket decode(FriendlyByteBuf buffer) {
        // targetId and duration come back as variable-length ints, matching how encode writes
        // them.
        return new EdenStarVisualPacket(buffer.m_130066_(Effect.class), buffer.m_130242_(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.m_130242_());
    }

    public static void handle(EdenStarVisualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Dispatch runs only on the client, so a dedicated server never loads
        // EdenStarClientEffects.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    // This is a switch statement, so a constant with no case matches nothing and
                    // shows nothing.
                    switch (packet.effect) {
                        // The wave uses only the target and duration. Its x, y and z are still
                        // sent but go unused.
                        case GRAVITY_WAVE -> EdenStarClientEffects.startGravityWave(packet.targetId, packet.duration);
                    }
                }));
        context.setPacketHandled(true);
    }

    /**
     * Sent by ordinal, so the order of these constants is part of the wire format.
     */
    public enum Effect {
        GRAVITY_WAVE
    }
}
