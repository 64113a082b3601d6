package com.welneren.superman.network;

import com.welneren.superman.SupermanOneMillionManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: whether a player's One Million form is active. It is the only source of the
 * client-side state, and it carries the subject's UUID because the receiver may be someone else.
 */
public record OneMillionStatePacket(UUID playerId, boolean active) {
    /**
     * UUID then flag, matching encode.
     */
    public static OneMillionStatePacket decode(FriendlyByteBuf buffer) {
        return new OneMillionStatePacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.playerId);
        buffer.writeBoolean(this.active);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // While the checked client field is null the state is discarded rather than stored.
            if (Minecraft.m_91087_().f_91073_ != null) {
                SupermanOneMillionManager.setClientState(this.playerId, this.active);
            }
        });
        context.setPacketHandled(true);
    }
}
