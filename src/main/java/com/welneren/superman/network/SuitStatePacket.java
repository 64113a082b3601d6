/*
 * Syncs whether a player's suit is hidden and whether the change should animate, passing both
 * flags and the player's UUID to SupermanSuitManager.setClientState on the main thread. hidden is
 * written before animate, and decode reads them in that order; reversing either side would
 * exchange the two flags.
 */
package com.welneren.superman.network;

import com.welneren.superman.SupermanSuitManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SuitStatePacket(UUID playerId, boolean hidden, boolean animate) {
    public static SuitStatePacket decode(FriendlyByteBuf buffer) {
        return new SuitStatePacket(buffer.m_130259_(), buffer.readBoolean(), buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.playerId);
        buffer.writeBoolean(this.hidden);
        buffer.writeBoolean(this.animate);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Unlike the beam and breath packets, this handler makes no null check on the Minecraft
        // instance.
        context.enqueueWork(() -> SupermanSuitManager.setClientState(this.playerId, this.hidden, this.animate));
        context.setPacketHandled(true);
    }
}
