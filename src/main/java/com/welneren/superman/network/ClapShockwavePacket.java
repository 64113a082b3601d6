package com.welneren.superman.network;

import com.welneren.superman.SupermanCombatManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: a thunder clap released after charging for chargeTicks. The count is the
 * client's claim; the server clamps it.
 */
public record ClapShockwavePacket(int chargeTicks) {
    public static ClapShockwavePacket decode(FriendlyByteBuf buffer) {
        return new ClapShockwavePacket(buffer.m_130242_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.chargeTicks);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender player the clap is dropped. The count is passed on unclamped;
            // performClapShockwave limits it.
            if (player != null) {
                SupermanCombatManager.performClapShockwave(player, this.chargeTicks);
            }
        });
        context.setPacketHandled(true);
    }
}
