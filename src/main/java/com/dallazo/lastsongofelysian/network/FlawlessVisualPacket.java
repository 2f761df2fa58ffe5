/*
 * Defines the single packet that starts every Flawless Benediction visual on the client, from mode
 * changes and skills to blooms, the ultimate and arrow effects. The record's components are the
 * wire fields, and encode and decode keep them in the same order. handle passes each decoded
 * packet first to FlawlessBloomClientData and then to FlawlessAnimationRenderer on the client
 * thread. Senders such as FlawlessBenedictionLegacyItem build it from a Type, an entity id, a
 * fallback position, a duration and a variant.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.client.FlawlessAnimationRenderer;
import com.dallazo.lastsongofelysian.client.FlawlessBloomClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client request to start one Flawless Benediction visual on an entity, with a fallback
 * position, a duration in ticks and a type-specific variant (the stack count for BLOOM_STACK and
 * FLAWLESS_BLOOM, 1 for the large arrow trail and impact).
 */
public record FlawlessVisualPacket(Type type, int entityId, double x, double y, double z, int duration, int variant) {
    /**
     * Write order must match decode: type, entity id, x, y, z, duration, then variant.
     */
    public static void encode(FlawlessVisualPacket packet, FriendlyByteBuf buffer) {
        // Type is sent as its ordinal, so the order of Type's constants must match on both ends.
        buffer.m_130068_(packet.type);
        buffer.m_130130_(packet.entityId);
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.m_130130_(packet.duration);
        // Written last as a variable-length int, so a variant of 0 or 1 costs one byte.
        buffer.m_130130_(packet.variant);
    }

    /**
     * Java evaluates arguments left to right, so these reads follow the same order as encode and
     * the record's components.
     */
    public static FlawlessVisualPacket decode(FriendlyByteBuf buffer) {
        return new FlawlessVisualPacket(buffer.m_130066_(Type.class), buffer.m_130242_(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(FlawlessVisualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Dispatch runs only on the client, so a dedicated server never loads the client classes.
        // Bloom stacks are stored before the animation starts, so the label and the diamonds show
        // from the same frame.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    // Both calls get every packet, whatever its Type.
                    FlawlessBloomClientData.update(packet);
                    FlawlessAnimationRenderer.start(packet);
                }));
        context.setPacketHandled(true);
    }

    /**
     * Adding a constant at the end keeps the existing ordinals. Inserting one in the middle shifts
     * every constant after it, and so changes what the other side decodes.
     */
    public enum Type {
        MODE_WEATHER,
        MODE_SUN_MOON,
        MODE_FLAWLESS,
        WEATHER_SKILL,
        SUN_MOON_SKILL,
        FLAWLESS_BLOOM,
        BLOOM_STACK,
        ULTIMATE,
        ULTIMATE_CLOSE,
        ARROW_TRAIL,
        ARROW_IMPACT
    }
}
