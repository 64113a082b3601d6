package com.welneren.superman.network;

import com.welneren.superman.SupermanMovementManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: throw what the player is carrying. The server knows what is carried and
 * checks the power level, so nothing else is sent.
 */
public record CarryThrowPacket() {
    public static CarryThrowPacket decode(FriendlyByteBuf buffer) {
        return new CarryThrowPacket();
    }

    public void encode(FriendlyByteBuf buffer) {
        // No fields: the packet's arrival is the whole message.
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the throw is dropped.
            if (player != null) {
                SupermanMovementManager.throwCarriedEntity(player);
            }
        });
        context.setPacketHandled(true);
    }
}
