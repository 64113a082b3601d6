// Stand-in of Minecraft 1.20.1 for the superman mod: the player the client controls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The player this client controls: a separate entity from the server's player, with the same
 * UUID, in the client level. The launcher copies the server player's motion into it each tick and
 * sets its movement input from the held keys.
 */
public class LocalPlayer extends AbstractClientPlayer {
    /** input: this tick's movement input. */
    public Input f_108618_ = new Input();

    /** Host: the local player, joined to the client level's players. */
    public LocalPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        level.addPlayer(this);
    }
}
