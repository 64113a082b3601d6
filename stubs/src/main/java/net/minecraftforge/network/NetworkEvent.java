// Stand-in of Forge for the superman mod: what a packet handler is told about its packet.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

/**
 * Holder of the packet {@link Context}.
 */
public class NetworkEvent {
    private NetworkEvent() {
    }

    /**
     * The sender (the server player for a packet to the server, null for one to the client), the
     * direction, and the handled flag. Work is run at once: the loopback already runs on the one thread.
     */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** Host: the context of one delivered packet. */
        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The player who sent a packet to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }
    }
}
