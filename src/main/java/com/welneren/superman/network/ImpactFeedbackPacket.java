/*
 * Triggers a hit-stop on the receiving client, with a duration in ticks and a strength, by calling
 * SupermanFeedbackState.triggerHitStop. The data is an int followed by a float, read back in the
 * same order.
 */
package com.welneren.superman.network;

import com.welneren.superman.client.SupermanFeedbackState;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ImpactFeedbackPacket(int durationTicks, float strength) {
    public static ImpactFeedbackPacket decode(FriendlyByteBuf buffer) {
        return new ImpactFeedbackPacket(buffer.m_130242_(), buffer.readFloat());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.durationTicks);
        buffer.writeFloat(this.strength);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The hit-stop is triggered only when the local player field is non-null. If the
            // player is absent, the packet is ignored rather than saved for later.
            if (Minecraft.m_91087_().f_91074_ != null) {
                SupermanFeedbackState.triggerHitStop(this.durationTicks, this.strength);
            }
        });
        context.setPacketHandled(true);
    }
}
