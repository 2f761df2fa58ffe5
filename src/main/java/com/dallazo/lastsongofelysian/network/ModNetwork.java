/*
 * Sets up one SimpleChannel named lastsongofelysian:main and registers every packet on it. Each
 * message takes the next number from a counter, so its id is its place in register(). Client and
 * server must register the same list in the same order, or ids will map to the wrong classes. A
 * peer is accepted only when its protocol version string is equal, and packets are sent through
 * CHANNEL.
 */
package com.dallazo.lastsongofelysian.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one channel. Each packet is registered with its direction, so one that arrives the
 * other way is dropped. register() runs once, from the mod's constructor.
 */
public final class ModNetwork {
    /**
     * Both sides compare against this string, so changing it makes peers that still report the old
     * value refuse the connection.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The arguments are the channel name, the version this side reports, and the checks on the
     * versions the client and the server report; both checks require an exact match.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lastsongofelysian", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private ModNetwork() {
    }

    public static void register() {
        // Ids start at 0 and rise by one per call, so the client-to-server packets take 0 through
        // 7 and the server-to-client packets take 8 through 12. Adding a packet anywhere but the
        // end renumbers every packet after it.
        int id = 0;
        // Client to server.
        CHANNEL.registerMessage(id++, AbyssFlowerActionPacket.class, AbyssFlowerActionPacket::encode,
                AbyssFlowerActionPacket::decode, AbyssFlowerActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, BloodReleaseTogglePacket.class, BloodReleaseTogglePacket::encode,
                BloodReleaseTogglePacket::decode, BloodReleaseTogglePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, BodhiPassiveDamageTogglePacket.class, BodhiPassiveDamageTogglePacket::encode,
                BodhiPassiveDamageTogglePacket::decode, BodhiPassiveDamageTogglePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, CorrosionProjectionTogglePacket.class, CorrosionProjectionTogglePacket::encode,
                CorrosionProjectionTogglePacket::decode, CorrosionProjectionTogglePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, EdenStarActionPacket.class, EdenStarActionPacket::encode,
                EdenStarActionPacket::decode, EdenStarActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, FenghuangDownActionPacket.class, FenghuangDownActionPacket::encode,
                FenghuangDownActionPacket::decode, FenghuangDownActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, FlawlessWeaponActionPacket.class, FlawlessWeaponActionPacket::encode,
                FlawlessWeaponActionPacket::decode, FlawlessWeaponActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SkyfireGreatswordActionPacket.class, SkyfireGreatswordActionPacket::encode,
                SkyfireGreatswordActionPacket::decode, SkyfireGreatswordActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Server to client.
        CHANNEL.registerMessage(id++, AbyssFlowerStatePacket.class, AbyssFlowerStatePacket::encode,
                AbyssFlowerStatePacket::decode, AbyssFlowerStatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Gets id 9, one past AbyssFlowerStatePacket.
        CHANNEL.registerMessage(id++, CombatHudSyncPacket.class, CombatHudSyncPacket::encode,
                CombatHudSyncPacket::decode, CombatHudSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, EdenStarVisualPacket.class, EdenStarVisualPacket::encode,
                EdenStarVisualPacket::decode, EdenStarVisualPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, FenghuangDownVisualPacket.class, FenghuangDownVisualPacket::encode,
                FenghuangDownVisualPacket::decode, FenghuangDownVisualPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Gets id 12, the last one; a server-to-client packet added after it would take 13 and
        // shift nothing.
        CHANNEL.registerMessage(id++, FlawlessVisualPacket.class, FlawlessVisualPacket::encode,
                FlawlessVisualPacket::decode, FlawlessVisualPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
