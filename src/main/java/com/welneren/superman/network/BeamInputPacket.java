package com.welneren.superman.network;

import com.welneren.superman.BeamMode;
import com.welneren.superman.HeatVisionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the heat-vision key for one beam mode went down or up. The server decides
 * whether the beam may actually fire.
 */
public record BeamInputPacket(BeamMode mode, boolean active) {
    /**
     * Mode first, then the flag, matching encode.
     */
    public static BeamInputPacket decode(FriendlyByteBuf buffer) {
        return new BeamInputPacket(buffer.m_130066_(BeamMode.class), buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        // Sent by ordinal, so both sides need the same BeamMode constants in the same order.
        buffer.m_130068_(this.mode);
        buffer.writeBoolean(this.active);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the input is dropped.
            if (player != null) {
                HeatVisionManager.setServerMode(player, this.mode, this.active);
            }
        });
        context.setPacketHandled(true);
    }
}
