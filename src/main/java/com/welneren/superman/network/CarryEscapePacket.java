package com.welneren.superman.network;

import com.welneren.superman.SupermanMovementManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server, sent by the player being carried: struggle free (tandemRelease false), or let
 * go of the carrier during tandem flight (true).
 */
public record CarryEscapePacket(boolean tandemRelease) {
    public static CarryEscapePacket decode(FriendlyByteBuf buffer) {
        return new CarryEscapePacket(buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.tandemRelease);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the attempt is dropped.
            if (player == null) {
                return;
            }
            // The sender is the held player, not the carrier; the server finds the carrier.
            SupermanMovementManager.attemptCarryEscape(player, this.tandemRelease);
        });
        context.setPacketHandled(true);
    }
}
