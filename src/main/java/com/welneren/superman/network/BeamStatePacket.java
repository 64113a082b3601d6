/*
 * Carries one player's two heat-vision flags to the client, where handle stores them through
 * HeatVisionManager.setClientState. decode reads the fields in the order encode writes them: the
 * UUID, then twinEyesActive, then faceBeamActive. Swapping either order would mix up the two
 * flags.
 */
package com.welneren.superman.network;

import com.welneren.superman.HeatVisionManager;
import com.welneren.superman.PowerState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BeamStatePacket(UUID playerId, PowerState state) {
    public static BeamStatePacket decode(FriendlyByteBuf buffer) {
        return new BeamStatePacket(buffer.m_130259_(), new PowerState(buffer.readBoolean(), buffer.readBoolean()));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.playerId);
        buffer.writeBoolean(this.state.twinEyesActive());
        buffer.writeBoolean(this.state.faceBeamActive());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The state is dropped, not stored, when this Minecraft field is null at the moment
            // the queued work runs.
            if (Minecraft.m_91087_().f_91073_ != null) {
                HeatVisionManager.setClientState(this.playerId, this.state);
            }
        });
        context.setPacketHandled(true);
    }
}
