package com.welneren.superman.network;

import com.welneren.superman.HearingMarkerType;
import com.welneren.superman.SupermanEmergencyMarker;
import com.welneren.superman.client.SupermanEmergencyClientState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the full list of super-hearing markers for this player. Each packet replaces
 * the previous list, and an empty list clears it.
 */
public record EmergencyMarkersPacket(List<SupermanEmergencyMarker> markers) {
    /**
     * Count first, then per marker: type, x, y, z and severity, matching encode. The result is
     * never null, because the client state copies it with List.copyOf.
     */
    public static EmergencyMarkersPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        List<SupermanEmergencyMarker> markers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            markers.add(new SupermanEmergencyMarker(
                    buffer.m_130066_(HearingMarkerType.class),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.m_130242_()));
        }
        return new EmergencyMarkersPacket(markers);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.markers.size());
        for (SupermanEmergencyMarker marker : this.markers) {
            buffer.m_130068_(marker.type());
            buffer.writeDouble(marker.x());
            buffer.writeDouble(marker.y());
            buffer.writeDouble(marker.z());
            buffer.m_130130_(marker.severity());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // While the checked client field is null the markers are discarded, not held.
            if (Minecraft.m_91087_().f_91073_ != null) {
                SupermanEmergencyClientState.update(this.markers);
            }
        });
        context.setPacketHandled(true);
    }
}
