/*
 * Handles a player's command, sent to the server, for every Krypto that
 * KryptoWhistleItem.findOwnedKryptos returns for them. With clear set, the Kryptos stand down;
 * without it, they are set on the living entity in the player's crosshairs. The packet carries
 * only one boolean: the Kryptos and the target are found on the server from the sending player.
 * The result is reported back to that player as a message.
 */
package com.welneren.superman.network;

import com.welneren.superman.KryptoEntity;
import com.welneren.superman.KryptoWhistleItem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public record KryptoTargetPacket(boolean clear) {
    public static KryptoTargetPacket decode(FriendlyByteBuf buffer) {
        return new KryptoTargetPacket(buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.clear);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender means there is no server player to act for, so nothing happens.
            if (player == null) {
                return;
            }
            List<KryptoEntity> kryptos = KryptoWhistleItem.findOwnedKryptos(player.m_284548_(), player);
            // When no Kryptos are found, neither branch runs and no message is sent.
            if (kryptos.isEmpty()) {
                return;
            }

            if (this.clear) {
                for (KryptoEntity krypto : kryptos) {
                    krypto.clearStoredTarget();
                    // After clearing the stored target, each Krypto is also given null through
                    // m_6710_, the same call that receives the new target in the other branch, so
                    // both places that hold a target are reset.
                    krypto.m_6710_(null);
                }
                player.m_5661_(Component.m_237113_("Kryptos stand down."), true);
            } else {
                LivingEntity target = KryptoWhistleItem.getEntityInCrosshairs(player.m_284548_(), player);
                // Nothing happens, and no message is shown, when no entity is in the crosshairs or
                // when that entity is one of the player's own Kryptos, so they are never set on
                // each other.
                if (target != null && !kryptos.contains(target)) {
                    for (KryptoEntity krypto : kryptos) {
                        // Each Krypto keeps the target's UUID and is also handed the entity
                        // itself.
                        krypto.setStoredTargetUUID(target.m_20148_());
                        krypto.m_6710_(target);
                    }
                    player.m_5661_(
                            Component.m_237113_("Kryptos target " + target.m_7755_().getString()
                                    + "! (" + (int) player.m_20270_(target) + " blocks)"),
                            true);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
