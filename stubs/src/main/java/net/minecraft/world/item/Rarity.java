// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.Rarity.
package net.minecraft.world.item;

/**
 * How rare an item is (it colours the name in game): COMMON unless the properties say otherwise.
 */
public enum Rarity {
    COMMON,
    EPIC
}
