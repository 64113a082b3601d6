package com.welneren.superman.network;

import com.welneren.superman.SupermanLiftManager;
import com.welneren.superman.SupermanMovementManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server, every powered tick: the held movement keys and input impulses. Flight and
 * lifting both steer from the same keys, so one packet feeds both managers.
 */
public record LiftControlPacket(boolean ascending, boolean descending, boolean sprinting, boolean sprintHeld,
        boolean drilling, boolean reverseDrilling, boolean tornado, int dashDirection, float forwardImpulse,
        float strafeImpulse) {
    /**
     * Ten fields in declaration order, the order encode writes them. Seven are adjacent booleans,
     * so a swap in only one method still compiles and misreads every later flag.
     */
    public static LiftControlPacket decode(FriendlyByteBuf buffer) {
        return new LiftControlPacket(
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.readFloat(),
                buffer.readFloat());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.ascending);
        buffer.writeBoolean(this.descending);
        buffer.writeBoolean(this.sprinting);
        buffer.writeBoolean(this.sprintHeld);
        buffer.writeBoolean(this.drilling);
        buffer.writeBoolean(this.reverseDrilling);
        buffer.writeBoolean(this.tornado);
        // The only int goes as a var-int, like the other int fields on this channel.
        buffer.m_130130_(this.dashDirection);
        buffer.writeFloat(this.forwardImpulse);
        buffer.writeFloat(this.strafeImpulse);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the controls are dropped.
            if (player == null) {
                return;
            }
            // Flight takes all ten values; it is the only writer of the flight controls and fires
            // the super jump.
            SupermanMovementManager.setFlightControls(
                    player,
                    this.ascending,
                    this.descending,
                    this.sprinting,
                    this.sprintHeld,
                    this.drilling,
                    this.reverseDrilling,
                    this.tornado,
                    this.dashDirection,
                    this.forwardImpulse,
                    this.strafeImpulse);
            // The lift needs only five of them and ignores them unless a lift is active.
            SupermanLiftManager.setControls(
                    player,
                    this.ascending,
                    this.descending,
                    this.sprinting,
                    this.forwardImpulse,
                    this.strafeImpulse);
        });
        context.setPacketHandled(true);
    }
}
