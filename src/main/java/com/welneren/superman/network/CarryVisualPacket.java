/*
 * Tells a client who is carrying whom, so SupermanCarryVisualManager can show it. The packet holds
 * a carrier UUID, a primary and a secondary target entity id, each with a two-arms flag, and a
 * tandem-flight flag. decode reads the six fields in exactly encode's order: after the UUID, an
 * int then a boolean, twice, then the final boolean.
 */
package com.welneren.superman.network;

import com.welneren.superman.client.SupermanCarryVisualManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record CarryVisualPacket(UUID carrierId, int primaryTargetEntityId, boolean primaryTwoArms,
        int secondaryTargetEntityId, boolean secondaryTwoArms, boolean tandemFlight) {
    public static CarryVisualPacket decode(FriendlyByteBuf buffer) {
        return new CarryVisualPacket(
                buffer.m_130259_(),
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.carrierId);
        // Targets are sent as int entity ids, while the carrier is sent as a UUID; the two int
        // reads in decode depend on this.
        buffer.m_130130_(this.primaryTargetEntityId);
        buffer.writeBoolean(this.primaryTwoArms);
        buffer.m_130130_(this.secondaryTargetEntityId);
        buffer.writeBoolean(this.secondaryTwoArms);
        buffer.writeBoolean(this.tandemFlight);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // No null check on the Minecraft instance is made here, so setCarry receives every decoded
        // packet on the main thread.
        context.enqueueWork(() -> SupermanCarryVisualManager.setCarry(
                this.carrierId,
                this.primaryTargetEntityId,
                this.primaryTwoArms,
                this.secondaryTargetEntityId,
                this.secondaryTwoArms,
                this.tandemFlight));
        context.setPacketHandled(true);
    }
}
