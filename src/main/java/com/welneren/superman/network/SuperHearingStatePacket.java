package com.welneren.superman.network;

import com.welneren.superman.client.SupermanClient;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: whether super hearing is on for this player. Only the player's own client is
 * told, so no player id is carried.
 */
public record SuperHearingStatePacket(boolean enabled) {
    public static SuperHearingStatePacket decode(FriendlyByteBuf buffer) {
        return new SuperHearingStatePacket(buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.enabled);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // While the checked client field is null the state is discarded rather than stored.
            if (Minecraft.m_91087_().f_91073_ != null) {
                SupermanClient.setSuperHearingEnabled(this.enabled);
            }
        });
        context.setPacketHandled(true);
    }
}
