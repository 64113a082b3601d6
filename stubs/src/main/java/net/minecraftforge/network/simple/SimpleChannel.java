// Stand-in of Forge for the superman mod: a packet channel, as a loopback in one process.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of registered message types. Sending encodes the message into a {@link FriendlyByteBuf},
 * decodes a copy from it and hands the copy to the message's consumer, as the other side would: to the
 * server with the local player ({@code standin.Host.player}) as sender, or to the local client when the
 * local player is among the targets.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
    private final Map<Integer, Class<?>> byIndex = new HashMap<>();

    /** Host: built by {@link net.minecraftforge.network.NetworkRegistry.ChannelBuilder}. */
    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /** Sends a message from the client to the server. */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, standin.Host.player);
    }

    /** Sends a message from the server to the clients the target reaches (here: the local one). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer local = standin.Host.player;
        if (local != null && target.reaches(local)) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Registration<M> registration = (Registration<M>) byType.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        if (registration.direction != direction) {
            throw new IllegalStateException("Message " + message.getClass().getSimpleName() + " is registered for "
                    + registration.direction + ", not " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.encoder.accept(message, buffer);
        M copy = registration.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        registration.consumer.accept(copy, () -> context);
    }

    private record Registration<M>(NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    /**
     * Collects one message type's encoder, decoder and consumer; {@link #add()} registers it under its
     * index.
     *
     * @param <M> the message type
     */
    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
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

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byIndex.containsKey(index) || channel.byType.containsKey(type)) {
                throw new IllegalArgumentException("Duplicate message " + type.getName() + " / index " + index);
            }
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.byIndex.put(index, type);
            channel.byType.put(type, new Registration<>(direction, encoder, decoder, consumer));
        }
    }
}
