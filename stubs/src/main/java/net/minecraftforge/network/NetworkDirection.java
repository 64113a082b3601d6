// Stand-in of Forge for the superman mod: which way a packet travels.
package net.minecraftforge.network;

/**
 * The direction of a play packet.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
