package com.welneren.superman.network;

import com.welneren.superman.SupermanCombatManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: a basic or heavy punch. The server checks the player's powers and finds the
 * target; the client only says which punch was thrown.
 */
public record PunchAttemptPacket(boolean heavy) {
    public static PunchAttemptPacket decode(FriendlyByteBuf buffer) {
        return new PunchAttemptPacket(buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.heavy);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the punch is dropped.
            if (player == null) {
                return;
            }
            // Whether the punch landed is the server's business; the result is not reported
            // back.
            if (this.heavy) {
                SupermanCombatManager.tryHeavyPunch(player);
            } else {
                SupermanCombatManager.tryBasicPunch(player);
            }
        });
        context.setPacketHandled(true);
    }
}
