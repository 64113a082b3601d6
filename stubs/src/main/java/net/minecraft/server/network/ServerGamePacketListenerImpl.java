// Stand-in of Minecraft 1.20.1 for the superman mod: a server player's connection.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

/**
 * The player's connection; in one process its teleport simply moves the player, and the boss bars
 * sent over it are the ones the player's client shows.
 */
public class ServerGamePacketListenerImpl {
    /** Host: the boss bars shown to this player, in the order they were added. */
    public final List<BossEvent> bossBars = new ArrayList<>();
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** teleport: position and rotation, without interpolation. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        player.m_7678_(x, y, z, yaw, pitch);
    }
}
