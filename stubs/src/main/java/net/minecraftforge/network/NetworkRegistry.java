// Stand-in of Forge for the superman mod: the builder of network channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Creates channels by name with their protocol version checks.
 */
public class NetworkRegistry {
    private NetworkRegistry() {
    }

    /**
     * Collects a channel's name and version rules, then builds it. In the one-process stand-in both
     * sides are the same build, so the client and server accept the channel when they accept the
     * channel's own protocol version.
     */
    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "";
        private Predicate<String> clientAccepted = v -> true;
        private Predicate<String> serverAccepted = v -> true;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAccepted = accepted;
            return this;
        }

        /** Builds the channel; fails if either side would refuse the channel's own version. */
        public SimpleChannel simpleChannel() {
            String protocol = version.get();
            if (!clientAccepted.test(protocol) || !serverAccepted.test(protocol)) {
                throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + protocol);
            }
            return new SimpleChannel(name);
        }
    }
}
