// Stand-in of Minecraft 1.20.1 for the superman mod: a player as the client sees it.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * A player in the client level (the local one, or another player shown to it).
 */
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    protected AbstractClientPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }
}
