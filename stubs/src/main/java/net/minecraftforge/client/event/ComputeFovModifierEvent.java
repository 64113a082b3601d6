// Stand-in of Forge for the superman mod: the event that adjusts the player's FOV modifier.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;

/**
 * Posted on the game bus when the FOV modifier (speed, effects) of a player is worked out;
 * listeners may replace it.
 */
public class ComputeFovModifierEvent extends net.minecraftforge.eventbus.api.Event {
    private final Player player;
    private final float fovModifier;
    private float newFovModifier;

    /** Host: the event for a player and the modifier computed so far. */
    public ComputeFovModifierEvent(Player player, float fovModifier) {
        this.player = player;
        this.fovModifier = fovModifier;
        this.newFovModifier = fovModifier;
    }

    public Player getPlayer() {
        return player;
    }

    /** The modifier as computed before the event. */
    public float getFovModifier() {
        return fovModifier;
    }

    /** Host: the modifier to use, as the listeners left it. */
    public float getNewFovModifier() {
        return newFovModifier;
    }

    public void setNewFovModifier(float newFovModifier) {
        this.newFovModifier = newFovModifier;
    }
}
