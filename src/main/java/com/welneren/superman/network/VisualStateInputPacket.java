package com.welneren.superman.network;

import com.welneren.superman.AbilityVisualState;
import com.welneren.superman.SupermanVisualStateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the player's own charge counters, so the server can pass them on to
 * everyone watching. No player id is sent; the server acts on the sender.
 */
public record VisualStateInputPacket(AbilityVisualState state) {
    public static VisualStateInputPacket decode(FriendlyByteBuf buffer) {
        // Clap, focused beam, then solar flare, the order encode writes them and the order
        // VisualStatePacket uses.
        return new VisualStateInputPacket(
                new AbilityVisualState(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_()));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.state.clapChargeTicks());
        buffer.m_130130_(this.state.focusedBeamChargeTicks());
        buffer.m_130130_(this.state.solarFlareChargeTicks());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the state is dropped. The counts are the client's claim;
            // setServerState sanitizes them before rebroadcasting.
            if (player != null) {
                SupermanVisualStateManager.setServerState(player, this.state);
            }
        });
        context.setPacketHandled(true);
    }
}
