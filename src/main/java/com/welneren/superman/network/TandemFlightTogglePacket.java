package com.welneren.superman.network;

import com.welneren.superman.SupermanMovementManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: switch tandem flight with a carried player on or off. The server holds the
 * carry state and flips it.
 */
public record TandemFlightTogglePacket() {
    public static TandemFlightTogglePacket decode(FriendlyByteBuf buffer) {
        return new TandemFlightTogglePacket();
    }

    public void encode(FriendlyByteBuf buffer) {
        // No fields: the packet's arrival is the whole message.
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the toggle is dropped.
            if (player != null) {
                SupermanMovementManager.toggleTandemFlight(player);
            }
        });
        context.setPacketHandled(true);
    }
}
