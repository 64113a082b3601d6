package com.welneren.superman.network;

import com.welneren.superman.BreathMode;
import com.welneren.superman.SupermanBreathManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the breath key for one breath mode went down or up. The server checks
 * whether the player may use it.
 */
public record BreathInputPacket(BreathMode mode, boolean active) {
    /**
     * Mode first, then the flag, matching encode.
     */
    public static BreathInputPacket decode(FriendlyByteBuf buffer) {
        return new BreathInputPacket(buffer.m_130066_(BreathMode.class), buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        // Sent by ordinal, so both sides need the same BreathMode constants in the same order.
        buffer.m_130068_(this.mode);
        buffer.writeBoolean(this.active);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the input is dropped.
            if (player != null) {
                SupermanBreathManager.setServerMode(player, this.mode, this.active);
            }
        });
        context.setPacketHandled(true);
    }
}
