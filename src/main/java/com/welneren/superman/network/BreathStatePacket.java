/*
 * Sends one player's super-breath and freeze-breath flags to the client and records them through
 * SupermanBreathManager.setClientState. The wire layout is a UUID followed by two booleans. decode
 * must read them in encode's order, with superBreathActive first, or the two flags would swap.
 */
package com.welneren.superman.network;

import com.welneren.superman.BreathState;
import com.welneren.superman.SupermanBreathManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BreathStatePacket(UUID playerId, BreathState state) {
    public static BreathStatePacket decode(FriendlyByteBuf buffer) {
        return new BreathStatePacket(buffer.m_130259_(),
                new BreathState(buffer.readBoolean(), buffer.readBoolean()));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.playerId);
        buffer.writeBoolean(this.state.superBreathActive());
        buffer.writeBoolean(this.state.freezeBreathActive());
    }

    /**
     * setPacketHandled(true) is called right away, before the queued work has run.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The work is queued onto the main thread rather than run on the network thread. The
            // update is discarded if this Minecraft field is null when it runs.
            if (Minecraft.m_91087_().f_91073_ != null) {
                SupermanBreathManager.setClientState(this.playerId, this.state);
            }
        });
        context.setPacketHandled(true);
    }
}
