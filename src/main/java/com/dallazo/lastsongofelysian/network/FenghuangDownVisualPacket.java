/*
 * Server-to-client instruction to start one Fenghuang Down visual. It carries the Effect, the
 * caster's int id, a position and a duration. The handler queues a client-only dispatch to the
 * matching FenghuangDownClientEffects start method; on other dists the queued task does nothing.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.client.FenghuangDownClientEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class FenghuangDownVisualPacket {
    private final Effect effect;
    /**
     * Passed unchanged as the first argument to every start method.
     */
    private final int casterId;
    /**
     * x, y and z are used by MIND_DOMAIN and FEATHER. FIRST_POWER_BARRAGE ignores them, but they
     * are still written to the buffer.
     */
    private final double x;
    private final double y;
    private final double z;
    /**
     * Every Effect's start method receives this value as its last argument.
     */
    private final int duration;

    public FenghuangDownVisualPacket(Effect effect, int casterId, double x, double y, double z, int duration) {
        this.effect = effect;
        this.casterId = casterId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.duration = duration;
    }

    /**
     * Wire order is effect, casterId, x, y, z, duration, and decode reads in the same order. Any
     * new field needs matching changes in both places.
     */
    public static void encode(FenghuangDownVisualPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.effect);
        buffer.m_130130_(packet.casterId);
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.m_130130_(packet.duration);
    }

    public static FenghuangDownVisualPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, which is what keeps these reads in
        // wire order.
        return new FenghuangDownVisualPacket(buffer.m_130066_(Effect.class), buffer.m_130242_(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.m_130242_());
    }

    public static void handle(FenghuangDownVisualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    // FIRST_POWER_BARRAGE takes only casterId and duration; the other two effects
                    // also take the position.
                    switch (packet.effect) {
                        case MIND_DOMAIN -> FenghuangDownClientEffects.startDomain(packet.casterId, packet.x,
                                packet.y, packet.z, packet.duration);
                        case FIRST_POWER_BARRAGE -> FenghuangDownClientEffects.startFirstPowerBarrage(packet.casterId,
                                packet.duration);
                        case FEATHER -> FenghuangDownClientEffects.startFeather(packet.casterId, packet.x, packet.y,
                                packet.z, packet.duration);
                    }
                }));
        context.setPacketHandled(true);
    }

    public enum Effect {
        MIND_DOMAIN,
        FIRST_POWER_BARRAGE,
        FEATHER
    }
}
