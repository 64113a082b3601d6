// Stand-in of Minecraft 1.20.1 for the superman mod: a boss bar shown to chosen players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/**
 * A boss bar on the server with the players who see it; adding or removing a player shows or hides
 * it on that player's connection.
 */
public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** addPlayer. */
    public void m_6543_(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
            player.f_8906_.bossBars.add(this);
        }
    }

    /** removePlayer. */
    public void m_6539_(ServerPlayer player) {
        players.remove(player);
        player.f_8906_.bossBars.remove(this);
    }
}
