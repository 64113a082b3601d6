// Stand-in of Minecraft 1.20.1 for the superman mod: another player as the client sees it.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * A player other than the local one, in the client level: the client copy of another server
 * player, with its id and UUID, kept in step with it by the client level.
 */
public class RemotePlayer extends AbstractClientPlayer {
    /** Host: the client copy of another player, joined to the client level's players. */
    public RemotePlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        level.addPlayer(this);
    }
}
