package com.welneren.superman.network;

import com.welneren.superman.SupermanMovementManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: super run on or off. The wanted state is sent rather than a flip, so a
 * repeated packet leaves it unchanged.
 */
public record SuperRunTogglePacket(boolean enabled) {
    public static SuperRunTogglePacket decode(FriendlyByteBuf buffer) {
        return new SuperRunTogglePacket(buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.enabled);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the toggle is dropped.
            if (player == null) {
                return;
            }
            SupermanMovementManager.setSuperRunEnabled(player, this.enabled);
        });
        context.setPacketHandled(true);
    }
}
