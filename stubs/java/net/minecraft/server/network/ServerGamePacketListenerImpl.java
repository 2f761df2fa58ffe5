// Plain stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl (Minecraft 1.20.1): a player's connection on the server; the packets sent down it are recorded in order.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    /** player: the player this connection serves (the game re-points it after a respawn). */
    public ServerPlayer f_9743_;
    /** The packets sent to the client, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();
    private boolean connected = true;

    /** Serves the player and becomes its connection. */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    /** send */
    public void m_9829_(Packet<?> packet) {
        // Only recorded here; the game's send writes the packet to the network connection.
        sent.add(packet);
    }

    /** teleport: moves the player in its level. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }

    /** getPlayer */
    public ServerPlayer m_142253_() {
        return f_9743_;
    }

    /** disconnect: logs the player out. */
    public void m_9942_(net.minecraft.network.chat.Component reason) {
        if (!connected) return;
        connected = false;
        // The reason is ignored here; the game sends it to the client before closing.
        server.m_6846_().m_11286_(f_9743_);
    }

    /** Whether the player is still connected. */
    public boolean isConnected() {
        return connected;
    }
}
