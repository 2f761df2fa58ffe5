// The stand-in host's loopback between its one server and its one client: what a connection does for the messages of the mod's channels.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client is connected as the server player with the local player's UUID. Messages to other
 * players have no connection and go nowhere. Messages to players sent before the client's player
 * exists (while it logs in) wait and reach the client when it has joined. A receiver gets the
 * receiving side's main thread: the server's task queue or the client's, each run at its next tick.
 */
public final class Network {
    private static final List<Waiting> waiting = new ArrayList<>();

    private Network() {
    }

    /** The host's server, or null before the host starts it. */
    public static MinecraftServer server() {
        return Host.isBooted() ? Host.boot().server : null;
    }

    /** Delivers a message from the server to the player's client, if the player is the client's. */
    public static void toClient(ServerPlayer target, Consumer<Executor> receiver) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null) return;
        LocalPlayer local = client.f_91074_;
        if (local == null) {
            waiting.add(new Waiting(target.m_20148_(), receiver));
        } else if (target.m_20148_().equals(local.m_20148_())) {
            receiver.accept(client::execute);
        }
    }

    /** Delivers a message from the client to the server, with the client's server player as its sender. */
    public static void toServer(BiConsumer<ServerPlayer, Executor> receiver) {
        Minecraft client = Minecraft.m_91087_();
        MinecraftServer server = server();
        LocalPlayer local = client == null ? null : client.f_91074_;
        ServerPlayer sender = local == null || server == null ? null : server.m_6846_().m_11259_(local.m_20148_());
        if (sender == null) {
            log("dropped a message to the server: the client is not connected");
            return;
        }
        receiver.accept(sender, server::execute);
    }

    /** Sends a game packet from the server to the player's client, if the player is the client's. */
    @SuppressWarnings("unchecked")
    public static void toClient(ServerPlayer target, Packet<?> packet) {
        Tracking.toClient(target, (Packet<ClientGamePacketListener>) packet);
    }

    /** The client has its player: messages that waited for it arrive, the others are dropped. */
    static void clientJoined(LocalPlayer player) {
        List<Waiting> arrived = List.copyOf(waiting);
        waiting.clear();
        Minecraft client = Minecraft.m_91087_();
        for (Waiting message : arrived) {
            if (message.player.equals(player.m_20148_())) message.receiver.accept(client::execute);
        }
    }

    public static void log(String line) {
        Host.log("[network] " + line);
    }

    private record Waiting(UUID player, Consumer<Executor> receiver) {
    }
}
