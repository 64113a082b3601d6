package com.welneren.superman.network;

import com.welneren.superman.SupermanSolarFlareManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: release a solar flare. The server checks whether a flare is allowed and pays its
 * solar cost, so the client only reports the key press.
 */
public record SolarFlarePacket() {
    public static SolarFlarePacket decode(FriendlyByteBuf buffer) {
        return new SolarFlarePacket();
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
                SupermanSolarFlareManager.activate(player);
            }
        });
        context.setPacketHandled(true);
    }
}
