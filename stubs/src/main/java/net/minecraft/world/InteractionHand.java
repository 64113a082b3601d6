// Stand-in of Minecraft 1.20.1 for the superman mod: the two hands.
package net.minecraft.world;

/** The hand an item is held or used in. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
