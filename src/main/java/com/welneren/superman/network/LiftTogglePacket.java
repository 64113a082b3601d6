package com.welneren.superman.network;

import com.welneren.superman.SupermanLiftManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: start or stop lifting the block mass in front of the player. The server owns
 * the lift state, so the packet carries nothing and the server flips it.
 */
public record LiftTogglePacket() {
    public static LiftTogglePacket decode(FriendlyByteBuf buffer) {
        return new LiftTogglePacket();
    }

    public void encode(FriendlyByteBuf buffer) {
        // No fields: the packet's arrival is the whole message.
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the request is dropped.
            if (player != null) {
                SupermanLiftManager.toggleLift(player);
            }
        });
        context.setPacketHandled(true);
    }
}
