/*
 * Syncs a player's three charge counters, clap, focused beam and solar flare, to the client, where
 * SupermanVisualStateManager.setClientState stores them. After the UUID, decode passes the three
 * ints by position into the AbilityVisualState constructor. Their order there must match the order
 * encode writes them, or the counters would land in the wrong fields.
 */
package com.welneren.superman.network;

import com.welneren.superman.AbilityVisualState;
import com.welneren.superman.SupermanVisualStateManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record VisualStatePacket(UUID playerId, AbilityVisualState state) {
    public static VisualStatePacket decode(FriendlyByteBuf buffer) {
        return new VisualStatePacket(buffer.m_130259_(),
                new AbilityVisualState(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_()));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.playerId);
        buffer.m_130130_(this.state.clapChargeTicks());
        buffer.m_130130_(this.state.focusedBeamChargeTicks());
        buffer.m_130130_(this.state.solarFlareChargeTicks());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The update is dropped when this Minecraft field is null at the moment the queued
            // work runs.
            if (Minecraft.m_91087_().f_91073_ != null) {
                SupermanVisualStateManager.setClientState(this.playerId, this.state);
            }
        });
        context.setPacketHandled(true);
    }
}
