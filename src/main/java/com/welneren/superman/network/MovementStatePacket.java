/*
 * Sends one player's SupermanAnimState to clients, where SupermanClient.acceptSyncedMovementState
 * applies it on the main thread. The layout is a UUID followed by the enum value, which is read
 * back against SupermanAnimState.class, so both sides need the same constants.
 */
package com.welneren.superman.network;

import com.welneren.superman.SupermanAnimState;
import com.welneren.superman.client.SupermanClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record MovementStatePacket(UUID playerId, SupermanAnimState state) {
    public static MovementStatePacket decode(FriendlyByteBuf buffer) {
        return new MovementStatePacket(buffer.m_130259_(), buffer.m_130066_(SupermanAnimState.class));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.playerId);
        buffer.m_130068_(this.state);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // No world or player check is made before the state is passed on.
        context.enqueueWork(() -> SupermanClient.acceptSyncedMovementState(this.playerId, this.state));
        context.setPacketHandled(true);
    }
}
