/*
 * Carries a player's three vision toggles, X-ray, night vision and super hearing, to the server.
 * The server applies them to the sending player through SupermanVisionManager.setVisionState. The
 * booleans have no labels on the wire, so decode must read them in encode's order. The player
 * comes from the connection, not from the packet.
 */
package com.welneren.superman.network;

import com.welneren.superman.SupermanVisionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record VisionTogglePacket(boolean xrayVision, boolean nightVision, boolean superHearing) {
    public static VisionTogglePacket decode(FriendlyByteBuf buf) {
        return new VisionTogglePacket(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(xrayVision);
        buf.writeBoolean(nightVision);
        buf.writeBoolean(superHearing);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // When there is no sender, the toggles are ignored.
            if (player != null) {
                SupermanVisionManager.setVisionState(player, xrayVision, nightVision, superHearing);
            }
        });
        context.setPacketHandled(true);
    }
}
