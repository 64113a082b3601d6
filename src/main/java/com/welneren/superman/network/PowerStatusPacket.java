package com.welneren.superman.network;

import com.welneren.superman.client.SupermanHudState;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the player's own power status for the HUD and the client-side ability
 * checks. Every field is sent each time, so one packet replaces the whole client copy.
 */
public record PowerStatusPacket(boolean permanentKryptonian, boolean activePowers, boolean suppressed,
        boolean flightAvailable, boolean visionAvailable, boolean breathAvailable, boolean solarFlareAvailable,
        float solarRatio, float suitReserve, float suitCapacity, int powerLevel, float levelProgress) {
    /**
     * Twelve fields in declaration order, the order encode writes them and the order
     * SupermanHudState.update takes them.
     */
    public static PowerStatusPacket decode(FriendlyByteBuf buffer) {
        return new PowerStatusPacket(
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.m_130242_(),
                buffer.readFloat());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.permanentKryptonian);
        buffer.writeBoolean(this.activePowers);
        buffer.writeBoolean(this.suppressed);
        buffer.writeBoolean(this.flightAvailable);
        buffer.writeBoolean(this.visionAvailable);
        buffer.writeBoolean(this.breathAvailable);
        buffer.writeBoolean(this.solarFlareAvailable);
        buffer.writeFloat(this.solarRatio);
        buffer.writeFloat(this.suitReserve);
        buffer.writeFloat(this.suitCapacity);
        buffer.m_130130_(this.powerLevel);
        buffer.writeFloat(this.levelProgress);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // While the checked client field is null the status is discarded; the server sends a
            // fresh one on the next change.
            if (Minecraft.m_91087_().f_91073_ != null) {
                SupermanHudState.update(
                        this.permanentKryptonian,
                        this.activePowers,
                        this.suppressed,
                        this.flightAvailable,
                        this.visionAvailable,
                        this.breathAvailable,
                        this.solarFlareAvailable,
                        this.solarRatio,
                        this.suitReserve,
                        this.suitCapacity,
                        this.powerLevel,
                        this.levelProgress);
            }
        });
        context.setPacketHandled(true);
    }
}
