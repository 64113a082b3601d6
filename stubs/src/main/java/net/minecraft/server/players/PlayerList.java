// Stand-in of Minecraft 1.20.1 for the superman mod: the logged-in players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * The players on the server, in login order.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Host: an empty list. */
    public PlayerList() {
    }

    /** Host: a player logs in. */
    public void add(ServerPlayer player) {
        players.add(player);
    }

    /** Host: a player logs out. */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    /** getPlayers: the live list. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer by UUID, or null. */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
