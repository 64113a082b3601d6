package com.welneren.superman.network;

import com.welneren.superman.SupermanMovementManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: one packet type for two carry requests. autoCarry true asks the server to pick
 * up whatever is nearby; false is the manual carry key, which picks up a target or, at the carry
 * limit, lets one go.
 */
public record CarryTogglePacket(boolean autoCarry) {
    public static CarryTogglePacket decode(FriendlyByteBuf buffer) {
        return new CarryTogglePacket(buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.autoCarry);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the request is dropped.
            if (player == null) {
                return;
            }
            if (this.autoCarry) {
                SupermanMovementManager.tryAutoCarry(player);
            } else {
                SupermanMovementManager.toggleCarry(player);
            }
        });
        context.setPacketHandled(true);
    }
}
