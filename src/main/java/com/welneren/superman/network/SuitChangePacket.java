package com.welneren.superman.network;

import com.welneren.superman.SupermanSuitManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: put the suit on or take it off. The server holds the suit state, decides
 * whether the change may start, and flips it.
 */
public record SuitChangePacket() {
    public static SuitChangePacket decode(FriendlyByteBuf buffer) {
        return new SuitChangePacket();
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
                SupermanSuitManager.toggleSuit(player);
            }
        });
        context.setPacketHandled(true);
    }
}
