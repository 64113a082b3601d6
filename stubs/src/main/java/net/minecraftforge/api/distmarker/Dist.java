// Stand-in of Forge for the superman mod: the physical sides.
package net.minecraftforge.api.distmarker;

/**
 * The physical side a subscriber is meant for; the one-process stand-in runs both sides.
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
