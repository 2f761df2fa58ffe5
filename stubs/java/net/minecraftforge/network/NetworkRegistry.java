// Plain stand-in for net.minecraftforge.network.NetworkRegistry (Forge 47): makes the named channels mods send their messages on.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** The version a side reports for a channel it does not have. */
    public static final String ABSENT = "ABSENT \uD83E\uDD14";
    /** The version a vanilla side reports. */
    public static final String ACCEPTVANILLA = "ALLOWVANILLA \uD83D\uDC93\uD83D\uDC93\uD83D\uDC93";

    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    /** A new channel; both sides of the host share it, so the version tests always pass between them. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Network channel " + name + " already registered");
        // The version supplier is read once here; Forge keeps it and asks it whenever the version
        // is needed.
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion.get(), clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.put(name, channel);
        return channel;
    }

    /** Host side: the channel registered under a name, or null. */
    /** Host side: every channel made, in order. */
    public static java.util.Collection<SimpleChannel> channels() {
        return CHANNELS.values();
    }

    public static SimpleChannel channel(ResourceLocation name) {
        return CHANNELS.get(name);
    }

    public static Predicate<String> acceptMissingOr(String version) {
        return acceptMissingOr(version::equals);
    }

    public static Predicate<String> acceptMissingOr(Predicate<String> versionCheck) {
        return versionCheck.or(ABSENT::equals);
    }

    public static final class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> networkProtocolVersion = () -> "1";
        private Predicate<String> clientAcceptedVersions = version -> true;
        private Predicate<String> serverAcceptedVersions = version -> true;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            networkProtocolVersion = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> versions) {
            clientAcceptedVersions = versions;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> versions) {
            serverAcceptedVersions = versions;
            return this;
        }

        public SimpleChannel simpleChannel() {
            return newSimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        }
    }
}
