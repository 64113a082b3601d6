// Stand-in of Forge for the superman mod: listener priorities.
package net.minecraftforge.eventbus.api;

/**
 * The order in which listeners run: HIGHEST first, LOWEST last (declaration order).
 */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
