// Plain stand-in for net.minecraftforge.network.PacketDistributor (Forge 47): the receivers a message goes to (one player, all, a dimension, those near a point, those tracking an entity, or the server).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import host.Network;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((server, player) -> List.of(player.get()), NetworkDirection.PLAY_TO_CLIENT);
    /** Every player of a dimension. */
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>((server, dimension) -> playersIn(server == null ? null : server.m_129880_(dimension.get())), NetworkDirection.PLAY_TO_CLIENT);
    /** The players of a dimension within a radius of a point, but the excluded one. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near, NetworkDirection.PLAY_TO_CLIENT);
    /** Every player on the server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((server, none) -> server == null ? List.of() : server.m_6846_().m_11314_(), NetworkDirection.PLAY_TO_CLIENT);
    /** The server (a message from the client). */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>((server, none) -> List.of(), NetworkDirection.PLAY_TO_SERVER);
    /** The players tracking an entity: every other player in its level, as the host's client tracks every entity of its level. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>((server, entity) -> tracking(entity.get(), false), NetworkDirection.PLAY_TO_CLIENT);
    /** The players tracking an entity, and the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>((server, entity) -> tracking(entity.get(), true), NetworkDirection.PLAY_TO_CLIENT);

    private final BiFunction<MinecraftServer, Supplier<T>, List<ServerPlayer>> receivers;
    private final NetworkDirection direction;

    public PacketDistributor(BiFunction<MinecraftServer, Supplier<T>, List<ServerPlayer>> receivers, NetworkDirection direction) {
        this.receivers = receivers;
        this.direction = direction;
    }

    /** A target whose argument is read when a message is sent to it. */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(server -> receivers.apply(server, input), direction);
    }

    public PacketTarget noArg() {
        return new PacketTarget(server -> receivers.apply(server, () -> null), direction);
    }

    private static List<ServerPlayer> playersIn(ServerLevel level) {
        return level == null ? List.of() : level.m_6907_();
    }

    private static List<ServerPlayer> near(MinecraftServer server, Supplier<TargetPoint> point) {
        TargetPoint target = point.get();
        List<ServerPlayer> near = new ArrayList<>();
        for (ServerPlayer player : playersIn(server == null ? null : server.m_129880_(target.dim))) {
            if (player == target.excluded) continue;
            double dx = target.x - player.m_20185_();
            double dy = target.y - player.m_20186_();
            double dz = target.z - player.m_20189_();
            if (dx * dx + dy * dy + dz * dz < target.r2 * target.r2) near.add(player);
        }
        return near;
    }

    private static List<ServerPlayer> tracking(Entity entity, boolean andSelf) {
        List<ServerPlayer> players = new ArrayList<>();
        if (entity.m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer player : level.m_6907_()) if (player != entity || andSelf) players.add(player);
        }
        return players;
    }

    /** Where a message goes: its direction and, for messages to clients, the players who receive it. */
    public static final class PacketTarget {
        private final Function<MinecraftServer, List<ServerPlayer>> receivers;
        private final NetworkDirection direction;

        PacketTarget(Function<MinecraftServer, List<ServerPlayer>> receivers, NetworkDirection direction) {
            this.receivers = receivers;
            this.direction = direction;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** Sends a game packet to the players this target names. */
        public void send(Packet<?> packet) {
            // For a SERVER target the receiver list is empty, so nothing is sent; Forge sends the
            // packet over the client's connection to the server.
            for (ServerPlayer player : players(Network.server())) Network.toClient(player, packet);
        }

        /** Host side: the players this target names on the given server, now. */
        public List<ServerPlayer> players(MinecraftServer server) {
            return receivers.apply(server);
        }
    }

    /** A point in a dimension with a radius (named r2 as in Forge; compared with the distance, not its square). */
    public static final class TargetPoint {
        public final ServerPlayer excluded;
        public final double x;
        public final double y;
        public final double z;
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            TargetPoint point = new TargetPoint(x, y, z, r2, dim);
            return () -> point;
        }
    }
}
