/*
 * Relays lift visuals for a carrier to the client. The packet holds an Action (STOP, START or
 * MOVE), an anchor block position and a block count, all forwarded to
 * SupermanLiftVisualManager.accept on the main thread. decode reads the UUID, enum, position and
 * int in the order encode writes them.
 */
package com.welneren.superman.network;

import com.welneren.superman.client.SupermanLiftVisualManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record LiftVisualPacket(UUID carrierId, Action action, BlockPos anchor, int blockCount) {
    public static LiftVisualPacket decode(FriendlyByteBuf buffer) {
        return new LiftVisualPacket(
                buffer.m_130259_(),
                buffer.m_130066_(Action.class),
                buffer.m_130135_(),
                buffer.m_130242_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.carrierId);
        buffer.m_130068_(this.action);
        buffer.m_130064_(this.anchor);
        buffer.m_130130_(this.blockCount);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // No null check on the Minecraft instance is made before the values are forwarded.
        context.enqueueWork(() -> SupermanLiftVisualManager.accept(
                this.carrierId,
                this.action,
                this.anchor,
                this.blockCount));
        context.setPacketHandled(true);
    }

    /**
     * Both sides must share this same set of constants, since decode reads the value back against
     * Action.class.
     */
    public enum Action {
        STOP,
        START,
        MOVE
    }
}
