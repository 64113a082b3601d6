package com.welneren.superman.network;

import com.welneren.superman.SupermanMovementManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: turn flight on at a speed tier, or off. The tier index is the client's
 * flight tier (0, 1 or 2) and is only meaningful while enabled is true.
 */
public record FlightTogglePacket(boolean enabled, int tierIndex) {
    /**
     * Flag first, then the tier, matching encode.
     */
    public static FlightTogglePacket decode(FriendlyByteBuf buffer) {
        return new FlightTogglePacket(buffer.readBoolean(), buffer.m_130242_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.enabled);
        buffer.m_130130_(this.tierIndex);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the toggle is dropped. The server sets the state it is
            // told rather than flipping it, so a repeated packet cannot invert flight.
            if (player != null) {
                SupermanMovementManager.setFlightEnabled(player, this.enabled, this.tierIndex);
            }
        });
        context.setPacketHandled(true);
    }
}
