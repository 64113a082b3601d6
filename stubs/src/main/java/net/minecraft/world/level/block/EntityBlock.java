// Stand-in of Minecraft 1.20.1 for the superman mod: marks blocks that carry a block entity.
package net.minecraft.world.level.block;

/**
 * Marks a block kind that carries a block entity in the game (campfires). The stand-in keeps no
 * block entities; the mark only answers {@code hasBlockEntity}.
 */
public interface EntityBlock {
}
