// Plain stand-in for net.minecraftforge.network.simple.SimpleChannel (Forge 47): indexed messages, each carried through its encoder, then its decoder (a fresh buffer of the encoded bytes), then its handler, between the host's server and its client.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import host.Network;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Codec<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** Whether both sides of the host accept this channel's version (they run the same one). */
    public boolean accepts() {
        return clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }

    /** Registers a message under an index (0-255); with a direction, it is dropped when it arrives the other way. */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index " + index + " out of 0-255 on " + name);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " already registered on " + name);
        if (byType.containsKey(type)) throw new IllegalArgumentException("Message " + type.getName() + " already registered on " + name);
        Codec<M> codec = new Codec<>(index, type, encoder, decoder, handler, direction);
        byIndex.put(index, codec);
        byType.put(type, codec);
    }

    /** Host side: each registered message with its direction ("both" when it has none), by index. */
    public Map<Integer, String> messages() {
        Map<Integer, String> messages = new LinkedHashMap<>();
        byIndex.forEach((index, codec) -> messages.put(index, codec.type().getSimpleName() + " " + codec.direction().map(Enum::name).orElse("both")));
        return messages;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index) {
        return new MessageBuilder<>(this, type, index, Optional.empty());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, Optional.of(direction));
    }

    /** Sends a message to the target's receivers: the client when it names the host's player, or the server. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        byte[] bytes = encode(message);
        for (ServerPlayer player : target.players(Network.server())) {
            Network.toClient(player, clientThread -> receive(bytes, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, clientThread)));
        }
    }

    /** Sends a message from the client to the server, whose handler sees the client's player as the sender. */
    public <M> void sendToServer(M message) {
        byte[] bytes = encode(message);
        Network.toServer((sender, serverThread) -> receive(bytes, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender, serverThread)));
    }

    /** Answers a received message: to its sender on the server, or to the server on the client. */
    public <M> void reply(M message, NetworkEvent.Context context) {
        if (context.getDirection() == NetworkDirection.PLAY_TO_SERVER) send(PacketDistributor.PLAYER.with(context::getSender), message);
        else sendToServer(message);
    }

    /** The bytes of a message as they travel: its index as one byte, then what its encoder writes. */
    @SuppressWarnings("unchecked")
    public <M> byte[] encode(M message) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(codec.index);
        codec.encoder.accept(message, buffer);
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        return bytes;
    }

    /** Decodes received bytes with the codec their index names and hands the message to its handler. */
    public void receive(byte[] bytes, NetworkEvent.Context context) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Codec<?> codec = byIndex.get((int) buffer.readUnsignedByte());
        if (codec == null) {
            Network.log("dropped a message of unknown index on " + name);
            return;
        }
        if (codec.direction.isPresent() && codec.direction.get() != context.getDirection()) {
            Network.log("dropped " + codec.type.getSimpleName() + " on " + name + ": it arrived " + context.getDirection() + " but is registered " + codec.direction.get());
            return;
        }
        codec.handle(buffer, context);
    }

    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        void handle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            M message = decoder.apply(buffer);
            handler.accept(message, () -> context);
        }
    }

    /** Builds a message registration piece by piece. */
    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder = (message, buffer) -> { };
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread; the message counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        /** The handler runs as the message arrives. */
        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            if (decoder == null) throw new IllegalStateException("Message " + type.getName() + " has no decoder");
            if (handler == null) throw new IllegalStateException("Message " + type.getName() + " has no consumer");
            channel.registerMessage(index, type, encoder, decoder, handler, direction);
        }
    }
}
