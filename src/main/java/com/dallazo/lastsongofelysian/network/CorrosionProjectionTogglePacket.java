/*
 * Implements the corrosion projection toggle as an empty client-to-server packet. encode writes
 * nothing and decode builds a fresh instance, so the message is only its id. handle runs on the
 * server thread, gathers the sender's friendly mirrors from its level, and then either discards
 * every one of them or spawns a new one.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.entity.CorrosionMirrorEntity;
import com.dallazo.lastsongofelysian.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data. Receiving it toggles the sender's corrosion mirror projection: the sender's
 * friendly mirrors in its level are removed, or, if it has none, one is spawned where it stands.
 */
public final class CorrosionProjectionTogglePacket {
    public static void encode(CorrosionProjectionTogglePacket packet, FriendlyByteBuf buffer) {
    }

    public static CorrosionProjectionTogglePacket decode(FriendlyByteBuf buffer) {
        return new CorrosionProjectionTogglePacket();
    }

    public static void handle(CorrosionProjectionTogglePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender there is no owner to match, so nothing happens.
            if (player == null) {
                return;
            }
            ServerLevel level = player.m_284548_();
            // Collected first, so the level's entities are not changed while they are iterated.
            List<CorrosionMirrorEntity> projections = new ArrayList<>();
            // Checks every entity in the whole level, not just an area around the player.
            for (Entity entity : level.m_8583_()) {
                // Hostile mirrors and mirrors owned by others are left alone. getOwnerUUID is the
                // argument to equals, so a mirror with no owner fails the match without an
                // exception.
                if (entity instanceof CorrosionMirrorEntity mirror && mirror.isFriendly()
                        && player.m_20148_().equals(mirror.getOwnerUUID())) {
                    projections.add(mirror);
                }
            }
            if (!projections.isEmpty()) {
                // Every owned mirror is removed in one press, so pressing twice removes the
                // mirrors and then spawns one new mirror.
                projections.forEach(Entity::m_146870_);
                return;
            }
            CorrosionMirrorEntity mirror = new CorrosionMirrorEntity(ModEntities.CORROSION_MIRROR.get(), level);
            // Pitch is 0, so the mirror takes the player's yaw but faces level.
            mirror.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0F);
            mirror.setOwner(player.m_20148_(), true);
            level.m_7967_(mirror);
        });
        context.setPacketHandled(true);
    }
}
