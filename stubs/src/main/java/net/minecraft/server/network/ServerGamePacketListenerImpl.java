// Stand-in of Minecraft 1.20.1 for the superman mod: a server player's connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** The player's connection; in one process its teleport simply moves the player. */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** teleport: position and rotation, without interpolation. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        player.m_7678_(x, y, z, yaw, pitch);
    }
}
